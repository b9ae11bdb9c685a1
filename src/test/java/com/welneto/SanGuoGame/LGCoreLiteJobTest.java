/*
 * Exercises an LGCoreLiteAPI built the way the LINE login screen builds it, recording every
 * listener callback in heard and comparing the whole sequence at the end. lineLogin creates,
 * registers, initialises and logs in the instance, checks that only SUCCESS was heard and clears
 * the list, so each test's assertion covers only what came after login. One test walks the normal
 * path from SDK login to the profile. The other injects ApiClient errors, drops the network and
 * swaps the integrity checker to reach each failure path.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.linecorp.lgcorelite.LGCoreLite;
import com.linecorp.lgcorelite.LGCoreLiteAPI;
import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.LGLitmus;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.linecorp.mobilesec.litmus.LitmusLine;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.ranking.VelritoRankingView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.tw.lrk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The LGCoreLite calls on the instance a LINE login creates: Litmus, notice, pause/resume and the LINE profile. */
public class LGCoreLiteJobTest extends JobTestBase {

	/** What the listeners heard, in order. */
	private final List<Object> heard = new ArrayList<Object>();

	private final LGCoreLiteListener listener = new LGCoreLiteListener() {
		public void onRetryLogin() {
			heard.add("retryLogin");
		}

		public void onNoticeResult(LGLanState state, JSONObject data, LGErrorResponse error) {
			// A notice result becomes one string: state, error code, then appId, userId and
			// isForeground joined with no separator. For example, SUCCESS 0 1234567890U0001true.
			heard.add(state + " " + error.code() + " " + data.optString("appId") + data.optString("userId")
					+ data.optString("isForeground"));
		}

		public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
			heard.add(state);
		}

		public void onLitmusState(LGLitmusState state) {
			heard.add(state);
		}
	};

	private final LGCoreLiteSocialGraphListener profiles = new LGCoreLiteSocialGraphListener() {
		public void onGetMyProfileAsyncComplete(int code, String message, Profile profile) {
			// A failure entry ends in " /", which shows the listener still gets a profile on
			// failure, with an empty mid and displayName.
			heard.add(code + " " + message + " " + profile.mid + "/" + profile.displayName);
		}

		public void onGetMyFriendsAsyncComplete(int code, String message, Users users) {}
		public void onGetMyGameFriendsAsyncComplete(int code, String message, Users users) {}
		public void onSendMessageAsyncComplete(int code, String message) {}
	};

	/** LINE login as VelritoLineLoginActivity.lineLogin runs it (the instance goes to the platform), with this test's listener. */
	private LGCoreLiteAPI lineLogin(Activity screen) {
		LGCoreLiteAPI api = LGCoreLiteAPIFactory.createInstance(screen, screen.getString(R.string.line_app_id),
				screen.getString(R.string.line_log_level), listener);
		VelritoBasePlatform.getInstance().setLgCoreLiteAPI(api);
		// init must report SUCCESS before login is called.
		assertEquals(LGInitState.SUCCESS, api.init());
		api.login(screen);
		// This is checked right after login returns, so the login callback has already run inside
		// the call.
		assertEquals(Arrays.asList((Object) LGLoginState.SUCCESS), heard);
		heard.clear();
		return api;
	}

	@Test
	public void lgCoreLiteCallsAfterLineLogin() throws Exception {
		UE3JavaApp game = startGame();
		// With the first-login flag off, the login button skips the privacy screen and goes
		// straight to the SDK login.
		VelritoBasePlatform.getInstance().setIsFirstLogin(game, false);
		VelritoBasePlatform.getInstance().velritoLogin(game, LkClient.getInstance());
		VelritoLineLoginActivity screen = next(VelritoLineLoginActivity.class);
		screen.findViewById(R.id.velrito_login_button_layout).performClick();
		await("the SDK login", new Callable<Boolean>() {
			public Boolean call() {
				return LkClient.EUser != null;
			}
		});
		LkClient.PlatformExecute("SelectServer", "1001Alpha");
		LGCoreLiteAPI api = lineLogin(screen);

		// this machine has no su binary, no BlueStacks files and no cheat tool
		api.detectRootingAndGameCheating();
		api.getNotice(true);
		// back from another screen: no check; back from a suspension: the check runs again
		api.pause(game, false);
		LkClient.PlatformExecute("SocialBoard", "");
		next(VelritoRankingView.class);
		api.pause(game, true);
		LkClient.PlatformExecute("SocialBoard", "");
		next(VelritoRankingView.class);
		api.getMyProfile(profiles);
		// Read in order: detectRootingAndGameCheating gives the first CLEAR, getNotice the SUCCESS
		// line, pause with false adds nothing, pause with true the second CLEAR, and getMyProfile
		// the last entry.
		assertEquals(Arrays.asList(LGLitmusState.CLEAR, "SUCCESS 0 1234567890U0001true", LGLitmusState.CLEAR,
				"0 Success U0001/Mei Lin"), heard);
	}

	@Test
	public void lineFailuresTakeTheirPaths() throws Exception {
		UE3JavaApp game = startGame();
		// Logs into LINE on a bare login screen, without the SDK login or a chosen server.
		LGCoreLiteAPI api = lineLogin(Robolectric.buildActivity(VelritoLineLoginActivity.class).setup().get());

		// With a server error attached, the listener gets that error's message: 2002 server busy.
		ApiClient.nextError = new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 500,
				new LineSdkApiServerError(500, "server busy"), "HTTP 500");
		api.getMyProfile(profiles);
		// Without a server error it falls back to the exception's message: 2002 HTTP 500.
		ApiClient.nextError = new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 500, null, "HTTP 500");
		api.getMyProfile(profiles);
		// an expired token is dropped before the listener hears of it, so the next call has none
		ApiClient.nextError = new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 401,
				new LineSdkApiServerError(401, "expired"), "HTTP 401");
		// The 401 is heard as retryLogin followed by 2001, and the repeated call then fails with
		// 2002 access token not found.
		api.getMyProfile(profiles);
		api.getMyProfile(profiles);
		// With no active network, getNotice reports FAIL 3001 with empty data, so the three joined
		// fields add nothing after the code.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		api.getNotice(false);
		// an integrity code other than 0 (cannot read) or 1 (intact) still answers the check
		Field litmus = LGCoreLite.class.getDeclaredField("lgLitmus");
		litmus.setAccessible(true);
		Field check = LGLitmus.class.getDeclaredField("litmus");
		check.setAccessible(true);
		check.set(litmus.get(api), new LitmusLine() {
			public int CheckIntegrity() {
				return 3;
			}
		});
		api.detectRootingAndGameCheating();
		assertEquals(Arrays.asList((Object) "2002 server busy /", "2002 HTTP 500 /", "retryLogin",
				"2001 The LINE access token has expired. /", "2002 access token not found /", "FAIL 3001 ",
				LGLitmusState.UNKNOWN), heard);
	}
}
