/*
 * Holds one Volley queue, built on the application context and kept while later callers share that
 * context.
 */
package com.velrito.base.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the running application.
 */
public class GlobalUtil {

	private static RequestQueue requestQueue;
	private static Context queueContext;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		// Compared by identity; a different application context makes a new queue that replaces
		// the old one.
		if (requestQueue == null || queueContext != context.getApplicationContext()) {
			queueContext = context.getApplicationContext();
			requestQueue = Volley.newRequestQueue(queueContext);
		}
		return requestQueue;
	}
}
