/*
 * Drives the in-game payment flow end to end against PlatformServer and asserts what each step
 * sends and shows. Each test starts from a logged-in game: storage is mounted, cached logos are
 * gone, the pay platform singleton is reset, the partner login has run and a server is chosen.
 * "ChargeMoney" then opens the pay index, which checks the session and asks for the pay list. The
 * tests then follow the chosen entry to the web pay page or to Google Play billing. Server reply
 * codes decide whether the login page opens, the page closes, or the list area shows or hides. The
 * paid flag of PlayBilling is static and is reset after every test.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.pay.VelritoPayIndexActivty;
import com.velrito.efunfunplatformbasesdk.ui.pay.VelritoWebPayActivity;
import com.velrito.pay.VelritoGooglePayActivity;
import com.velrito.pay.VelritoPayPlatform;
import com.velrito.pay.trade.util.AndroidHttpAccess;
import com.velrito.pay.trade.util.MD5;
import com.velrito.tw.lrk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/** Pay (issue 6): ChargeMoney → pay index (session check 9, pay list 13) → web pay page or Google Play. */
public class PayJobTest extends JobTestBase {

	/**
	 * The game activity started for the current test; goPayPage passes it to
	 * VelritoPayPlatform.getInstance.
	 */
	private UE3JavaApp game;
	/**
	 * The logged-in user; its login id and session id are compared against recorded requests and
	 * the web pay URL.
	 */
	private VelritoUser user;

	@Before
	public void loggedIn() throws Exception {
		// A phone with its storage mounted and no logos kept there yet (they are kept once fetched).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// listFiles returns null when the folder does not exist yet, so the loop checks for null
		// before it deletes anything.
		File[] logos = new File(Environment.getExternalStorageDirectory(), "velrito/LRK").listFiles();
		for (int i = 0; logos != null && i < logos.length; i++) {
			logos[i].delete();
		}
		// Clears the static mPlatform through reflection so getInstance builds a new instance for
		// this test's game instead of keeping the previous test's instance.
		Field pay = VelritoPayPlatform.class.getDeclaredField("mPlatform");
		pay.setAccessible(true);
		pay.set(null, null);
		game = startGame();
		// Partner login at the stand-in (signed as VelritoPartnerLoginAction signs it), then the game's SelectServer.
		String ts = System.currentTimeMillis() + "";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("gamecode", "LRK");
		headers.put("timestamp", ts);
		headers.put("regfrom", "line");
		// Signs the method path, the query and the timestamp joined with no separators, hashed
		// with MD5.
		headers.put("signature", MD5.getMD5("GET/allGame/linelogin.do" + "loginId=U0001" + ts));
		JSONObject reply = new JSONObject(AndroidHttpAccess.httpPost(
				"http://mport.platform.example/login.do?method=anPartnerLogin&loginId=U0001", headers));
		user = new VelritoUser();
		user.setLoginId(reply.getString("userid"));
		user.setSessionid(reply.getString("sessionid"));
		// The pay page reads the session id and uid it sends from LkClient.EUser, so this must be
		// set before "ChargeMoney".
		LkClient.EUser = user;
		// "1001Alpha" becomes sc=1001 and scName=Alpha in the web pay URL and "Server: Alpha" on
		// the Google Play page.
		LkClient.PlatformExecute("SelectServer", "1001Alpha");
	}

	@Test
	public void chargeMoneyOpensTheWebPayPageOfTheChosenEntry() throws Exception {
		final VelritoPayIndexActivty pay = openPay();
		final ListView list = (ListView) pay.findViewById(R.id.eff_pay_list);
		// The list fills from an asynchronous reply, so the test waits until all four entries are
		// rows.
		await("the pay list", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 4);
		// The session check runs before the list is asked for and carries the logged-in uid.
		assertEquals(user.getLoginId(), params(PlatformServer.requests("anCheckSession").get(0)).get("uid"));
		assertEquals(1, PlatformServer.requests("andMgLang.jsp").size());
		assertNull("a passed check opens no login page", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// setUp deleted the cached logos, so each of the four logos must be fetched from
		// PlatformServer again.
		await("the logos", () -> !PlatformServer.requests("/card.png").isEmpty() && !PlatformServer.requests("/atm.png").isEmpty()
				&& !PlatformServer.requests("/creditcard.png").isEmpty() && !PlatformServer.requests("/adv_week.png").isEmpty());
		// the picture row (type 1) hides the pay type; reused for a pay type's row, it shows it again
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(3, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.eff_newpay_name).getVisibility());

		// Row 0 is the "card" entry, so glodCode=card is expected in the URL.
		list.performItemClick(list.getChildAt(0), 0, 0);
		VelritoWebPayActivity web = next(VelritoWebPayActivity.class);
		String url = web.getIntent().getStringExtra("url");
		// Only the prefix up to wireless= is fixed; the wireless value and the trailing ram value
		// are not checked.
		String expected = "http://mapps.platform.example/page/webpay.html?from=android&gameCode=LRK&glodCode=card&wireless=";
		assertTrue(url, url.startsWith(expected));
		assertTrue(url, url.contains("&languageCode=ZH_TW&sessionID=" + user.getSessionid() + "&uid=" + user.getLoginId()
				+ "&sc=1001&scName=Alpha&areaCode=TW&ram="));
		// The page loads exactly the URL it was started with.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.eff_web_pay_view)).getLastLoadedUrl());
		assertTrue(AndroidHttpAccess.httpGet(url).contains("/page/webpay.html"));
	}

	@Test
	public void googlePlayFailsUnpaidAndReportsASignedPurchaseWhenPaid() throws Exception {
		VelritoPayIndexActivty pay = openPay();
		pay.findViewById(R.id.eff_pay_google).performClick();
		VelritoGooglePayActivity google = next(VelritoGooglePayActivity.class);
		// The server name comes from SelectServer and the role name from the "ChargeMoney"
		// argument.
		assertEquals("Server: Alpha Role: Guan Yu", ((TextView) google.findViewById(R.id.velrito_google_pay_info)).getText().toString());
		ListView prices = (ListView) google.findViewById(R.id.velrito_google_pay_list);
		assertEquals(4, prices.getAdapter().getCount());

		// Position 1 is the product reported as lrk_coin_300; the view argument is not needed
		// here, so null is passed.
		prices.performItemClick(null, 1, 1);
		assertEquals("The purchase was not paid, error code: 1", ShadowToast.getTextOfLatestToast());
		// An unpaid purchase reports nothing to PlatformServer.
		assertTrue(PlatformServer.requests("anGooglePay").isEmpty());

		// Static flag; the @After method sets it back to false so it does not leak into later
		// tests.
		PlayBilling.setPaid(true);
		prices.performItemClick(null, 1, 1);
		// The report runs asynchronously, so the test waits for the success toast before reading
		// the request.
		await("the credited purchase", () -> "Purchase complete, the coins are on their way.".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> report = params(PlatformServer.requests("anGooglePay").get(0));
		// Joins six report fields with "|" so a single assertion shows every mismatch at once.
		assertEquals(user.getLoginId() + "|1001|LRK|lrk_coin_300|Alpha|Guan Yu", report.get("uid") + "|" + report.get("sv") + "|"
				+ report.get("gameCode") + "|" + report.get("productId") + "|" + report.get("serverName") + "|" + report.get("roleName"));
		// The orderId in the report must be one that PlatformServer recorded as a purchase.
		assertTrue(((Map<?, ?>) PlatformServer.state().get("purchases")).containsKey(report.get("orderId")));

		// goPayPage: the long form shows server and role, the short form hides that line.
		VelritoPayPlatform.getInstance(game).goPayPage("1002", user.getLoginId(), "LRK", "Beta", "Zhang Fei");
		assertEquals("Server: Beta Role: Zhang Fei",
				((TextView) next(VelritoGooglePayActivity.class).findViewById(R.id.velrito_google_pay_info)).getText().toString());
		// The three-argument form takes no server or role name, so the info line is hidden.
		VelritoPayPlatform.getInstance(game).goPayPage("1002", user.getLoginId(), "LRK");
		assertEquals(View.GONE, next(VelritoGooglePayActivity.class).findViewById(R.id.velrito_google_pay_info).getVisibility());
	}

	@Test
	public void sessionCodesOpenTheLoginPageOrCloseThePayPage() throws Exception {
		// Offline: toast and close, nothing asked.
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is how the pay page sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		VelritoPayIndexActivty pay = openPay();
		assertEquals("Network unavailable, the payment page cannot be opened.", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// Offline, the page closes before any session check is sent.
		assertTrue(PlatformServer.requests("anCheckSession").isEmpty());
		// Restores the network so the next steps reach PlatformServer.
		shadowOf(cm).setActiveNetworkInfo(online);

		// A session the stand-in did not issue (1002): login page in switch-account mode, the list is still asked for.
		user.setSessionid(android.util.Base64.encodeToString("not-the-session".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
		openPay();
		// On 1002 the pay list is still asked for, so its request shows the page got past the
		// session check.
		await("the pay list request", () -> !PlatformServer.requests("andMgLang.jsp").isEmpty());
		Intent login = nextIntent();
		assertEquals(VelritoLineLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("switchaccount", login.getStringExtra("logintype"));
		assertTrue(PlatformServer.requests("anCheckSession").get(0).get("reply").toString().contains("1002"));

		// A failed check (the stand-in answers 500 while its data is broken): toast and close, no list asked for.
		PlatformServer.setData("no.such.value", "x");
		final VelritoPayIndexActivty failed = openPay();
		await("the closing", () -> failed.isFinishing());
		assertEquals("Network error, please check your connection.", ShadowToast.getTextOfLatestToast());
		// Still one list request, the one from the 1002 step: after a failed check no list is
		// asked for.
		assertEquals(1, PlatformServer.requests("andMgLang.jsp").size());
	}

	@Test
	public void listCodesShowOrHideTheList() throws Exception {
		// Another game's list (11000): the list area is hidden.
		PlatformServer.setData("gamecode", "OTHER");
		final View area = openPay().findViewById(R.id.eff_pay_list_root);
		await("the hidden list", () -> area.getVisibility() == View.GONE);

		// 91000 with no entries: the area shows, the list stays hidden.
		PlatformServer.setData("gamecode", "LRK");
		// 91000 with an empty array.
		PlatformServer.setData("payList", "[]");
		final VelritoPayIndexActivty empty = openPay();
		// The count of 2 includes the request from the first step; the hidden loading view marks
		// that the reply has been handled.
		await("the list reply", () -> PlatformServer.requests("andMgLang.jsp").size() == 2
				&& empty.findViewById(R.id.eff_paylist_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.eff_pay_list_root).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.eff_pay_list).getVisibility());

		// The list request fails (the stand-in answers 500 while its pay list is broken): the area is hidden.
		PlatformServer.setData("payList", "broken");
		final View failedArea = openPay().findViewById(R.id.eff_pay_list_root);
		await("the hidden list", () -> failedArea.getVisibility() == View.GONE);
		// Index 2 is this step's request, after the two from the earlier steps.
		assertEquals(500, PlatformServer.requests("andMgLang.jsp").get(2).get("status"));
	}

	@Test
	public void itemTypesNameTheirRowsAndOpenTheirUrls() throws Exception {
		final ListView list = (ListView) openPay().findViewById(R.id.eff_pay_list);
		await("the pay list", () -> list.getChildCount() == 4);
		assertEquals("Game card", ((TextView) list.getChildAt(0).findViewById(R.id.eff_newpay_name)).getText().toString());
		// Row 3 is the picture row, so its name view is hidden.
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.eff_newpay_name).getVisibility());

		list.performItemClick(list.getChildAt(3), 3, 3);
		// A picture entry opens its own page, not the web pay page.
		assertEquals("http://mapps.platform.example/page/adv_week.html", nextIntent().getStringExtra("url"));
	}

	@After
	public void unpaid() {
		PlayBilling.setPaid(false);
	}

	private VelritoPayIndexActivty openPay() {
		// The argument is the role name shown on the Google Play page.
		LkClient.PlatformExecute("ChargeMoney", "Guan Yu");
		return next(VelritoPayIndexActivty.class);
	}

	/** The form body of a recorded request, else its query. */
	@SuppressWarnings("unchecked")
	private static Map<String, String> params(Map<String, Object> request) {
		// Takes the form body first and falls back to the query when the form is empty, so GET and
		// POST requests can be read the same way.
		Map<String, String> form = (Map<String, String>) request.get("params");
		return form.isEmpty() ? (Map<String, String>) request.get("query") : form;
	}
}
