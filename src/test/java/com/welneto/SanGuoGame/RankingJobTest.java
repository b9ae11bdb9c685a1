/*
 * Drives the friends' ranking screen opened by LkClient "SocialBoard" and asserts its rows,
 * countdown, reward sending and reply handling. Each test logs into LINE through the LINE SDK and
 * sets the game user and server that the ranking requests carry. playing() writes a LINE account
 * file, points the "line.account" property at it and stores the friends' scores in PlatformServer.
 * PlatformServer supplies the server time and reset days that decide the countdown and when the
 * stored sent-rewards are cleared. Sent rewards live in the "VELRITO_RANK" shared preferences as a
 * set of LINE mids plus the date they were saved. The helpers lay out the list so its rows exist,
 * and read the text of whatever dialog is showing.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.velrito.efunfunplatformbasesdk.action.rank.VelritoRankAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.ranking.VelritoRankingView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.tw.lrk.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/** Ranking (issue 8): LkClient "SocialBoard" → friends' ranking, countdown, reward info, ranking reward, LINE message. */
public class RankingJobTest extends JobTestBase {

	/**
	 * playing() sets this property; clearing it keeps the extra friends out of the next test.
	 */
	@After
	public void lineAccountBack() {
		System.clearProperty("line.account");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rankingSendsARewardAndItsLineMessage() throws Exception {
		// Friend index 2 gets uid 20000004 and score 700, which lands in fourth place.
		playing(2); // a third game friend, so the list has a place after the medals
		// At 23:58:00 on a Friday, midnight is 120 seconds away and, with resets on Wednesday and
		// Sunday, one whole day is left, so the test expects "1 days 00:01:59".
		PlatformServer.setData("rank.dateTime", "2015-03-06 23:58:00"); // a Friday; resets on Wednesday and Sunday
		loggedIn(startGame());

		VelritoRankingView screen = openRanking();
		// The friends' mids come first and the user's own mid comes last.
		assertEquals("U0002,U0003,U0004,U0001", fids());
		String[] names = { "Chen Hao", "Mei Lin", "Lin Yu", "Wang Jie" };
		String[] scores = { "18800", "15200", "9600", "700" };
		int[] medals = { R.drawable.rank_number1, R.drawable.rank_number2, R.drawable.rank_number3 };
		// The first three places show a medal drawable; from fourth place on, the medal image is
		// hidden and the place number is shown as text.
		for (int i = 0; i < 4; i++) {
			View row = row(screen, i);
			assertEquals(names[i], text(row, R.id.line_user_name));
			assertEquals(scores[i], text(row, R.id.line_user_score));
			if (i < 3) {
				assertEquals(medals[i], shadowOf(row.findViewById(R.id.rank_number_img).getBackground()).getCreatedFromResId());
			} else {
				assertEquals(View.GONE, row.findViewById(R.id.rank_number_img).getVisibility());
				assertEquals("4", text(row, R.id.rank_number_text));
			}
		}
		final TextView countdown = (TextView) screen.findViewById(R.id.countdown_time);
		await("the countdown", () -> countdown.getText().toString().equals("Rewards reset in 1 days 00:01:59"));
		// Seeing the next second proves that the countdown thread keeps ticking.
		await("the next second", () -> countdown.getText().toString().equals("Rewards reset in 1 days 00:01:58"));

		// Row 2 is the friend with mid U0003 and uid 20000003.
		View reward = row(screen, 2).findViewById(R.id.rank_reward);
		reward.performClick();
		await("the reward info", () -> shown(R.id.eff_rank_dialog_msg) != null);
		assertEquals("Send a gift to Lin Yu? Lin Yu receives 體力 x10 and you receive 元寶 x50.", shown(R.id.eff_rank_dialog_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_rank_dialog_ok).performClick();
		await("the reward reply", () -> shown(R.id.eff_alert_dialog_msg) != null);

		assertEquals("Gift sent.", shown(R.id.eff_alert_dialog_msg));
		Map<String, String> sent = (Map<String, String>) PlatformServer.requests("rankingReward").get(0).get("params");
		// inviterUid is the game user set in loggedIn, inviterLid is the user's LINE mid,
		// inviteeUid is the friend's uid, and sc is the server 1001.
		assertEquals(Arrays.asList("20000001", "U0001", "20000003", "1001"),
				Arrays.asList(sent.get("inviterUid"), sent.get("inviterLid"), sent.get("inviteeUid"), sent.get("sc")));
		assertGreyed(reward);
		// After a gift, the friend's mid is stored and savedate is set to the server time, which
		// later decides when the set is cleared.
		SharedPreferences sp = screen.getSharedPreferences("VELRITO_RANK", 0);
		assertEquals(Collections.singleton("U0003"), sp.getStringSet("users", null));
		assertEquals("2015-03-06 23:58:00", sp.getString("savedate", null));
		// Exactly one LINE event is posted: to the friend's mid, on the app's own LINE channel.
		assertEquals(1, ApiClient.postedEvents.size());
		PostEventResult message = ApiClient.postedEvents.get(0);
		assertEquals(Collections.singletonList("U0003"), message.toMids);
		assertEquals(Integer.parseInt(screen.getString(R.string.line_app_id)), message.toChannel);
		assertEquals("rank_reward_message_01", message.content.get("templateId"));
		// The message names what the sender received, 元寶 x50.
		assertEquals(Collections.singletonMap("give_away", "元寶 x50"), message.content.get("textParams"));
	}

	/** The stored sent-rewards are cleared when a reset day of the server's week lies after the saved day, up to today. */
	@Test
	public void sentRewardsClearWhenAResetDayHasPassed() throws Exception {
		loggedIn(startGame());
		// saved, now (server time), reset days, cleared; 2015-03-09 is a Monday
		Object[][] cases = {
				{ "2015-03-06 10:00:00", "2015-03-09 10:00:00", "3,7", true }, // Fri → Mon: Sunday passed (week rolls over)
				{ "2015-03-06 10:00:00", "2015-03-09 10:00:00", "1", true }, // Fri → Mon, the reset day of the next week
				{ "2015-03-09 10:00:00", "2015-03-10 10:00:00", "3,7", false }, // Mon → Tue
				{ "2015-03-10 10:00:00", "2015-03-11 08:00:00", "3,7", true }, // Tue → Wed, the reset day itself
				{ "2015-03-11 09:00:00", "2015-03-11 20:00:00", "3,7", false }, // on the reset day, after the reset
				{ "2015-03-09 10:00:00", "2015-03-10 10:00:00", "2", true }, // Mon → Tue with the server's Tuesday
				{ "2015-03-02 10:00:00", "2015-03-10 10:00:00", "3,7", true }, // more than four days apart
		};
		// Each case stores U0003 as already sent with the saved date, then sets the server time
		// and reset days before the screen opens.
		for (Object[] c : cases) {
			SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("VELRITO_RANK", 0);
			sp.edit().putStringSet("users", new HashSet<String>(Collections.singleton("U0003"))).putString("savedate", (String) c[0]).commit();
			PlatformServer.setData("rank.dateTime", c[1]);
			PlatformServer.setData("rank.week", c[2]);
			VelritoRankingView screen = openRanking();
			View reward = row(screen, 2).findViewById(R.id.rank_reward);
			String what = Arrays.toString(c);
			// Row 2 is U0003, so its reward stays greyed only while the stored set survives; when
			// the set is cleared the reward is enabled again.
			assertEquals(what, c[3], reward.isEnabled());
			// Clearing writes an empty savedate; otherwise the saved date stays as it was.
			assertEquals(what, (Boolean) c[3] ? "" : c[0], sp.getString("savedate", null));
			// Closes the screen so the next case opens a new one with the new server data.
			screen.finish();
		}
	}

	/** A row reused for another place shows that place's number or medal alone; the countdown ends with the screen. */
	@Test
	public void reusedRowsShowTheirOwnPlaceAndTheCountdownEndsWithTheScreen() throws Exception {
		// Friends 2 and 3 give five places, so there is a place 5 to reuse a row for.
		playing(2, 3);
		loggedIn(startGame());
		// Records the countdown threads that already run, so the one this screen starts can be
		// found by difference.
		Set<Thread> countdown = countdowns();
		LkClient.PlatformExecute("SocialBoard", "");
		// Built through a controller so the test can drive pause, stop and destroy itself.
		ActivityController<VelritoRankingView> screen = Robolectric.buildActivity(VelritoRankingView.class, nextIntent()).setup();
		await("the ranking", () -> list(screen.get()).getAdapter() != null);
		ListView list = list(screen.get());
		View row = list.getAdapter().getView(3, null, list);
		// A row made for place 4 and reused for place 5 must show "5".
		assertEquals("5", text(list.getAdapter().getView(4, row, list), R.id.rank_number_text));
		// The same row reused for first place must hide the number text because a medal is shown
		// there.
		assertEquals(View.GONE, list.getAdapter().getView(0, row, list).findViewById(R.id.rank_number_text).getVisibility());

		Set<Thread> started = countdowns();
		started.removeAll(countdown);
		assertEquals(1, started.size());
		screen.pause().stop().destroy();
		// Gives the thread up to five seconds to end after destroy.
		started.iterator().next().join(5000);
		assertFalse(started.iterator().next().isAlive());
	}

	/** Seconds to the server's midnight; days to the next reset day, the week wrapping. */
	@Test
	public void countdownAndDaysFromTheServerTime() {
		VelritoRankAction action = new VelritoRankAction(RuntimeEnvironment.getApplication());
		// 23:59:00 is 60 seconds before midnight; 12:48:49 is 46129 seconds into the day, so 86400
		// − 46129 = 40271.
		assertEquals(60, action.getTime("2015-03-06 23:59:00"));
		assertEquals(86399, action.getTime("2015-03-06 00:00:01"));
		assertEquals(40271, action.getTime("2015-03-06 12:48:49"));
		// Monday 2015-03-09 to Sunday 2015-03-15; resets at the start of Wednesday and Sunday
		List<Integer> days = Arrays.asList(1, 0, 3, 2, 1, 0, 2);
		for (int d = 0; d < 7; d++) {
			assertEquals("day " + (d + 1), days.get(d).intValue(), action.getDay("2015-03-" + (9 + d) + " 10:00:00", "3,7"));
		}
		// With only Friday as the reset day, a Friday is six whole days from the next reset.
		assertEquals(6, action.getDay("2015-03-13 10:00:00", "5")); // Friday, only Friday: a week less today
	}

	/**
	 * Scores: a LINE failure still asks for the user alone (1003: no friends play; closes), other codes close with the
	 * network message. Reward: 1008 and 1007 show their messages; 1007 greys the row.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void replyCodes() throws Exception {
		loggedIn(startGame());
		// Makes the LINE friends call fail, so the ranking is asked for the user alone.
		ApiClient.nextError = new LineSdkApiException(LineSdkApiError.UNKNOWN, 0, null, "LINE is down");
		VelritoRankingView screen = open();
		await("1003", () -> "None of your LINE friends play this game yet.".equals(shown(R.id.eff_alert_dialog_msg)));
		assertEquals("U0001", fids());
		closesOnOk(screen);

		// An empty login id makes PlatformServer answer 1001.
		LkClient.EUser.setLoginId("");
		screen = open();
		await("1001", () -> "Network error, please try again later.".equals(shown(R.id.eff_alert_dialog_msg)));
		closesOnOk(screen);

		LkClient.EUser.setLoginId("20000001");
		((List<Object>) PlatformServer.state().get("rankRewards")).add("20000001>20000003"); // sent before
		screen = openRanking();
		// Row 1 is the user's own row, which returns 1008 and leaves the reward enabled.
		sendReward(screen, 1); // the user's own row
		assertEquals("You have sent all gifts for today.", shown(R.id.eff_alert_dialog_msg));
		assertTrue(row(screen, 1).findViewById(R.id.rank_reward).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_alert_dialog_ok).performClick();
		sendReward(screen, 2);
		assertEquals("You have already sent a gift to this friend.", shown(R.id.eff_alert_dialog_msg));
		assertGreyed(row(screen, 2).findViewById(R.id.rank_reward));
		// Neither reply posts a LINE message, and the screen stays open.
		assertTrue(ApiClient.postedEvents.isEmpty());
		assertFalse(screen.isFinishing());
	}

	/** These LINE friends (indexes into the account's list: 2 and 3) play the game too, scoring 700 and 300. */
	private static void playing(int... friends) throws Exception {
		JSONObject account = LineSdkContext.account();
		for (int i : friends) {
			JSONObject friend = account.getJSONArray("friends").getJSONObject(i).put("playsGame", true);
			// Place i gets uid "2000000" + (i + 2) and score 700 − 400·(i − 2): for i = 2 that is
			// 20000004 and 700, for i = 3 it is 20000005 and 300.
			PlatformServer.setData("fighting." + friend.getString("mid"),
					"{\"uid\":\"2000000" + (i + 2) + "\",\"fighting\":" + (700 - 400 * (i - 2)) + ",\"serverid\":\"1001\"}");
		}
		// The changed account goes to a temporary file that "line.account" points to; the @After
		// method clears the property.
		File file = File.createTempFile("line-account", ".json");
		Files.write(file.toPath(), account.toString().getBytes("UTF-8"));
		System.setProperty("line.account", file.getPath());
	}

	private static Set<Thread> countdowns() {
		Set<Thread> threads = new HashSet<Thread>();
		// Only threads that are still alive are listed, so a countdown that has ended drops out.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof VelritoRankingView.TimeThread) {
				threads.add(t);
			}
		}
		return threads;
	}

	/** What login leaves: the LINE API instance and user (signed in through the LINE stand-in), the game's user and server. */
	private void loggedIn(UE3JavaApp game) throws Exception {
		final VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		platform.setLgCoreLiteAPI(LGCoreLiteAPIFactory.createInstance(game, game.getString(R.string.line_app_id), "NONE",
				new LGCoreLiteListener() {
					public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
						// The LINE user set here is what the ranking reads for the user's mid,
						// name and picture.
						platform.setLineUser(new User(data.mid(), data.profile().displayName, data.profile().pictureUrl));
					}

					public void onRetryLogin() {
					}

					public void onNoticeResult(LGLanState state, JSONObject data, LGErrorResponse err) {
					}

					public void onLitmusState(LGLitmusState state) {
					}
				}));
		platform.getLgCoreLiteAPI().init();
		platform.getLgCoreLiteAPI().login(game);
		// Login reports back through the listener, so the test waits for the LINE user to be set.
		await("LINE login", () -> platform.getLineUser() != null);
		LkClient.EUser = new VelritoUser();
		// This uid and the server id 1001 are what the reward request sends as inviterUid and sc.
		LkClient.EUser.setLoginId("20000001"); // the platform user of U0001 on the server
		LkClient.EServerInfo = new VelritoServerInfo();
		LkClient.EServerInfo.setServerid("1001");
	}

	private VelritoRankingView open() {
		LkClient.PlatformExecute("SocialBoard", "");
		return next(VelritoRankingView.class);
	}

	private VelritoRankingView openRanking() throws Exception {
		final VelritoRankingView screen = open();
		// The adapter is set once the ranking reply has been handled.
		await("the ranking", () -> list(screen).getAdapter() != null);
		return screen;
	}

	private void sendReward(VelritoRankingView screen, int row) throws Exception {
		row(screen, row).findViewById(R.id.rank_reward).performClick();
		// Waits for the confirm dialog's OK button, because the reward info is fetched before the
		// dialog shows.
		await("the reward info", () -> shown(R.id.eff_rank_dialog_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_rank_dialog_ok).performClick();
		await("the reward reply", () -> shown(R.id.eff_alert_dialog_msg) != null);
	}

	@SuppressWarnings("unchecked")
	private static String fids() {
		// The fids sent by the first ranking request.
		return ((Map<String, String>) PlatformServer.requests("getGameUserInfo").get(0).get("params")).get("fids");
	}

	private void closesOnOk(VelritoRankingView screen) {
		ShadowDialog.getLatestDialog().findViewById(R.id.eff_alert_dialog_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	private static void assertGreyed(View reward) {
		assertFalse(reward.isEnabled());
		// A sent reward is disabled and shows the reward_send background.
		assertEquals(R.drawable.reward_send, shadowOf(reward.getBackground()).getCreatedFromResId());
	}

	/** The text of a view of the dialog on show, null when the dialog has no such view. */
	private static String shown(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog exists, when the latest dialog is not showing, or when the
		// view is not a TextView.
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static ListView list(VelritoRankingView screen) {
		ListView list = (ListView) screen.findViewById(R.id.rank_list);
		// Measures and lays the list out at 720×1280 so that it creates its rows and getChildAt
		// can return them.
		list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	private static View row(VelritoRankingView screen, int i) {
		// Only rows that were laid out exist, so an index past them gives null.
		return list(screen).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
