/* Stand-in for AppsFlyer's install-referrer receiver: records the broadcast it is given (standin.Calls) and does nothing else. */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only records in this stub, unlike AppsFlyer's receiver, which also passes the broadcast
		// on to the app's other install-referrer receivers.
		Calls.record("MultipleInstallBroadcastReceiver.onReceive", context, intent);
	}
}
