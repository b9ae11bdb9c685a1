/*
 * Drives the SDK's login flow from the game's activity, through the splash version check, the
 * login page, the privacy screen, LINE login and partner login, and checks PlatformServer's
 * recorded requests after changing its data with setData. start records the URL of every finished
 * request on the SDK's queue in handled, so awaitHandled can wait for the n-th handled reply of an
 * endpoint and not just for its sending. check routes the version listener's results into results
 * and then on to LkClient. Screens are built with next from the intents the SDK started, in the
 * order it started them.
 */
package com.welneto.SanGuoGame;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.PlatformServer.requests;
import static standin.PlatformServer.setData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.velrito.base.utils.GlobalUtil;
import com.velrito.efunfunplatformbasesdk.action.login.VelritoPartnerLoginAction;
import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoPrivacyActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture.ProgressOfLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Login: LkClient.Login() through splash, privacy, LINE and partner login to the game's login callback, and its rules. */
public class LoginJobTest extends JobTestBase {

	/**
	 * The resource name of the login page's button, resolved through id at each click.
	 */
	private static final String BUTTON = "velrito_login_button_layout";
	private UE3JavaApp game;
	private VelritoBasePlatform platform;
	private VelritoAdAndVersionActivity splash;
	/** URLs of the requests whose replies the SDK has handled. */
	private final List<String> handled = new CopyOnWriteArrayList<String>();
	/** What the splash reported to the version listener: "code isCloseSplashView". */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	@Test
	@SuppressWarnings("unchecked")
	public void firstLoginEndsInTheGamesCallback() throws Exception {
		start();
		LkClient.Login();
		final VelritoAdAndVersionActivity splash = next(VelritoAdAndVersionActivity.class);
		// The splash finishes itself once the version check has passed.
		await("the version check", () -> splash.isFinishing());
		click(next(VelritoLineLoginActivity.class), BUTTON);
		VelritoPrivacyActivity privacy = next(VelritoPrivacyActivity.class);
		final WebView web = (WebView) privacy.findViewById(id("velrito_privacy_web", "id"));
		await("the notice URL", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://mapps.platform.example/page/privacy.html", shadowOf(web).getLastLoadedUrl());
		click(privacy, "velrito_privacy_allow");
		// A null before accepts any login JSON as the first one.
		awaitLogin(null);

		Map<String, String> user = (Map<String, String>) ((Map<String, Object>) PlatformServer.state().get("users")).get("U0001");
		assertEquals(Integer.valueOf(0), UE3JavaApp.lastCode);
		// The game's callback gets code 0 and JSON built from the server's userid and sessionid
		// for the LINE user U0001.
		assertEquals("{\"uid\":\"" + user.get("userid") + "\",\"token\":\"" + user.get("sessionid") + "\"}", UE3JavaApp.lastJson);
		// A first login sends each of these endpoints exactly once.
		for (String step : new String[] { "mobileMgLang.jsp", "getAnAppVersionInfo", "getGameRoomNoticeUrl.jsp", "anPartnerLogin",
				"getAnMobileMessage", "getNewestAndAssignServer" }) {
			assertEquals(step, 1, requests(step).size());
		}
		assertTrue(privacy.isFinishing());
	}

	@Test
	public void versionDialogUpdatesOrCancels() throws Exception {
		start();
		setData("version.ischeck", "1");
		VelritoAdAndVersionActivity splash = splash();
		// dialog(null) accepts any alert dialog; later calls pass the previous one so only a new
		// dialog counts.
		AlertDialog d = dialog(null);
		assertEquals(str("velrito_text_newversion") + "1.0.1", shadowOf(d).getTitle());
		assertEquals("*" + str("velrito_update_content") + "新增排行榜獎勵\n *." + str("velrito_modify_content") + "修正登入問題", shadowOf(d).getMessage());
		press(d, BUTTON_NEGATIVE);
		// Cancelling the update when ischeck is 1 reports 400 with close false and finishes both
		// the splash and the game.
		assertEquals(asList("400 false"), results);
		assertTrue(splash.isFinishing() && game.isFinishing());

		setData("version.ischeck", "0");
		splash = splash();
		// With ischeck 0 and no store package installed, the update button opens a notice dialog
		// instead of a store page.
		press(d = dialog(d), BUTTON_POSITIVE);
		AlertDialog notice = dialog(d);
		assertEquals(str("velrito_prompt_content"), shadowOf(notice).getMessage());
		notice.onBackPressed(); // the notice stays until its button reports the exit
		assertTrue(notice.isShowing() && !splash.isFinishing());
		press(notice, BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertEquals("400 false", results.get(1));

		// Once a package named as the store is installed, the update button starts a view intent
		// for the app's store page.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(game.getPackageManager()).installPackage(store);
		splash();
		press(d = dialog(notice), BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.velrito.tw.lrk", nextIntent().getDataString());
		assertEquals("400 false", results.get(2));

		splash();
		// Cancelling an update that is not forced reports 200 true and goes on to the login page.
		press(dialog(d), BUTTON_NEGATIVE);
		assertEquals("200 true", results.get(3));
		next(VelritoLineLoginActivity.class);
	}

	@Test
	public void oddFailedOrOfflineCheckEndsTheSplash() throws Exception {
		start();
		// An unknown game code is reported as 300, and so is a missing version entry (HTTP 500).
		// No network gives 301 without a request, which is why only two getAnAppVersionInfo
		// requests are recorded.
		setData("gamecode", "OTHER");
		splash();
		await("code 1001", () -> results.size() == 1);
		setData("gamecode", "LRK");
		setData("version", null);
		splash();
		await("HTTP 500", () -> results.size() == 2);
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		check(); // Android runs no further step of an activity that finished in onCreate
		assertTrue(Robolectric.buildActivity(VelritoAdAndVersionActivity.class, nextIntent()).create().get().isFinishing());
		assertEquals(asList("300 false", "300 false", "301 false"), results);
		assertFalse(game.isFinishing());
		assertEquals(str("velrito_no_network"), toast());
		assertEquals(2, requests("getAnAppVersionInfo").size());
	}

	@Test
	public void languageFromTheServerOrTheDevice() throws Exception {
		start();
		setData("version", null); // the version check fails at once, so no logo wait
		String[][] cases = { // flag, custom, system language, expected state
				{ "1", "", "en_US,ja_JP", "x" }, { "0", "en", "", "en" }, { "0", "", "zh_TW", "x" },
				{ "1", "", "en_US,zh_TW", "zh_TW" }, { "0", "zh_TW", "", "zh_TW" } };
		// language(i + 1, ...) waits for the (i+1)-th mobileMgLang reply, because handled keeps
		// every reply seen in this test.
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][3], language(i + 1, cases[i]));
		}
		// The last case, zh_TW, leaves the splash's resources in Traditional Chinese.
		assertEquals(Locale.TRADITIONAL_CHINESE, splash.getResources().getConfiguration().locale);
		RuntimeEnvironment.setQualifiers("zh-rTW");
		// With the device itself in zh-rTW, an empty system list still gives zh_TW, and so does
		// the case where the server's game code is set to another one.
		assertEquals("zh_TW", language(6, "1", "", ""));
		setData("gamecode", "OTHER");
		assertEquals("zh_TW", language(7, "1", "", ""));
	}

	@Test
	public void returningLoginSkipsPrivacyAndKeepsTheServer() throws Exception {
		start();
		click(privacy(), "velrito_privacy_allow");
		String json = awaitLogin(null);

		loginPage(); // a login state is stored: LINE login at once
		json = awaitLogin(json);
		// The stored user preferences are cleared between logins; the login that follows still
		// succeeds with a new session.
		game.getSharedPreferences(VelritoConstant.VELRITO_USER, 0).edit().clear().commit();
		loginPage();
		json = awaitLogin(json);
		assertEquals(1, requests("getNewestAndAssignServer").size()); // then from preferences, then the file
		assertEquals(1, game.getSharedPreferences(VelritoConstant.VELRITO_USER, 0).getAll().size());

		// Switching account shows the login page without logging in by itself: the partner login
		// count stays at three until the button is clicked, and that login then starts no further
		// screen.
		platform.velritoSwitchAccount(game);
		VelritoLineLoginActivity page = next(VelritoLineLoginActivity.class);
		idle();
		assertEquals(3, requests("anPartnerLogin").size());
		click(page, BUTTON);
		awaitLogin(json);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(4, requests("getAnMobileMessage").size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void partnerLoginCountAndMachineCodeErrors() throws Exception {
		start();
		// Not a first login, so the button goes straight to LINE and partner login.
		platform.setIsFirstLogin(game, false);
		VelritoLineLoginActivity page = loginPage();
		// With another game code on the server, partner login is answered with code 1006.
		setData("gamecode", "OTHER");
		click(page, BUTTON);
		awaitHandled("anPartnerLogin", 1);
		assertEquals(str("velrito_partner_1006"), toast());
		Field f = VelritoLineLoginActivity.class.getDeclaredField("partnerLogin");
		f.setAccessible(true);
		for (String code : new String[] { "1004", "1005" }) { // the stand-in's answers to malformed requests only
			((VelritoPartnerLoginAction) f.get(page)).jsonRequestSuccess(new JSONObject("{\"code\":" + code + "}"), 6);
			assertEquals(str("velrito_partner_" + code), toast());
		}
		assertTrue(requests("getAnMobileMessage").isEmpty());
		assertFalse(page.isFinishing());

		setData("gamecode", "LRK");
		synchronized (PlatformServer.state()) { // the stand-in answers only after the LINE login has sent the request
			click(page, BUTTON);
			idle();
		}
		for (int i = 0; i < 1500 && requests("anPartnerLogin").size() < 2; i++) {
			Thread.sleep(10); // the main looper stands still: the reply waits there unhandled
		}
		((Map<String, Object>) PlatformServer.state().get("users")).clear(); // so the count server knows no such user
		// The held partner reply is handled only now. The getAnMobileMessage that follows finds no
		// user, so the page finishes and a new login page is started.
		awaitHandled("getAnMobileMessage", 1);
		assertTrue(page.isFinishing());
		page = next(VelritoLineLoginActivity.class);

		// An empty MAC address stops the next login with velrito_get_mac_fail before any
		// getAnMobileMessage. The total stays at one, and the game's login callback never runs.
		shadowOf(((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("");
		click(page, BUTTON);
		awaitHandled("anPartnerLogin", 3);
		assertEquals(str("velrito_get_mac_fail"), toast());
		assertTrue(page.isFinishing());
		next(VelritoLineLoginActivity.class);
		assertEquals(1, requests("getAnMobileMessage").size());
		assertNull(UE3JavaApp.lastJson);
	}

	@Test
	public void privacyReloadsCancelsAndSurvivesCancelledOrFailedLineLogin() throws Exception {
		start();
		setData("notice.noticeType", 2); // no notice of the type asked for
		VelritoPrivacyActivity privacy = privacy();
		WebView web = (WebView) privacy.findViewById(id("velrito_privacy_web", "id"));
		// With no notice of the requested type, the web view is hidden and the reload button is
		// shown.
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, privacy.findViewById(id("velrito_privacy_reload", "id")).getVisibility());
		setData("notice.noticeType", 1);
		click(privacy, "velrito_privacy_reload");
		awaitHandled("getGameRoomNoticeUrl", 2);
		assertEquals("http://mapps.platform.example/page/privacy.html", shadowOf(web).getLastLoadedUrl());

		// A cancelled LINE login and a failed one each only show a toast: no partner login is
		// sent, and the privacy screen stays open.
		LineAuthManager.nextLoginOutcome = ProgressOfLogin.CANCELED;
		click(privacy, "velrito_privacy_allow");
		await("the cancel message", () -> LGCoreLiteErrorMsg.LOGIN_CANCEL.getMsg().equals(toast()));
		LineAuthManager.nextLoginOutcome = ProgressOfLogin.FAILED;
		click(privacy, "velrito_privacy_allow");
		await("the failure message", () -> "LINE login failed".equals(toast()));
		assertTrue(requests("anPartnerLogin").isEmpty());
		assertFalse(privacy.isFinishing());
		// Cancelling privacy finishes the screen and returns to a new login page.
		click(privacy, "velrito_privacy_cancel");
		assertTrue(privacy.isFinishing());
		next(VelritoLineLoginActivity.class);
	}

	private void start() {
		game = startGame();
		platform = VelritoBasePlatform.getInstance();
		// Every finished request on the game's request queue adds its URL here, whatever the
		// request's outcome.
		GlobalUtil.getRequestQueue(game).addRequestFinishedListener(request -> handled.add(request.getUrl()));
	}

	/** The splash started as LkClient.Login() starts it, its results noted and handed on to LkClient. */
	private VelritoAdAndVersionActivity splash() {
		check();
		return next(VelritoAdAndVersionActivity.class);
	}

	private void check() {
		// Each result is noted as "code close" before LkClient gets it, so results keeps the order
		// in which the splashes reported.
		platform.velritoAdAndVersion(game, (code, close) -> {
			results.add(code + " " + close);
			LkClient.getInstance().onCheckVersionResult(code, close);
		});
	}

	private VelritoLineLoginActivity loginPage() {
		platform.velritoLogin(game, LkClient.getInstance());
		return next(VelritoLineLoginActivity.class);
	}

	/** First login: the login page's button opens the privacy screen, which loads the notice. */
	private VelritoPrivacyActivity privacy() throws Exception {
		click(loginPage(), BUTTON);
		VelritoPrivacyActivity privacy = next(VelritoPrivacyActivity.class);
		awaitHandled("getGameRoomNoticeUrl", 1);
		return privacy;
	}

	/** The language state after the n-th language reply (flag, custom, system language), which a splash asks for. */
	private String language(int n, String... reply) throws Exception {
		setData("language.flag", reply[0]);
		setData("language.and_custom_language", reply[1]);
		setData("language.and_system_language", reply[2]);
		VelritoConstant.VELRITO_LANGUAGE_STATE = "x";
		splash = splash();
		awaitHandled("mobileMgLang", n);
		return VelritoConstant.VELRITO_LANGUAGE_STATE;
	}

	private void awaitHandled(final String url, final int n) throws Exception {
		await(n + " replies of " + url, () -> {
			int c = 0;
			for (String u : handled) {
				c += u.contains(url) ? 1 : 0;
			}
			return c >= n;
		});
	}

	/** The JSON of the next login callback (each login has a new session, so a new JSON). */
	private static String awaitLogin(final String before) throws Exception {
		// A login counts only when its JSON differs from before; each session is new, so a
		// repeated JSON means no new login yet.
		await("the login callback", () -> UE3JavaApp.lastJson != null && !UE3JavaApp.lastJson.equals(before));
		return UE3JavaApp.lastJson;
	}

	private static AlertDialog dialog(final AlertDialog before) throws Exception {
		// Waits until the latest alert dialog is one other than before.
		await("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A dialog button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void click(Activity screen, String name) {
		screen.findViewById(id(name, "id")).performClick();
	}

	/**
	 * Resolves a resource by name in the app's package; getIdentifier returns 0 for an unknown
	 * name, and that fails later at findViewById or getString.
	 */
	private static int id(String name, String type) {
		Context app = RuntimeEnvironment.getApplication();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	private static String str(String name) {
		return RuntimeEnvironment.getApplication().getString(id(name, "string"));
	}
}
