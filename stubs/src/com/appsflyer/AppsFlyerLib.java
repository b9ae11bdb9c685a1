/* Stand-in for the AppsFlyer tracking SDK's AppsFlyerLib: records what it is given (standin.Calls) and sends nothing. */
package com.appsflyer;

import android.content.Context;

import standin.Calls;

public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
		Calls.record("AppsFlyerLib.setAppsFlyerKey", key);
	}

	public static void setCurrencyCode(String currencyCode) {
		Calls.record("AppsFlyerLib.setCurrencyCode", currencyCode);
	}

	public static void sendTracking(Context context) {
		// Nothing is sent in this stub, unlike AppsFlyer, which reports the app launch to its
		// servers.
		Calls.record("AppsFlyerLib.sendTracking", context);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Calls.record("AppsFlyerLib.sendTrackingWithEvent", context, eventName, eventValue);
	}
}
