/*
 * Wraps android.util.Log behind one static switch, so a single setInDevelope(false) call turns off
 * every SDK log line.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.util.Log;

/**
 * The SDK's log: writes through android.util.Log while in development; setInDevelope(false)
 * silences it.
 */
public class VelritoLog {

	/**
	 * Starts as true, so logs are written until setInDevelope(false) is called.
	 */
	private static boolean inDevelope = true;

	public static void setInDevelope(boolean inDevelope) {
		VelritoLog.inDevelope = inDevelope;
	}

	public static void e(String tag, String msg) {
		if (inDevelope) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (inDevelope) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (inDevelope) {
			Log.i(tag, msg);
		}
	}
}
