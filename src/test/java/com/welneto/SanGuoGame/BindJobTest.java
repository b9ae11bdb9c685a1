/*
 * Drives the bind-account flow end to end under Robolectric. Each test starts the game and logs a
 * LINE user in through VelritoPartnerLoginAction. It then opens VelritoBindActivity through
 * LkClient.PlatformExecute("BindAccount"), fills and submits its three fields, and checks what
 * followed: the toasts, the shared LkClient.EUser, the platform's stored bind state, and the
 * requests and state PlatformServer recorded. Login has to come before the bind screen opens.
 * Views and strings are found by resource name at run time, and every asynchronous step is waited
 * on through await with a Callable condition.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.velrito.base.core.Form;
import com.velrito.efunfunplatformbasesdk.action.account.VelritoBindAction;
import com.velrito.efunfunplatformbasesdk.action.login.VelritoPartnerLoginAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.account.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import jp.line.android.sdk.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Bind account: LkClient "BindAccount" → VelritoBindActivity → bind request (30, https) → the game's listener. */
public class BindJobTest extends JobTestBase {

	/**
	 * Clearing LkClient.EUser after the screen opens means the later non-null check can only pass
	 * if the bind success path writes the user back. The header and server-state checks then show
	 * that the account and password reached the server and were applied.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void bindAccountHandsTheUserToTheGameAndStoresTheBindState() throws Exception {
		UE3JavaApp game = startGame();
		VelritoUser user = login(game, "U0001");
		LkClient.PlatformExecute("BindAccount", "");
		VelritoBindActivity bind = next(VelritoBindActivity.class);
		LkClient.EUser = null; // only the bind listener can put the user back

		// The password is typed twice the same, so validation passes and the request goes out.
		// Waiting on finished(bind) treats the activity calling finish as the sign of success.
		submit(bind, "player01", "secret1", "secret1");
		await("the bind reply", finished(bind));

		assertEquals(text(bind, "eff_bind_suc"), ShadowToast.getTextOfLatestToast());
		assertNotNull("the bind listener gave the game its user", LkClient.EUser);
		assertEquals(user.getLoginId(), LkClient.EUser.getLoginId());
		assertTrue(VelritoBasePlatform.getInstance().isBind(game));
		assertEquals("player01", VelritoBasePlatform.getInstance().getBindAccount(game));
		// Index 0 is the only bind request in this test. Its headers map carries the login id and
		// the password that was typed.
		Map<String, String> h = (Map<String, String>) PlatformServer.requests("anPartnerbind").get(0).get("headers");
		assertEquals("U0001", h.get("loginid"));
		assertEquals("secret1", h.get("password"));
		// The server keeps users in a map by id. A username equal to the bind account shows the
		// server applied the bind and did not merely receive it.
		Map<String, Object> u = (Map<String, Object>) ((Map<String, Object>) PlatformServer.state().get("users")).get("U0001");
		assertEquals("player01", u.get("username"));
	}

	/** Each check in its order shows its own toast and sends nothing; later fields are wrong too, so order shows. */
	@Test
	public void validationStopsAtTheFirstFailedCheck() throws Exception {
		VelritoBindActivity bind = openBind();
		// Each row is account, password, confirmation and the string resource of the expected
		// toast. The second account is 33 characters, so both length bounds are hit. Row six pads
		// a 5-character password with spaces, and it still fails the password limit before its
		// wrong confirmation is looked at.
		String[][] cases = {
				{ "abc12", "1", "2", "eff_reg_account_format_hint" },
				{ "abcdefghij1234567890abcdefghij123", "1", "2", "eff_reg_account_format_hint" },
				{ "me@@mail.com", "1", "2", "eff_reg_email_format_error" },
				{ "me@mailcom", "1", "2", "eff_reg_account_format_error" },
				{ "player_01", "1", "2", "eff_reg_account_format_error" },
				{ "player01", "  12345 ", "1", "velrito_password_limit" },
				{ "me@mail.com", "123456", "12345", "eff_reg_se_pw_limit" },
				{ "player01", "123456", "654321", "eff_reg_conpw_error" } };
		for (String[] c : cases) {
			// The account is the failure message, so a failing row names itself. submit resets
			// toasts first, so each row sees only its own toast.
			assertEquals(c[0], text(bind, c[3]), submit(bind, c[0], c[1], c[2]));
		}
		// After all eight failures, nothing may have reached the server and the screen must still
		// be open.
		assertTrue(PlatformServer.requests("anPartnerbind").isEmpty());
		assertFalse(bind.isFinishing());
	}

	/** Valid input: no network shows the dialog, no machine code its toast, both send nothing; then GO sends. */
	@Test
	public void networkThenMachineCodeAreCheckedBeforeSending() throws Exception {
		// The active network and the MAC address are both saved before they are removed, so they
		// can be put back for the final, successful send.
		VelritoBindActivity bind = openBind();
		ConnectivityManager cm = (ConnectivityManager) bind.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network is how the activity sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		WifiManager wifi = (WifiManager) bind.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo machine = wifi.getConnectionInfo();
		String mac = machine.getMacAddress();
		shadowOf(machine).setMacAddress("");

		// Offline, no toast appears at all; the message comes in an alert dialog instead.
		assertNull(submit(bind, "player01", "secret1", "secret1"));
		assertEquals(text(bind, "velrito_no_network"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back but the MAC still empty, the machine-code toast appears. This
		// shows the network check runs first.
		assertEquals(text(bind, "velrito_get_mac_fail"), submit(bind, "player01", "secret1", "secret1"));
		assertTrue(PlatformServer.requests("anPartnerbind").isEmpty());

		shadowOf(machine).setMacAddress(mac);
		// The GO action on the confirmation field sends the form just as the button does. The
		// fields still hold the values from the last submit.
		edit(bind, "eff_bind_input_conpw").onEditorAction(EditorInfo.IME_ACTION_GO);
		await("the bind reply", finished(bind));
		assertEquals(1, PlatformServer.requests("anPartnerbind").size());
	}

	/**
	 * Reply codes through the server's rules (1004 no LINE mid, 1006 unknown user, 1007 name taken, 1008 already bound
	 * with the bound name); codes its rules never give, and a transport failure, handed to the action as Volley would.
	 */
	@Test
	public void eachReplyCodeShowsItsToastAndKeepsTheScreen() throws Exception {
		UE3JavaApp game = startGame();
		VelritoUser other = login(game, "U0002");
		// U0002 binds taken01 directly through the action, so the server already holds that name
		// when U0001 tries it later. The wait ends as soon as any bind request is recorded.
		new VelritoBindAction(game).userBind("taken01", "secret1", other.getLoginId(), "GET/allGame/linelogin.do", "U0002");
		await("U0002's bind", new Callable<Boolean>() {
			public Boolean call() {
				return !PlatformServer.requests("anPartnerbind").isEmpty();
			}
		});
		// Logging in again makes U0001 the LkClient.EUser before the bind screen opens.
		login(game, "U0001");
		VelritoBindActivity bind = bindScreen();

		// line changes only the LINE user the platform reports. The next three replies therefore
		// differ by that user's mid: empty, unknown, then U0001 again.
		line("");
		assertEquals(text(bind, "eff_bind_fail_1004"), reply(bind, "player01"));
		line("U0009");
		assertEquals(text(bind, "eff_bind_fail_1006"), reply(bind, "player01"));
		line("U0001");
		assertEquals(text(bind, "eff_bind_fail_1007"), reply(bind, "taken01"));
		assertFalse(bind.isFinishing());

		// A real bind of player01 succeeds and closes the screen. On a new screen a second bind
		// gets 1008, whose message has XXX replaced by the bound name.
		submit(bind, "player01", "secret1", "secret1");
		await("the bind reply", finished(bind));
		bind = bindScreen();
		assertEquals(text(bind, "eff_bind_fail_1008").replace("XXX", "player01"), reply(bind, "player02"));

		// The action is read from the activity's private field, so codes the server never returns
		// can be fed in directly. They carry the same request number 30 the bind uses.
		VelritoBindAction action = action(bind);
		int[] codes = { 1005, 1009, 1011 };
		for (int code : codes) {
			action.jsonRequestSuccess(new JSONObject("{\"code\":" + code + "}"), 30);
			assertEquals(text(bind, "eff_bind_fail_" + code), ShadowToast.getTextOfLatestToast());
		}
		// 1010 has no message of its own. Its toast is the eff_bind_fail text, then the
		// velrito_error_code label, then the number.
		action.jsonRequestSuccess(new JSONObject("{\"code\":1010}"), 30);
		assertEquals(text(bind, "eff_bind_fail") + text(bind, "velrito_error_code") + 1010, ShadowToast.getTextOfLatestToast());
		action.requestFail(new NoConnectionError(), 30);
		assertEquals(text(bind, "velrito_network_fail"), ShadowToast.getTextOfLatestToast());
		// None of these replies closes the screen or changes the bind account stored by the
		// earlier success.
		assertFalse(bind.isFinishing());
		assertEquals("player01", VelritoBasePlatform.getInstance().getBindAccount(game));
	}

	// ---------------------------------------------------------------- helpers

	/** LINE login's part as VelritoLineLoginActivity does it: the LINE user, then partner login (6); the game keeps the user. */
	private static VelritoUser login(Context c, String mid) throws Exception {
		// partyLogin is given the same mid that is set as the LINE user here. The observer
		// receives a Form whose data map holds the VelritoUser under userinfo, and the one-element
		// array lets the anonymous class hand that user out.
		line(mid);
		final VelritoUser[] user = new VelritoUser[1];
		VelritoPartnerLoginAction a = new VelritoPartnerLoginAction(c);
		a.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object form) {
				user[0] = (VelritoUser) ((Form) form).getData().get("userinfo");
			}
		});
		a.partyLogin(mid, "GET/allGame/linelogin.do", "line");
		await("partner login", new Callable<Boolean>() {
			public Boolean call() {
				return user[0] != null;
			}
		});
		// The game side reads LkClient.EUser, so it is set here as a real login would leave it.
		LkClient.EUser = user[0];
		return user[0];
	}

	private static void line(String mid) {
		VelritoBasePlatform.getInstance().setLineUser(new User(mid, "Mei Lin", null));
	}

	/**
	 * Starts the game, logs in U0001 and opens the bind screen, which is the shared setup for
	 * tests that need no second user.
	 */
	private VelritoBindActivity openBind() throws Exception {
		UE3JavaApp game = startGame();
		login(game, "U0001");
		return bindScreen();
	}

	private static VelritoBindActivity bindScreen() {
		LkClient.PlatformExecute("BindAccount", "");
		return next(VelritoBindActivity.class);
	}

	/** Types the three fields, taps submit and gives the toast shown (null if none). */
	private static String submit(Activity bind, String account, String password, String again) {
		// Resetting first means a null result proves this submit showed no toast. Otherwise it
		// could be reading one left over from an earlier step.
		ShadowToast.reset();
		edit(bind, "eff_bind_input_name").setText(account);
		edit(bind, "eff_bind_input_pw").setText(password);
		edit(bind, "eff_bind_input_conpw").setText(again);
		bind.findViewById(id(bind, "eff_bind_submit")).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Submits a valid form for account and waits for the server's reply toast. */
	private static String reply(Activity bind, String account) throws Exception {
		// The count is taken before submitting, so the wait ends only on a new request plus a
		// toast. Because submit resets toasts, the toast read is the one from this reply.
		final int sent = PlatformServer.requests("anPartnerbind").size();
		submit(bind, account, "secret1", "secret1");
		await("the bind reply", new Callable<Boolean>() {
			public Boolean call() {
				return PlatformServer.requests("anPartnerbind").size() > sent && ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Reads the private action field by reflection; renaming that field makes this throw
	 * NoSuchFieldException.
	 */
	private static VelritoBindAction action(VelritoBindActivity bind) throws Exception {
		Field f = VelritoBindActivity.class.getDeclaredField("action");
		f.setAccessible(true);
		return (VelritoBindAction) f.get(bind);
	}

	private static EditText edit(Activity a, String name) {
		return (EditText) a.findViewById(id(a, name));
	}

	/**
	 * getIdentifier gives 0 for an unknown name, so a mistyped view name shows up as a failed
	 * lookup.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/**
	 * Resolves the string resource by name in the activity's package, so expected texts follow the
	 * app's own strings.
	 */
	private static String text(Activity a, String name) {
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}
}
