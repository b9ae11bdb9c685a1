/*
 * Gathers standalone static helpers: they read connection and device details from system services,
 * decode a bitmap, start SMS or LINE sharing intents, check account and email text, and turn a
 * bitmap into PNG bytes. None keeps state between calls, and each takes the context it needs.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Device, network, input-check and sharing helpers of the SDK.
 */
public class VelritoSDKUtil {

	/**
	 * True when a network connection is up.
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, so a null result means not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The current network as one of VelritoConstant's codes: VELRITO_TYPE_WIFI, the NETWORK_TYPE_*
	 * code of a mobile network's subtype (VELRITO_TYPE_MOBILE for a subtype without its own
	 * code), NETWORK_TYPE_UNKNOWN with no network or an unknown one.
	 */
	public static int checkNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return VelritoConstant.VELRITO_TYPE_WIFI;
		}
		// Any active type other than Wi-Fi or mobile, such as Ethernet, is reported as unknown.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		}
		// Each listed mobile subtype maps to the constant of the same name; for example, an LTE
		// connection returns VelritoConstant.NETWORK_TYPE_LTE.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return VelritoConstant.NETWORK_TYPE_GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return VelritoConstant.NETWORK_TYPE_EDGE;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return VelritoConstant.NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return VelritoConstant.NETWORK_TYPE_IDEN;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return VelritoConstant.NETWORK_TYPE_1xRTT;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return VelritoConstant.NETWORK_TYPE_UMTS;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return VelritoConstant.NETWORK_TYPE_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return VelritoConstant.NETWORK_TYPE_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return VelritoConstant.NETWORK_TYPE_EVDO_B;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return VelritoConstant.NETWORK_TYPE_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return VelritoConstant.NETWORK_TYPE_HSUPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return VelritoConstant.NETWORK_TYPE_HSPA;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return VelritoConstant.NETWORK_TYPE_HSPAP;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return VelritoConstant.NETWORK_TYPE_LTE;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return VelritoConstant.NETWORK_TYPE_EHRPD;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return VelritoConstant.NETWORK_TYPE_UNKNOWN;
		default:
			// Any subtype this switch does not list, such as one added in a later Android release,
			// falls through to the generic mobile code.
			return VelritoConstant.VELRITO_TYPE_MOBILE;
		}
	}

	/**
	 * The phone's device id (IMEI); null on a device that is not a phone.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * The machine code the platform identifies this device by: the Wi-Fi MAC address; null when
	 * it cannot be read.
	 */
	public static String getMachineCode(Context context) {
		// Uses the application context so that the WifiManager does not keep a reference to an
		// activity.
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * Decodes a drawable resource as an RGB_565 bitmap, to save memory on large backgrounds.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * Opens the SMS app with the message filled in.
	 */
	public static void sendMsg(Context context, String message) {
		// An smsto: URI with no number opens the SMS app's compose screen with no recipient filled
		// in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", message);
		// startActivity throws ActivityNotFoundException if no installed app handles the intent.
		context.startActivity(intent);
	}

	/**
	 * Opens LINE's text-share URL with the message.
	 */
	public static void shareLine(Context context, String message) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(VelritoConstant.LINE_SHARE_TEXT_URL + Uri.encode(message)));
		context.startActivity(intent);
	}

	public static boolean validateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * An account name is made of letters and digits only.
	 */
	public static boolean validateAccount(String account) {
		// matches() needs the whole string to fit, and + needs at least one character, so "ab12"
		// passes while "ab_12" and an empty string fail.
		return account.matches("[A-Za-z0-9]+");
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
