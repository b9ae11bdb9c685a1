/* Stand-in for the MobileAppTracker (MAT) SDK: one instance made by init, records what it is given (standin.Calls) and sends nothing. */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import standin.Calls;

public class MobileAppTracker {

	private static MobileAppTracker instance;

	private MobileAppTracker() {
	}

	public static synchronized void init(Context context, String advertiserId, String conversionKey) {
		Calls.record("MobileAppTracker.init", context, advertiserId, conversionKey);
		instance = new MobileAppTracker();
	}

	/** The tracker made by init; null before it. */
	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setGoogleAdvertisingId(String adId, boolean limitAdTracking) {
		Calls.record("MobileAppTracker.setGoogleAdvertisingId", adId, limitAdTracking);
	}

	public void setAndroidId(String androidId) {
		Calls.record("MobileAppTracker.setAndroidId", androidId);
	}

	public void setReferralSources(Activity activity) {
		Calls.record("MobileAppTracker.setReferralSources", activity);
	}

	public void measureSession() {
		Calls.record("MobileAppTracker.measureSession");
	}
}
