/*
 * Checks two tracking paths under Robolectric. The first is an install-referrer broadcast reaching
 * the three stub receivers, whose order and intents are read from standin.Calls. The second is the
 * Vpon tracker, whose records are read as JSON text from the "tracks" list in
 * PlatformServer.state(), and whose callbacks are read through a listener that turns each callback
 * into a string. The second test builds on the splash screen's record, so that record must be
 * present before the direct VponAts calls are counted.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrerio.ats.StorageSharedPreference;
import com.evrerio.ats.VponAts;
import com.evrerio.ats.VponAtsListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

import standin.Calls;
import standin.PlatformServer;

/** The install-referrer broadcast and the Vpon tracker. */
public class TrackerJobTest extends JobTestBase {

	/**
	 * Entries look like "success 0", in the order the tracker reported them.
	 */
	private final List<String> heard = new ArrayList<String>();

	private final VponAtsListener listener = new VponAtsListener() {
		public void onVponAtsSuccess(String message) {
			heard.add("success " + message);
		}

		public void onVponAtsFail(String message) {
			heard.add("fail " + message);
		}

		public void onVponAtsWarning(String message) {
			heard.add("warning " + message);
		}
	};

	@SuppressWarnings("unchecked")
	private static List<Object> tracks() {
		// The list holds each record as JSON text, which is why the test parses every entry with
		// JSONObject.
		return (List<Object>) PlatformServer.state().get("tracks");
	}

	@Test
	public void installReferrerReachesTheThreeTrackersInOrder() throws Exception {
		UE3JavaApp game = startGame();
		// Clearing the list first leaves only the receivers' calls in Calls.names(), so the order
		// check is exact.
		Calls.clear();
		game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=line"));
		// Idling the main looper delivers the broadcast to every receiver before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("MultipleInstallBroadcastReceiver.onReceive", "Tracker.onReceive",
				"IMAdTrackerReceiver.onReceive"), Calls.names());
		for (Calls.Call call : Calls.LIST) {
			// Each receiver records (context, intent), so args index 1 is the intent it got, and
			// all three must see the same referrer.
			assertEquals("utm_source=line", ((Intent) call.args.get(1)).getStringExtra("referrer"));
		}
	}

	/** The splash screen sends the conversion; later records are opens; a missing key is warned of and refused. */
	@Test
	public void vponTrackerReportsToItsListener() throws Exception {
		final UE3JavaApp game = startGame();
		LkClient.Login();
		// Login opens the splash screen, which sends the first record. The wait ends once the
		// conversion is no longer pending.
		next(VelritoAdAndVersionActivity.class);
		await("the splash screen's tracking record", new Callable<Boolean>() {
			public Boolean call() {
				return !StorageSharedPreference.isConversionPending(game);
			}
		});
		assertEquals(1, tracks().size());
		JSONObject record = new JSONObject((String) tracks().get(0));
		assertEquals("Conversion", record.get("method"));
		// The splash screen's record carries the placeholder key.
		assertEquals("YOUR_VPON_LICENSE_KEY", record.get("key"));

		// A tracker with a key adds one record, now an "Open" one, and reports one success.
		new VponAts(game, "LICENSE-1", listener).tracker();
		await("success", new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 1;
			}
		});
		assertEquals("Open", new JSONObject((String) tracks().get(1)).get("method"));

		// With an empty key the listener gets a warning and then a failure, so the wait is for
		// three entries. No record is added, which leaves two in the list.
		new VponAts(game, "", listener).tracker();
		await("failure", new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 3;
			}
		});
		assertEquals(Arrays.asList("success 0", "warning No license key given", "fail -1"), heard);
		assertEquals(2, tracks().size());
	}
}
