/* Stand-in for the Vpon tracker library's (obfuscated) advertising-id holder vpadn.d, on the Google advertising-id stand-in. */
package vpadn;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class d {

	private static final d INSTANCE = new d();

	/** The advertising id last looked up; null until a look-up succeeds. */
	public volatile String b;

	public static d a() {
		return INSTANCE;
	}

	/** Looks up the advertising id (blocking: not on the main thread) and keeps it. */
	public void a(Context context) throws Exception {
		b = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}
}
