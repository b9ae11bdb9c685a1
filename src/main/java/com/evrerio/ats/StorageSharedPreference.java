/*
 * Keeps one boolean in a private SharedPreferences file through static helpers that take a
 * Context. Reads default to pending, and setConversionAccepted clears the flag for good, since
 * nothing here sets it back.
 */
package com.evrerio.ats;

import android.content.Context;

/**
 * The tracker's stored state. The first record an app sends is its conversion: the flag is set
 * until a conversion record has been accepted, and is cleared then.
 */
public final class StorageSharedPreference {

	private static final String PREFS = "vpon_ats";
	private static final String CONVERSION_PENDING = "conversion_pending";

	private StorageSharedPreference() {
	}

	/** Records that the conversion has been accepted by the server. */
	public static void setConversionAccepted(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(CONVERSION_PENDING, false).commit();
	}

	/** True while the conversion has not yet been accepted, so the next record is a conversion. */
	public static boolean isConversionPending(Context context) {
		// A missing key reads as true, so a fresh install treats its first record as the
		// conversion.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean(CONVERSION_PENDING, true);
	}
}
