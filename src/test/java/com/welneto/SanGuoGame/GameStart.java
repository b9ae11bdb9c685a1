/*
 * Plays a whole login the way a player would and prints a trace rather than checking details. It
 * starts the game and calls LkClient.Login. It then loops on the main looper, building each
 * started activity from its intent and tapping the LINE login and privacy allow buttons, until
 * UE3JavaApp records the login callback or 60 seconds pass. Before each printed line, say prints
 * the server requests answered since the last line, tracked by the static printed index.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoPrivacyActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;

/**
 * The start (README): the platform server stand-in, the game's activity under Robolectric, LkClient.Login(), each screen
 * tapped through as a player would, and what the SDK did. Run only by
 * {@code mvn -B -ntp test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
public class GameStart extends JobTestBase {

	private static int printed;

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Reset so this run's trace starts from the first recorded request.
		printed = 0;
		startGame();
		say("game: UE3JavaApp started, LkClient.Init and onCreate done; LkClient.Login()");
		LkClient.Login();
		VelritoPrivacyActivity privacy = null;
		long end = System.currentTimeMillis() + 60000;
		while (UE3JavaApp.lastJson == null && System.currentTimeMillis() < end) {
			// Idling runs the queued main-thread work; then at most one started intent is taken on
			// each pass.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				say("screen: " + screen.getSimpleName());
				// setup runs the activity's lifecycle, so its layout exists before anything is
				// tapped.
				Activity a = Robolectric.buildActivity(screen, intent).setup().get();
				if (a instanceof VelritoLineLoginActivity) {
					tap(a, "velrito_login_button_layout", "log in with LINE");
				} else if (a instanceof VelritoPrivacyActivity) {
					privacy = (VelritoPrivacyActivity) a;
				}
			} else if (intent != null) {
				say("intent: " + intent.getAction() + " " + intent.getDataString());
			}
			// The privacy screen is tapped only once its WebView has loaded a URL. That can happen
			// on a later pass, which is why the activity is kept across iterations.
			if (privacy != null) {
				String url = shadowOf((WebView) privacy.findViewById(id(privacy, "velrito_privacy_web"))).getLastLoadedUrl();
				if (url != null) {
					say("privacy notice shown: " + url);
					tap(privacy, "velrito_privacy_allow", "allow");
					privacy = null;
				}
			}
			// The short pause lets background requests progress between passes.
			Thread.sleep(20);
		}
		say(UE3JavaApp.lastJson == null ? "no login callback within 60 s"
				: "callback: NativeCallback_FinishLogin(" + UE3JavaApp.lastCode + ", " + UE3JavaApp.lastJson + ")");
		assertNotNull(UE3JavaApp.lastJson);
	}

	/** The requests the server stand-in answered since the last call: method, host, path (and method parameter), status, code. */
	@SuppressWarnings("unchecked")
	private static void printRequests() {
		List<Map<String, Object>> all = PlatformServer.requests();
		// printed moves through the list, so each request is printed exactly once across calls.
		for (; printed < all.size(); printed++) {
			Map<String, Object> r = all.get(printed);
			String method = ((Map<String, String>) r.get("query")).get("method");
			String reply = (String) r.get("reply");
			String code = "";
			try {
				// Parsing runs from the first '{' to the last '}', so replies wrapped in other
				// text still parse. A code that is itself an object is shown by its noticeUrl, and
				// unparsable replies are quoted only when non-empty and at most 40 characters
				// long.
				Object c = new JSONObject(reply.substring(reply.indexOf('{'), reply.lastIndexOf('}') + 1)).opt("code");
				code = c instanceof JSONObject ? " notice " + ((JSONObject) c).optString("noticeUrl") : " code " + c;
			} catch (Exception notJson) {
				code = reply.isEmpty() || reply.length() > 40 ? "" : " \"" + reply + "\"";
			}
			System.out.println("START request: " + r.get("method") + " " + r.get("host") + r.get("path") + (method == null ? "" : "?method=" + method)
					+ " -> " + r.get("status") + code);
		}
	}

	private static void tap(Activity screen, String view, String what) {
		say("tap: " + what);
		screen.findViewById(id(screen, view)).performClick();
	}

	private static int id(Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** Prints the requests answered so far first, so the lines keep the order things happened in. */
	private static void say(String line) {
		printRequests();
		System.out.println("START " + line);
	}
}
