/* Stand-in for the Vpon tracker library's (obfuscated) record builder vpadn.a: the JSON record VponAts sends. */
package vpadn;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class a {

	/**
	 * The tracking record: method "Open" (VponAts replaces it with "Conversion"), the license key as
	 * given, the app, the OS, the advertising id when known, and the location fix.
	 */
	public static JSONObject a(Context context, double latitude, double longitude, float accuracy, String key)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("method", "Open");
		json.put("key", key);
		json.put("package", context.getPackageName());
		json.put("os", "Android " + Build.VERSION.RELEASE);
		if (d.a().b != null) {
			json.put("adid", d.a().b);
		}
		json.put("lat", latitude);
		json.put("lon", longitude);
		json.put("acc", (double) accuracy);
		return json;
	}
}
