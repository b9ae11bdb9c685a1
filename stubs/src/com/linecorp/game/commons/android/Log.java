/* Stand-in for LINE game commons' Log: android.util.Log, silenced when the log level is "NONE". */
package com.linecorp.game.commons.android;

public class Log {

	private static boolean enabled = true;

	/** "NONE" turns output off; any other level turns it on. */
	public static void setLogLevel(String level) {
		enabled = !"NONE".equals(level);
	}

	public static void d(String tag, String msg) {
		if (enabled) android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (enabled) android.util.Log.e(tag, msg, tr);
	}
}
