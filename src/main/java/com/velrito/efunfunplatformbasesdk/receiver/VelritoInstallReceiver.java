/*
 * Passes each broadcast it gets to three tracking receivers in turn, building a new instance of
 * each per broadcast and giving all three the same context and intent.
 */
package com.velrito.efunfunplatformbasesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver;
import com.mobileapptracker.Tracker;

public class VelritoInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// If one of these throws, the receivers after it never see the broadcast.
		new MultipleInstallBroadcastReceiver().onReceive(context, intent);
		new Tracker().onReceive(context, intent);
		new IMAdTrackerReceiver().onReceive(context, intent);
	}

}
