/* Stand-in for the Vpon tracker library's (obfuscated) location holder vpadn.i: the device's GPS fix as Android gives it. */
package vpadn;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class i {

	private static i instance;

	private final Context context;
	private volatile Location location;

	private i(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized i a(Context context) {
		if (instance == null) {
			instance = new i(context);
		}
		return instance;
	}

	/** Reads the last GPS fix; throws SecurityException without ACCESS_FINE_LOCATION. */
	public void a() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	/** The fix read by a(), or null when there is none. */
	public Location b() {
		return location;
	}
}
