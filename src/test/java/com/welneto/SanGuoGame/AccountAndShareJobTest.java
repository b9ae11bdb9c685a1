/*
 * Drives the platform singleton from a started game activity under Robolectric. It checks account
 * switching, exit, and the SMS, LINE, timeline and WeChat shares by their visible effects:
 * preferences, cache files, started intents, toasts, log lines, and the requests PlatformServer
 * recorded. startGame, next, nextIntent and await come from JobTestBase. lineLogin signs in
 * through the LGCoreLite API for the tests that need a LINE user, while the shared list and
 * retryLogins collect callbacks for the assertions. Asynchronous share results are awaited by
 * polling the list.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.velrito.efunfunplatformbasesdk.listener.VelritoShareListener;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.server.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.line.android.sdk.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Switch account, exit and sharing (issue 11), through VelritoBasePlatform. */
public class AccountAndShareJobTest extends JobTestBase {

	/**
	 * Each share callback appends its code here in call order, so awaitShared can wait for a count
	 * and the test can index into the list.
	 */
	private final List<Integer> shared = new ArrayList<Integer>();
	private final VelritoShareListener onShare = new VelritoShareListener() {
		public void shareResult(int code) {
			shared.add(code);
		}
	};
	/**
	 * Counts onRetryLogin calls from the LGCoreLite listener; the switch is expected to raise the
	 * count to exactly one.
	 */
	private int retryLogins;

	@Test
	public void switchAccountLogsOutAndOpensTheLoginPage() throws Exception {
		UE3JavaApp game = startGame();
		lineLogin(game);
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		// Marks the game as signed in so the switch has a login state to clear.
		game.getSharedPreferences("velrito", Context.MODE_PRIVATE).edit().putBoolean("isLogined", true).commit();
		// An auth folder under the cache's LRK directory, which the switch must delete along with
		// its contents.
		File cache = new File(game.getCacheDir(), "LRK");
		new File(cache, "auth").mkdirs();
		SharedPreferences rank = game.getSharedPreferences("VELRITO_RANK", Context.MODE_PRIVATE);
		// Seeds the ranking preferences that the switch must reset: the users set to empty and
		// savedate to "".
		rank.edit().putStringSet("users", Collections.singleton("U0002")).putString("savedate", "2024-01-01").commit();

		// This one call must log out, drop the LINE token, clear the cache and ranking data,
		// record the login type and open the LINE login screen.
		platform.velritoSwitchAccount(game);

		assertFalse(platform.getLoginState(game));
		assertEquals(1, retryLogins); // the LINE token was dropped
		assertFalse(cache.exists());
		assertTrue(rank.getStringSet("users", null).isEmpty());
		assertEquals("", rank.getString("savedate", null));
		assertEquals("switchaccount", platform.getCurrentLoginType());
		// nextIntent takes the activity start the switch made, so the check fails if nothing was
		// started or something else was.
		assertEquals(VelritoLineLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void exitFinishesEverySdkScreen() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		// Two server-change screens are opened so the test can check that exit finishes every
		// instance, not just the latest.
		platform.velritoChangeService(game, null, null);
		Activity one = next(VelritoChangeServiceActivity.class);
		platform.velritoChangeService(game, null, null);
		Activity two = next(VelritoChangeServiceActivity.class);

		platform.velritoExit();
		assertTrue(one.isFinishing());
		assertTrue(two.isFinishing());
		// The game's own activity must survive, since exit closes only the SDK's screens.
		assertFalse(game.isFinishing());
	}

	@Test
	public void smsShareNeedsADeviceId() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform.getInstance().velritoSmsShare(game, "Come and play");
		// Without a device id, the share refuses with a toast and starts no activity.
		assertEquals("This device cannot send SMS.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Giving the TelephonyManager a device id lets the same call go through.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		VelritoBasePlatform.getInstance().velritoSmsShare(game, "Come and play");
		Intent sms = nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto: address is empty, so the SMS app is left to choose the recipient, and the
		// text travels in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals("Come and play", sms.getStringExtra("sms_body"));
	}

	@Test
	public void lineShareOpensLinesTextShare() throws Exception {
		UE3JavaApp game = startGame();
		VelritoBasePlatform.getInstance().velritoLineShare(game, "Come and play LRK");
		Intent line = nextIntent();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		// The text is percent-encoded into the URL path, with each space becoming %20.
		assertEquals("http://line.naver.jp/R/msg/text/?Come%20and%20play%20LRK", line.getDataString());
	}

	@Test
	public void timelineShareReportsZeroOnSuccessAndTheCodeOtherwise() throws Exception {
		UE3JavaApp game = startGame();
		lineLogin(game);
		VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		// The share completes asynchronously, so the test waits for the callback before reading
		// the recorded request.
		platform.velritoShareTimeLine(game, "http://mapps.platform.example/img/share.png", onShare);
		awaitShared(1);
		// Code 0 tells the listener the share succeeded.
		assertEquals(Integer.valueOf(0), shared.get(0));
		@SuppressWarnings("unchecked")
		Map<String, String> post = (Map<String, String>) PlatformServer.requests("timeline").get(0).get("params");
		assertEquals("line-token-U0001", post.get("token"));
		assertEquals("U0001", post.get("mid"));
		assertEquals("1234567890", post.get("cid"));
		assertEquals("http://mapps.platform.example/img/share.png", post.get("text"));

		platform.velritoShareTimeLine(game, "", onShare); // nothing to post: the server answers 1001
		awaitShared(2);
		// The server's 1001 reaches the listener as 1, while the toast shows the server's own
		// code.
		assertEquals(Integer.valueOf(1), shared.get(1));
		assertEquals("Sharing to the LINE timeline failed, error code: 1001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wxShareLogsWeChatsAnswer() throws Exception {
		UE3JavaApp game = startGame();
		VelritoLog.setInDevelope(true); // the SDK's log, on as in development (initPlatform turns it off)
		// Looked up by name so the game's own drawable serves as the thumbnail id.
		int thumb = game.getResources().getIdentifier("eff_hot_service", "drawable", game.getPackageName());
		VelritoBasePlatform.getInstance().velritoWxShare(game, "LRK", "Come and play", "http://www.portal.example/", thumb);
		// no WeChat app on this device: WeChat's SDK refuses the request, and the platform logs that answer
		List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
		assertTrue(sdk.get(sdk.size() - 1).msg.startsWith("sendReq failed"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VelritoBasePlatform");
		assertEquals("weixin share is false", logs.get(logs.size() - 1).msg);
		// The platform logs WeChat's refusal at ERROR level under the VelritoBasePlatform tag.
		assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
	}

	/** LINE sign-in as the login screen does it: the LGCoreLite API on the platform, then the LINE user and token. */
	private void lineLogin(UE3JavaApp game) {
		final VelritoBasePlatform platform = VelritoBasePlatform.getInstance();
		String appId = game.getString(game.getResources().getIdentifier("line_app_id", "string", game.getPackageName()));
		// onLoginResult copies the mid, profile and token onto the platform, and onRetryLogin
		// feeds retryLogins; the other two callbacks are left empty.
		platform.setLgCoreLiteAPI(LGCoreLiteAPIFactory.createInstance(game, appId, "NONE", new LGCoreLiteListener() {
			public void onRetryLogin() {
				retryLogins++;
			}

			public void onNoticeResult(LGLanState state, JSONObject data, LGErrorResponse error) {
			}

			public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
				platform.setLineUser(new User(data.mid(), data.profile().displayName, data.profile().pictureUrl));
				platform.setLineToken(data.accessToken());
			}

			public void onLitmusState(LGLitmusState state) {
			}
		}));
		// The assertion after this call requires that login has already delivered onLoginResult by
		// the time it returns.
		platform.getLgCoreLiteAPI().login(game);
		assertEquals("U0001", platform.getLineUser().mid);
	}

	private void awaitShared(final int n) throws Exception {
		// Waits for at least n codes, so earlier codes stay counted and the n-th code is the
		// newest one.
		await("the timeline share", new Callable<Boolean>() {
			public Boolean call() {
				return shared.size() >= n;
			}
		});
	}
}
