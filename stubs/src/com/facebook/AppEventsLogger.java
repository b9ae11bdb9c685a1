/* Stand-in for the Facebook SDK's AppEventsLogger: records what it is given (standin.Calls) and sends nothing. */
package com.facebook;

import android.content.Context;

import standin.Calls;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		// Only recorded in this stub; Facebook's logs an app-activation event.
		Calls.record("AppEventsLogger.activateApp", context, applicationId);
	}
}
