/* Stand-in for InMobi's install-referrer receiver: records the broadcast it is given (standin.Calls) and does nothing else. */
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.Calls;

public class IMAdTrackerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Calls.record("IMAdTrackerReceiver.onReceive", context, intent);
	}
}
