/*
 * Exercises the platform SDK's game-server flows under Robolectric against the scripted
 * PlatformServer. The flows are choosing a server on the change-server screen opened by
 * VelritoBasePlatform.velritoChangeService, and the result that velritoUserServiceLogin reports to
 * a VelritoUserServiceListener. Each test starts the game with the inherited startGame, triggers a
 * flow, and then polls with await until the flow's effect is visible before asserting. The two
 * listener fields collect every callback into lists that the assertions read by index in arrival
 * order. The helpers at the end find views, drawables and adapter rows by resource name through
 * getIdentifier, so the tests never need the SDK's R class.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.ui.server.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Game servers (issue 10): the change-server screen, a user's server, the locally saved server. */
public class ServersJobTest extends JobTestBase {

	/**
	 * Filled by onChange in arrival order, so index 0 is the first server chosen in a test and
	 * index 1 the second.
	 */
	private final List<VelritoServerInfo> changed = new ArrayList<VelritoServerInfo>();
	/**
	 * Each entry is {status, message, serverInfo}; status is autoboxed to Integer, so
	 * assertEquals(1, entry[0]) compares two Integers and passes only for the same value.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final VelritoChangeServiceListener onChange = new VelritoChangeServiceListener() {
		public void changeSuccess(VelritoServerInfo serverInfo) {
			changed.add(serverInfo);
		}
	};
	private final VelritoUserServiceListener onResult = new VelritoUserServiceListener() {
		public void onUserServiceResult(int status, String message, VelritoServerInfo serverInfo) {
			results.add(new Object[] { status, message, serverInfo });
		}
	};

	@Test
	public void choosingAServerOnTheChangeServerScreen() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		// Opening the screen only starts the activity; openWithList picks up the started activity
		// and waits until its grid has an adapter.
		platform.velritoChangeService(game, user(), onChange);
		VelritoChangeServiceActivity screen = openWithList();
		// The scripted list has four servers, which are rows 0 to 3 in the grid and are used again
		// by the later tests.
		assertEquals(4, grid(screen).getAdapter().getCount());
		// Nothing is saved before the first choice, so the last-login button is disabled and shows
		// the placeholder text instead of a server name.
		assertFalse(view(screen, "eff_lately_login").isEnabled());
		assertEquals("No server", text(screen, "eff_lately_login"));
		// The recommended button carries the first server's name, and clicking it later yields id
		// 1001.
		assertEquals("一服", text(screen, "eff_recommend_service"));
		// the first (recommended) server has the new-server art, the others the hot-server art
		assertEquals(res(game, "eff_new_service"), art(screen, 0));
		assertEquals(res(game, "eff_hot_service"), art(screen, 1));

		// One click must do four things: call changeSuccess, finish the screen, save the server on
		// the platform, and save it for login id 20000001 in VelritoUserServiceHelp.
		view(screen, "eff_recommend_service").performClick();
		assertEquals("1001", changed.get(0).getServerid());
		assertTrue(screen.isFinishing());
		VelritoServerInfo saved = platform.getLocalServerInfo(game);
		assertEquals("1001", saved.getServerid());
		// The saved choice is read both through the context and by file alone, and both reads must
		// give 1001 for user 20000001.
		VelritoUserServiceHelp help = new VelritoUserServiceHelp();
		assertEquals("1001", help.getUserServer(game, "20000001").getServerInfo().getServerid());
		assertEquals("1001", help.getUserServerByFile("20000001").getServerInfo().getServerid());

		// opened again: the list cached on the platform, the last server is the one chosen; a grid click chooses too
		platform.velritoChangeService(game, user(), onChange);
		screen = next(VelritoChangeServiceActivity.class);
		// The request count is still 1 after a second opening, which shows the list was reused
		// from the platform and not fetched again.
		assertEquals(1, PlatformServer.requests("anListserver").size());
		assertTrue(view(screen, "eff_lately_login").isEnabled());
		assertEquals("一服", text(screen, "eff_lately_login"));
		// performItemClick(view, position, id) goes through the grid's item listener, the same
		// path as a tap; row 1 is server 1002, which then replaces 1001 as the saved server.
		grid(screen).performItemClick(row(screen, 1), 1, 0);
		assertEquals("1002", changed.get(1).getServerid());
		assertEquals("1002", platform.getLocalServerInfo(game).getServerid());
	}

	@Test
	public void userServiceLoginReportsAndSavesTheServer() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		// This precondition makes sure that the saved server asserted at the end comes from this
		// login alone.
		assertNull(platform.getLocalServerInfo(game));
		VelritoServerInfo asked = new VelritoServerInfo();
		// Only the id is set; every other field asserted below is filled from the platform's
		// reply.
		asked.setServerid("1003");
		platform.velritoUserServiceLogin(game, user(), asked, onResult);
		awaitResults(1);

		// Status 1 comes with the server's notice text, yet the server is still saved and marked
		// as history.
		assertEquals(1, results.get(0)[0]);
		assertEquals("三服維護中，預計 18:00 開放", results.get(0)[1]);
		assertEquals("1003", ((VelritoServerInfo) results.get(0)[2]).getServerid());
		VelritoServerInfo saved = platform.getLocalServerInfo(game);
		assertTrue(saved.isHistory());
		// All eleven fields are joined with pipes into one string. Because a null would print as
		// "null", the empty slots show that md5 and info are empty strings.
		assertEquals("1003|三服|game3.platform.example|8003|LRK|1|0|1.0.1||1|", saved.getServerid() + "|" + saved.getName() + "|"
				+ saved.getAddress() + "|" + saved.getPort() + "|" + saved.getGame() + "|" + saved.getType() + "|"
				+ saved.getIswalled() + "|" + saved.getVers() + "|" + saved.getMd5() + "|" + saved.getStatus() + "|" + saved.getInfo());
	}

	@Test
	public void userServiceLoginFailuresReportMinusOne() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		VelritoServerInfo unknown = new VelritoServerInfo();
		unknown.setServerid("9999");
		platform.velritoUserServiceLogin(game, user(), unknown, onResult);
		awaitResults(1);
		// An id the platform does not know gives -1, the server's error text with its code, and no
		// server info.
		assertEquals(-1, results.get(0)[0]);
		assertEquals("Server error, error code: 9002", results.get(0)[1]);
		assertNull(results.get(0)[2]);

		PlatformServer.setData("servers", "down"); // the server fails: no reply the action can read
		platform.velritoUserServiceLogin(game, user(), unknown, onResult);
		// With an unreadable reply the listener again gets -1, now with the network text, and
		// nothing is saved.
		awaitResults(2);
		assertEquals(-1, results.get(1)[0]);
		assertEquals("Network error, please try again later.", results.get(1)[1]);
		assertNull(platform.getLocalServerInfo(game));

		// This snapshot of the request count shows that the two calls with a null argument below
		// never reach the server.
		int sent = PlatformServer.requests().size();
		platform.velritoUserServiceLogin(game, null, unknown, onResult);
		assertEquals("Parameters must not be empty.", ShadowToast.getTextOfLatestToast());
		// Both rejections show the same text, so the toast is cleared first; otherwise the second
		// assertion would pass on the first call's toast.
		ShadowToast.reset();
		platform.velritoUserServiceLogin(game, user(), null, onResult);
		assertEquals("Parameters must not be empty.", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, PlatformServer.requests().size());
		// A rejected call shows only a toast and never calls the listener, so the two results from
		// the earlier calls are all there is.
		assertEquals(2, results.size());
	}

	@Test
	public void onlyStatusZeroEntersOtherwiseTheNoticeOrMaintenanceText() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform.getInstance().velritoChangeService(game, user(), onChange);
		VelritoChangeServiceActivity screen = openWithList();
		// Row 2 is server 1003. Its click shows that server's notice as a toast instead of
		// entering, and row 3 shows the general maintenance text.
		grid(screen).performItemClick(row(screen, 2), 2, 0);
		assertEquals("三服維護中，預計 18:00 開放", ShadowToast.getTextOfLatestToast());
		grid(screen).performItemClick(row(screen, 3), 3, 0);
		assertEquals("This server is under maintenance.", ShadowToast.getTextOfLatestToast());
		// Neither click calls changeSuccess, finishes the screen or saves anything.
		assertTrue(changed.isEmpty());
		assertFalse(screen.isFinishing());
		assertNull(VelritoBasePlatform.getInstance().getLocalServerInfo(game));
	}

	@Test
	public void aFailedFetchShowsItsTextAndTheNoDataRowRetries() throws Exception {
		UE3JavaApp game = startGame();
		// An empty JSON array is treated as a failed fetch, just like a server error.
		PlatformServer.setData("servers", "[]");
		VelritoBasePlatform.getInstance().velritoChangeService(game, user(), onChange);
		final VelritoChangeServiceActivity screen = next(VelritoChangeServiceActivity.class);
		// The wait ends on the first toast of any kind; the text itself is checked afterwards.
		await("the failed fetch", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		String failed = "Could not load the server list. Tap to retry.";
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertEquals(failed, text(screen, "eff_service_no_data"));
		assertFalse(view(screen, "eff_recommend_service").isEnabled());
		assertFalse(view(screen, "eff_lately_login").isEnabled());
		// Nothing is cached after a failure, so the next fetch has to go to the server again.
		assertNull(VelritoBasePlatform.getInstance().getServerInfos());

		PlatformServer.reset(); // the server answers again
		// Tapping the no-data row is what fetches again; once the list arrives the grid fills and
		// the row is hidden.
		view(screen, "eff_service_no_data").performClick();
		await("the list on retry", listShown(screen));
		assertEquals(4, grid(screen).getAdapter().getCount());
		assertEquals(View.GONE, view(screen, "eff_service_no_data").getVisibility());
	}

	/** The user the platform issued at login (only its id is read here). */
	private static VelritoUser user() {
		VelritoUser user = new VelritoUser();
		user.setLoginId("20000001");
		return user;
	}

	/**
	 * next returns the activity that the last call started, so it must run after the call that
	 * opens the screen.
	 */
	private static VelritoChangeServiceActivity openWithList() throws Exception {
		VelritoChangeServiceActivity screen = next(VelritoChangeServiceActivity.class);
		await("the server list", listShown(screen));
		return screen;
	}

	/**
	 * The tests take a non-null adapter on the grid as the sign that the server list has arrived.
	 */
	private static Callable<Boolean> listShown(final VelritoChangeServiceActivity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return grid(screen).getAdapter() != null;
			}
		};
	}

	/**
	 * Uses >= rather than ==, so an extra callback cannot keep the wait from ending.
	 */
	private void awaitResults(final int n) throws Exception {
		await("the user's server", new Callable<Boolean>() {
			public Boolean call() {
				return results.size() >= n;
			}
		});
	}

	/**
	 * Resolves a drawable name to its id in the game's package; getIdentifier gives 0 for an
	 * unknown name.
	 */
	private static int res(Activity a, String drawable) {
		return a.getResources().getIdentifier(drawable, "drawable", a.getPackageName());
	}

	/** The art resource the row's server name was given. */
	private static int art(VelritoChangeServiceActivity screen, int position) {
		// The shadow of the name view's background reports the resource id it was created from,
		// which is then compared with res().
		return shadowOf(view(row(screen, position), screen, "eff_service").getBackground()).getCreatedFromResId();
	}

	/**
	 * Passing no view to reuse makes the adapter build the row afresh, so its contents can be read
	 * whether or not the grid has laid it out.
	 */
	private static View row(VelritoChangeServiceActivity screen, int position) {
		GridView grid = grid(screen);
		return grid.getAdapter().getView(position, null, grid);
	}

	private static GridView grid(Activity a) {
		return (GridView) view(a, "eff_services");
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/**
	 * Searching from the decor view finds a view anywhere in the activity's window.
	 */
	private static View view(Activity a, String id) {
		return view(a.getWindow().getDecorView(), a, id);
	}

	private static View view(View in, Activity a, String id) {
		return in.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}
}
