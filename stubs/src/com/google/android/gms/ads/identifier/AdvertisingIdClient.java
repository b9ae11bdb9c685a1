/* Stand-in for Google Play services' AdvertisingIdClient: records the call (standin.Calls) and reports this machine as it is,
 * which has no Google Play services, so the look-up ends in GooglePlayServicesNotAvailableException. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import standin.Calls;

public class AdvertisingIdClient {

	/** SERVICE_MISSING in Google Play services' ConnectionResult. */
	private static final int SERVICE_MISSING = 1;

	/** An advertising id and the user's limit-ad-tracking choice. */
	public static final class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		Calls.record("AdvertisingIdClient.getAdvertisingIdInfo", context);
		// Thrown on every call in this stub, whatever the device; Google's client returns an Info
		// where Play services are present.
		throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
	}
}
