/*
 * Sets up every job test under Robolectric. Before each test, freshWorld starts and resets
 * PlatformServer, nulls two static SDK singleton fields by reflection, and resets the static
 * fields that LkClient, the game activity and the LINE classes keep between tests. Tests then
 * start the game's activity with startGame. They use await to pump the main looper while replies
 * arrive on other threads, and next to build the activity the SDK asked to start.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velrito.base.http.ImageRequesHttp;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Calls;
import standin.PlatformServer;

/**
 * The world each job runs in: the platform server stand-in, fresh SDK singletons and stand-in records, and the game's
 * activity as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	@Before
	public void freshWorld() throws Exception {
		PlatformServer.start();
		PlatformServer.reset();
		// The private static mPlatform and imageLoader fields are set to null, so a platform or
		// image loader left by an earlier test is not reused.
		Field platform = VelritoBasePlatform.class.getDeclaredField("mPlatform");
		platform.setAccessible(true);
		platform.set(null, null);
		Field images = ImageRequesHttp.class.getDeclaredField("imageLoader");
		images.setAccessible(true);
		images.set(null, null);
		LkClient.EUser = null;
		LkClient.EServerInfo = null;
		UE3JavaApp.lastCode = null;
		UE3JavaApp.lastJson = null;
		Calls.clear();
		ApiClient.postedEvents.clear();
		ApiClient.nextError = null;
		// Unless a test changes this, LINE login succeeds.
		LineAuthManager.nextLoginOutcome = LineLoginFuture.ProgressOfLogin.SUCCESS;
	}

	/** The game's activity, created as the host creates it (LkClient.Init and onCreate run in it). */
	protected UE3JavaApp startGame() {
		return Robolectric.buildActivity(UE3JavaApp.class).setup().get();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void await(String what, Callable<Boolean> condition) throws Exception {
		// Waits up to 30 s. Each pass idles the main looper first, so callbacks posted by
		// background replies run before the condition is checked, then sleeps 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The next screen the SDK started, which must be of the given class, created from its intent. */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent = nextIntent();
		// Fails unless the started intent names this class. The screen is then built from that
		// same intent, so its extras reach onCreate.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Intent nextIntent() {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken once, in the order the SDK started them.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was started");
		}
		return intent;
	}
}
