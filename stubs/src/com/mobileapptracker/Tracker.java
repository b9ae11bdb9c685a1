/* Stand-in for MobileAppTracker's install-referrer receiver: records the broadcast it is given (standin.Calls) and does nothing else. */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class Tracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Calls.record("Tracker.onReceive", context, intent);
	}
}
