/*
 * Drives VelritoLineInviteNewActivity against PlatformServer and the LINE ApiClient. Each test
 * seeds server state (invites, gifts, config data), opens the screen through
 * LkClient.PlatformExecute("InviteFriend"), then clicks rows, dialogs and the gift button. It
 * checks the recorded requests, the latest dialog or toast, and the per-game cache file. screen
 * logs into LINE and chooses a server only when the platform holds no LGCoreLiteAPI yet, which is
 * the case at the start of every test because JobTestBase resets the platform singleton field.
 * reply only looks at the latest dialog, so each await must name the exact message that step
 * expects.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linecorp.lgcorelite.LGCoreLiteAPI;
import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.velrito.base.core.Form;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.invite.VelritoLineInviteNewActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;
import com.velrito.tw.lrk.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Invite friends (25, 26, 27): LINE friends who don't play yet, the invite message, its reward and the gifts. */
public class InviteJobTest extends JobTestBase {

	/**
	 * The login id put into LkClient.EUser, and the key under which the invites and gifts maps of
	 * PlatformServer are seeded and read for this user.
	 */
	private static final String UID = "20000001";

	@Test
	public void inviteFriendSendsTheInviteAndCountsTheReward() throws Exception {
		VelritoLineInviteNewActivity a = open(UID);
		// getConfigInfo is the screen's first request, and its sc param carries the server id 1001
		// chosen in screen.
		assertEquals("1001", params("getConfigInfo", 0).get("sc"));
		await("the banner", () -> a.findViewById(R.id.velrito_invite_content_img).getVisibility() == View.VISIBLE);
		// There are no invites yet and the first level is 3, so the counter reads 0/3 and the gift
		// button starts off.
		assertEquals("0/3", text(a, R.id.velrito_invite_gift_munber));
		assertFalse(a.findViewById(R.id.velrito_invite_gift).isEnabled());

		// Row 0 is the first listed friend who does not play yet.
		View row = item(a, 0);
		assertEquals("Wang Jie", text(row, R.id.line_user_name));
		row.findViewById(R.id.velrito_line_invite).performClick();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.eff_rank_dialog_msg).startsWith("Invite Wang Jie to the game?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_rank_dialog_ok).performClick();

		// ApiClient.postedEvents records each LINE message send in order, so index 0 is this
		// invite, addressed to U0004 only.
		assertEquals(Arrays.asList("U0004"), ApiClient.postedEvents.get(0).toMids);
		await("the reward", () -> reply(a, "Invitation sent."));
		Map<String, String> reward = params("inviteReward", 0);
		assertEquals("U0001", reward.get("inviterLid"));
		assertEquals("U0004", reward.get("inviteeLid"));
		assertEquals(Arrays.asList("U0004"), invites().get(UID));
		// One invite toward the first level of 3 gives 1/3, and the progress bar shows 33 for one
		// out of three.
		assertEquals("1/3", text(a, R.id.velrito_invite_gift_munber));
		assertEquals(33, ((ProgressBar) a.findViewById(R.id.velrito_invite_progress)).getProgress());
		assertEquals("Invited", text(item(a, 0), R.id.velrito_line_invite));
		// The accepted invitee is also written to the invited_firends file under the LRK cache
		// folder, as a comma-terminated list of mids.
		assertEquals("U0004,", FileUtil.readFile(a.getCacheDir() + File.separator + "LRK", "invited_firends"));
	}

	@Test
	public void giftClaimsTheLevelReached() throws Exception {
		// Three server-side invites already reach the first level before the screen opens.
		invited(UID, 3);
		VelritoLineInviteNewActivity a = open(UID);
		assertEquals("3/3", text(a, R.id.velrito_invite_gift_munber));
		a.findViewById(R.id.velrito_invite_gift).performClick();
		await("the gift", () -> reply(a, "Gift claimed, check your mailbox in the game."));
		// The claim sends num 3, the level reached. The counter then moves on to the next level,
		// 5, and with only 3 invites the button turns off.
		assertEquals("3", params("sendInviteProps", 0).get("num"));
		assertEquals("3/5", text(a, R.id.velrito_invite_gift_munber));
		assertFalse(a.findViewById(R.id.velrito_invite_gift).isEnabled());
	}

	/** Game friends are left out; friends in the LRK cache file show as invited and a second invite asks no reward. */
	@Test
	public void friendsWhoPlayAreLeftOutAndCachedInvitesShowAsInvited() throws Exception {
		// The cache is seeded before the screen opens, so U0005 starts out marked invited although
		// the server has no invite of it recorded.
		FileUtil.writeFile(RuntimeEnvironment.getApplication().getCacheDir() + File.separator + "LRK", "invited_firends", "U0005,");
		VelritoLineInviteNewActivity a = open(UID);
		ListAdapter list = ((ListView) a.findViewById(R.id.velrito_invite_list)).getAdapter();
		// Only two of the account's friends are listed: those who already play are filtered out.
		assertEquals(2, list.getCount());
		assertEquals("U0004", ((User) list.getItem(0)).mid);
		assertEquals("U0005", ((User) list.getItem(1)).mid);
		assertEquals("Invite", text(item(a, 0), R.id.velrito_line_invite));
		View row = item(a, 1);
		assertEquals("Invited", text(row, R.id.velrito_line_invite));
		row.findViewById(R.id.velrito_line_invite).performClick();
		assertEquals("You have already invited Huang Ting. Send the invitation again?",
				text(ShadowDialog.getLatestDialog(), R.id.eff_rank_dialog_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_rank_dialog_ok).performClick();
		await("the send", () -> reply(a, "Invitation sent."));
		assertEquals(Arrays.asList("U0005"), ApiClient.postedEvents.get(0).toMids);
		// The invitee was already in the cache, so the resend posts the LINE message but asks the
		// server for no inviteReward.
		assertTrue(PlatformServer.requests("inviteReward").isEmpty());
	}

	/** The next level follows the highest taken; the last level, once taken, keeps the button off for that user only. */
	@Test
	public void progressAndLevels() throws Exception {
		invited(UID, 10);
		// Ten invites with gifts already taken at 3 and 5: the next level is 10, it is reached, so
		// the button is on.
		gifts(UID, 3, 5);
		VelritoLineInviteNewActivity a = open(UID);
		assertEquals("10/10", text(a, R.id.velrito_invite_gift_munber));
		assertTrue(a.findViewById(R.id.velrito_invite_gift).isEnabled());
		a.findViewById(R.id.velrito_invite_gift).performClick();
		await("the last gift", () -> reply(a, "Gift claimed, check your mailbox in the game."));
		assertFalse(a.findViewById(R.id.velrito_invite_gift).isEnabled());

		a.finish();
		// A reopened screen reads the taken gifts from the server, so the last level stays
		// claimed: the counter still shows 10/10 and the button stays off.
		VelritoLineInviteNewActivity again = open(UID);
		assertEquals("10/10", text(again, R.id.velrito_invite_gift_munber));
		assertFalse(again.findViewById(R.id.velrito_invite_gift).isEnabled());

		invited("20000002", 12);
		VelritoLineInviteNewActivity other = open("20000002");
		// A second user with 12 invites and no gifts taken sees the first level as 12/3 and may
		// claim it. What UID has claimed does not carry over to this user.
		assertEquals("12/3", text(other, R.id.velrito_invite_gift_munber));
		assertTrue(other.findViewById(R.id.velrito_invite_gift).isEnabled());
	}

	/** Reward (26) and gift (27) codes other than 1000, and the gift with no invites. */
	@Test
	public void replyCodes() throws Exception {
		// With zero invites the gift click is refused on the device: a toast, and no
		// sendInviteProps request.
		VelritoLineInviteNewActivity a = open(UID);
		a.findViewById(R.id.velrito_invite_gift).performClick();
		assertEquals("You have not invited any friends yet.", ShadowToast.getTextOfLatestToast());
		assertTrue(PlatformServer.requests("sendInviteProps").isEmpty());

		// The server already counts U0004 for this user, so inviting row 0 gets code 1007. The row
		// is still marked invited and cached, but the counter stays at 0/3.
		invites().put(UID, new ArrayList<String>(Arrays.asList("U0004")));
		invite(a, 0);
		await("1007", () -> reply(a, "You have already invited this friend."));
		assertEquals("Invited", text(item(a, 0), R.id.velrito_line_invite));
		assertEquals("U0004,", FileUtil.readFile(a.getCacheDir() + File.separator + "LRK", "invited_firends"));
		assertEquals("0/3", text(a, R.id.velrito_invite_gift_munber));

		// A fighting entry for U0005 makes the server answer code 1009 to the reward request for
		// that invite.
		PlatformServer.setData("fighting.U0005", "{\"uid\":\"20000005\",\"fighting\":1,\"serverid\":\"1001\"}");
		invite(a, 1);
		await("1009", () -> reply(a, "This friend already plays the game."));
		// Codes 1008 and 1010 are handed straight to requestSuccess under request id 26, the
		// reward. An unlisted code such as 1010 gets the generic message with the code appended.
		a.requestSuccess(new Form(26, code(1008), true));
		assertTrue(reply(a, "You have reached the invitation limit for today."));
		a.requestSuccess(new Form(26, code(1010), true));
		assertEquals("Invitation reward error, error code: 1010", ShadowToast.getTextOfLatestToast());

		// With a LINE user whose fields are empty, the reward asked for by a fresh screen's invite
		// fails with code 1005.
		VelritoBasePlatform.getInstance().setLineUser(new User("", "", ""));
		VelritoLineInviteNewActivity b = open(UID);
		invite(b, 1);
		await("1005", () -> "The invitation reward could not be given.".equals(ShadowToast.getTextOfLatestToast()));

		// The gift at 3 is recorded as taken only after screen c has shown it as claimable. The
		// click therefore meets code 1008, and the counter moves on to 3/5.
		invited("20000002", 3);
		VelritoLineInviteNewActivity c = open("20000002");
		gifts("20000002", 3);
		c.findViewById(R.id.velrito_invite_gift).performClick();
		await("gift 1008", () -> "You have already claimed this gift.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3/5", text(c, R.id.velrito_invite_gift_munber));

		// d opens with 5 invites, then the server's count drops to 2. The claim meets code 1007,
		// and the button turns off.
		invited("20000003", 5);
		VelritoLineInviteNewActivity d = open("20000003");
		invited("20000003", 2);
		d.findViewById(R.id.velrito_invite_gift).performClick();
		await("gift 1007", () -> "This gift cannot be claimed yet.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.findViewById(R.id.velrito_invite_gift).isEnabled());
	}

	/** No levels in the config (25), or a LINE friend list that fails: the network message, whose OK closes the screen. */
	@Test
	public void noLevelsOrAFailedFriendListCloseTheScreen() throws Exception {
		// An empty level list in the config is enough to end the screen with the network message.
		PlatformServer.setData("invite.level", "");
		closesWithTheNetworkMessage(screen(UID));
		PlatformServer.setData("invite.level", "3,5,10");
		// ApiClient.nextError makes the next LINE API call fail; here that call is the friend
		// list.
		ApiClient.nextError = new LineSdkApiException(LineSdkApiError.UNKNOWN, 0, null, "LINE is down");
		closesWithTheNetworkMessage(screen(UID));

		// The logged-in instance is kept as the target that every proxied call is passed on to.
		final LGCoreLiteAPI line = VelritoBasePlatform.getInstance().getLgCoreLiteAPI();
		// This proxy arms the error just before getMyGameFriends runs, so the friend list itself
		// succeeds and only the game-friend list fails. Every other method passes through
		// unchanged.
		VelritoBasePlatform.getInstance().setLgCoreLiteAPI((LGCoreLiteAPI) Proxy.newProxyInstance(
				LGCoreLiteAPI.class.getClassLoader(), new Class<?>[] { LGCoreLiteAPI.class }, (proxy, method, args) -> {
					if (method.getName().equals("getMyGameFriends")) { // the friends came; the game friends fail
						ApiClient.nextError = new LineSdkApiException(LineSdkApiError.UNKNOWN, 0, null, "LINE is down");
					}
					return method.invoke(line, args);
				}));
		closesWithTheNetworkMessage(screen(UID));
	}

	/**
	 * First open with three friends who don't play yet: the list hands one row's picture view to a request for each
	 * friend while it measures, and that row must still end with its own friend's picture.
	 */
	@Test
	public void eachRowShowsItsOwnFriendsPictureOnTheFirstOpen() throws Exception {
		// The account file named by the line.account property is copied to a temp file with one
		// more non-playing friend placed first, and the property points there during the test. The
		// finally block restores it for later tests.
		String account = System.getProperty("line.account");
		JSONObject line = new JSONObject(new String(Files.readAllBytes(Paths.get(account)), "UTF-8"));
		JSONArray friends = new JSONArray().put(new JSONObject().put("mid", "U0006").put("displayName", "Zhou Min")
				.put("pictureUrl", "http://mapps.platform.example/img/U0006.png").put("playsGame", false));
		for (int i = 0; i < line.getJSONArray("friends").length(); i++) {
			friends.put(line.getJSONArray("friends").get(i));
		}
		File more = File.createTempFile("line-account", ".json");
		more.deleteOnExit();
		Files.write(more.toPath(), line.put("friends", friends).toString().getBytes("UTF-8"));
		System.setProperty("line.account", more.getPath());
		try {
			final ListView list = (ListView) open(UID).findViewById(R.id.velrito_invite_list);
			assertEquals(3, list.getAdapter().getCount());
			// Waits until every visible row has had its picture requested from PlatformServer and
			// shows a bitmap. A request is matched on the URL's last path part: for U0006 that is
			// /U0006.png.
			await("the pictures", () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the loader hands replies on after 100 ms
				for (int i = 0; i < list.getChildCount(); i++) {
					if (PlatformServer.requests(friend(list, i).pictureUrl.replaceAll(".*/", "/")).isEmpty()
							|| !(picture(list, i).getDrawable() instanceof BitmapDrawable)) {
						return false;
					}
				}
				return true;
			});
			// The looper keeps running for one more second, so any picture reply still in flight
			// is delivered before the final comparison.
			for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // replies still on their way
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				// The top-left pixel of each row's bitmap is compared with the one in the image
				// fetched straight from that row's friend URL. The friend's name is the failure
				// message.
				Bitmap own = BitmapFactory.decodeStream(new URL(friend(list, i).pictureUrl).openStream());
				assertEquals(friend(list, i).displayName, own.getPixel(0, 0),
						((BitmapDrawable) picture(list, i).getDrawable()).getBitmap().getPixel(0, 0));
			}
		} finally {
			System.setProperty("line.account", account);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The invite screen with its friend list. */
	private VelritoLineInviteNewActivity open(String uid) throws Exception {
		// screen returns as soon as the activity is built, while the adapter is set only after the
		// friend list arrives; the row helpers need that adapter.
		final VelritoLineInviteNewActivity a = screen(uid);
		await("the friend list", () -> ((ListView) a.findViewById(R.id.velrito_invite_list)).getAdapter() != null);
		return a;
	}

	/** A LINE user and platform user as login leaves them, server 1001 chosen, then "InviteFriend". */
	private VelritoLineInviteNewActivity screen(String uid) throws Exception {
		// This block runs once per test. Later calls only replace EUser and start another invite
		// screen on the same login and server.
		if (VelritoBasePlatform.getInstance().getLgCoreLiteAPI() == null) {
			UE3JavaApp game = startGame();
			final VelritoBasePlatform p = VelritoBasePlatform.getInstance();
			LGCoreLiteAPI api = LGCoreLiteAPIFactory.createInstance(game, game.getString(R.string.line_app_id), "NONE",
					new LGCoreLiteListener() {
						public void onRetryLogin() {
						}

						public void onNoticeResult(LGLanState state, JSONObject data, LGErrorResponse error) {
						}

						public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
							// Stores the LINE profile and token as a login leaves them; the await
							// below polls getLineUser for this callback.
							p.setLineUser(data.profile());
							p.setLineToken(data.accessToken());
						}

						public void onLitmusState(LGLitmusState state) {
						}
					});
			p.setLgCoreLiteAPI(api);
			api.login(game);
			await("LINE login", () -> p.getLineUser() != null);
			LkClient.PlatformExecute("SelectServer", "1001一服");
		}
		// A new VelritoUser on each call, so opening the screen for another uid switches the user
		// the invite requests are made for.
		LkClient.EUser = new VelritoUser();
		LkClient.EUser.setLoginId(uid);
		LkClient.PlatformExecute("InviteFriend", "");
		return next(VelritoLineInviteNewActivity.class);
	}

	private static void closesWithTheNetworkMessage(VelritoLineInviteNewActivity a) throws Exception {
		// The OK button of that alert must finish the invite activity.
		await("the network message", () -> reply(a, "Network error, please try again later."));
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_alert_dialog_ok).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * A reply body holding only the code, in the form requestSuccess is given it.
	 */
	private static Map<String, Object> code(int code) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("code", code);
		return m;
	}

	private static void invite(VelritoLineInviteNewActivity a, int position) {
		item(a, position).findViewById(R.id.velrito_line_invite).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_rank_dialog_ok).performClick();
	}

	/**
	 * getView with a null convertView builds a new row from the adapter's current data. It
	 * therefore shows state changed since the rows on screen were drawn, but it is not itself on
	 * screen.
	 */
	private static View item(VelritoLineInviteNewActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.velrito_invite_list);
		return list.getAdapter().getView(position, null, list);
	}

	/** The friend of the list's i-th row on screen, and that row's picture. */
	private static User friend(ListView list, int i) {
		// getChildAt counts from the first visible row, so the adapter position adds
		// getFirstVisiblePosition.
		return (User) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
	}

	private static ImageView picture(ListView list, int i) {
		return (ImageView) list.getChildAt(i).findViewById(R.id.line_user_img);
	}

	/** The latest dialog shows this message (reply dialogs replace the loading one). */
	private static boolean reply(VelritoLineInviteNewActivity a, String message) {
		// The message view is looked up first because a dialog without it, such as the loading
		// one, must give false rather than throw.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.eff_alert_dialog_msg) != null
				&& message.equals(text(d, R.id.eff_alert_dialog_msg));
	}

	/**
	 * Finds the id in a Dialog, a View or an Activity. Any other owner fails the Activity cast.
	 */
	private static String text(Object owner, int id) {
		View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id)
				: owner instanceof View ? ((View) owner).findViewById(id) : ((android.app.Activity) owner).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> params(String method, int i) {
		// The params of the i-th recorded request of this method. An index past the recorded ones
		// throws.
		return (Map<String, String>) PlatformServer.requests(method).get(i).get("params");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> invites() {
		return (Map<String, Object>) PlatformServer.state().get("invites");
	}

	/** The server has counted n invites of uid (friends invited earlier, from any device). */
	private static void invited(String uid, int n) {
		List<String> mids = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			mids.add("U9" + i);
		}
		invites().put(uid, mids);
	}

	/**
	 * Replaces the list of gift levels this user has already taken on the server.
	 */
	@SuppressWarnings("unchecked")
	private static void gifts(String uid, Integer... levels) {
		((Map<String, Object>) PlatformServer.state().get("gifts")).put(uid, new ArrayList<Integer>(Arrays.asList(levels)));
	}
}
