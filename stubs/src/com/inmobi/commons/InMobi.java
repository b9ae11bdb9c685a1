/* Stand-in for the InMobi SDK's entry class: records what it is given (standin.Calls) and does nothing else. */
package com.inmobi.commons;

import android.content.Context;

import standin.Calls;

public class InMobi {

	public static void initialize(Context context, String appId) {
		Calls.record("InMobi.initialize", context, appId);
	}
}
