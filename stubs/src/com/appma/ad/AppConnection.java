/* Stand-in for the Appma ad SDK's device helpers: reads this device's id, MAC and clock as Android gives them, and records each call (standin.Calls). */
package com.appma.ad;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.Calls;

public class AppConnection {

	/** The device's ANDROID_ID. */
	public static String getDID(Context context) {
		Calls.record("AppConnection.getDID", context);
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The Wi-Fi MAC address (needs ACCESS_WIFI_STATE); null when there is no Wi-Fi service. */
	public static String getMacAddress(Context context) {
		Calls.record("AppConnection.getMacAddress", context);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || wifi.getConnectionInfo() == null) {
			return null;
		}
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** The phone's local time now, "yyyy-MM-dd HH:mm:ss". */
	public static String getPhoneTime() {
		Calls.record("AppConnection.getPhoneTime");
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
