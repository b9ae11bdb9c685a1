/*
 * Static holder of one Context shared by the LGCoreLite classes; each setContext replaces it, and
 * every getter reads whichever was set last.
 */
package com.linecorp.lgcorelite.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The screen LGCoreLite currently works for: set when an instance is created, on login and on resume.
 */
public class LGResourceUtil {

	private static Context context;

	public static void setContext(Context context) {
		LGResourceUtil.context = context;
	}

	public static Context getContext() {
		return context;
	}

	/** The same screen as an Activity (for dialogs and the UI thread). */
	public static Activity getActivity() {
		// Throws ClassCastException when the stored context is not an Activity.
		return (Activity) context;
	}

	/** The app's versionName, "" when unknown. */
	public static String getAppVersion() {
		try {
			// Flags 0 asks for basic package info; only a missing package is caught.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
