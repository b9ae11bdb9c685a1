/* Stand-in for the Vpon tracker library's (obfuscated) checks and error reports vpadn.e. */
package vpadn;

import android.util.Log;

public class e {

	private static final String LT = "VPADN-ATS";

	/** A warning about the license key, or "" when there is none. */
	public static String a(String key) {
		if (key == null || key.length() == 0) {
			return "No license key given";
		}
		return "";
	}

	/** Logs a failed tracking record's code. */
	public static void a(int code) {
		Log.e(LT, "tracking failed: " + code);
	}
}
