/*
 * Exercises the SDK's image and resource helpers against images PlatformServer serves: lookups by
 * name, drawing a bitmap, loading bitmaps over HTTP and from files, and the two image loaders with
 * their caches. Both loaders keep static instances, so freshLoaders clears them before each loader
 * test and the test's new application context becomes the one they use. PlatformServer's request
 * counts show whether an image came from a cache or from the network.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.util.FacebookUtil;
import com.velrito.base.http.ImageRequesHttp;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoadPictureListener;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;
import com.velrito.efunfunplatformbasesdk.util.image.VelritoBitmapUtil;
import com.velrito.efunfunplatformbasesdk.util.image.VelritoLoaderImageUtil;
import com.velrito.tw.lrk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import standin.PlatformServer;

/** Helpers a game or the SDK's screens call: look-ups by name and the image loaders, on the stand-in's images. */
public class ImageHelpersJobTest extends JobTestBase {

	/**
	 * Base path for every image request in these tests; the last segment chooses the image.
	 */
	private static final String IMG = "http://mapps.platform.example/img/";

	@Test
	public void lookUpsAndBitmaps() throws Exception {
		UE3JavaApp game = startGame();
		// The util has to be initialised with a context before getUtil returns it.
		FacebookUtil.initFacebookUtil(game);
		FacebookUtil util = FacebookUtil.getUtil();
		assertEquals("SanGuo", util.getStringByName("velrito_game_name"));
		assertEquals(R.string.line_app_id, util.getStringIdByName("line_app_id"));
		assertEquals(R.id.velrito_login_button_layout, util.getIdByName("velrito_login_button_layout"));
		assertEquals(R.layout.velrito_ranking, util.getLayoutIdByName("velrito_ranking"));
		assertEquals(R.drawable.velrito_login_su, util.getIdByName("velrito_login_su", "drawable"));

		// drawRect is given width 120 and height 40, and the bitmap must come back at exactly that
		// size.
		Bitmap rect = VelritoBitmapUtil.drawRect(game, "<b>SanGuo</b> account", 120, 40, Color.BLUE, 14f);
		assertEquals(Arrays.asList(120, 40), Arrays.asList(rect.getWidth(), rect.getHeight()));
		Bitmap http = VelritoBitmapUtil.getHttpBitmap(IMG + "U0002.png");
		assertEquals(16, http.getWidth());
		assertNull(VelritoBitmapUtil.getHttpBitmap(IMG + "none.do"));
		// The downloaded bitmap, 16 pixels wide, is written to the cache dir and must read back at
		// the same width.
		FileUtil.writeBitmapToFile(http, game.getCacheDir().getPath(), "local.png");
		assertEquals(16, VelritoBitmapUtil.getLocalBitmap(game.getCacheDir() + "/local.png").getWidth());
		assertNull(VelritoBitmapUtil.getLocalBitmap(game.getCacheDir() + "/missing.png"));
	}

	/** VelritoLoaderImageUtil: memory, then file cache, then download; ImageRequesHttp: Volley with the disk cache. */
	@Test
	public void imageLoadersCacheWhatTheyDownload() throws Exception {
		UE3JavaApp game = startGame();
		freshLoaders();
		VelritoLoaderImageUtil.initLoaderImageUtil(game);
		VelritoLoaderImageUtil loader = VelritoLoaderImageUtil.getInstance();
		final List<Object> heard = new ArrayList<Object>();
		VelritoLoadPictureListener listener = new VelritoLoadPictureListener() {
			public void downloadPictureFinash(int code, Bitmap bit) {
				heard.add(code + " " + (bit == null ? null : bit.getWidth()));
			}
		};
		// The empty URL reports code 0 with no bitmap, and the real download reports code 1 with
		// the 16-pixel image, in that order.
		loader.downLoadPicture("", listener);
		loader.downLoadPicture(IMG + "dl.png", listener);
		// in memory now: shown at once; a file already in the cache folder (named by the URL) is read, not fetched
		FileUtil.writeBitmapToFile(VelritoBitmapUtil.getHttpBitmap(IMG + "U0004.png"),
				game.getExternalCacheDir() + "/ImageCache", MD5.getMD5(IMG + "cached.png") + "_cached.png");
		final ImageView fromFile = new ImageView(game), fromMemory = new ImageView(game), faded = new ImageView(game);
		loader.setImageView(fromFile, IMG + "cached.png");
		await("the download and the file", new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 2 && fromFile.getDrawable() != null;
			}
		});
		assertEquals(Arrays.asList((Object) "0 null", "1 16"), heard);
		// dl.png was downloaded above, so it is set from memory synchronously.
		loader.setImageView(fromMemory, IMG + "dl.png");
		assertNotNull(fromMemory.getDrawable());
		assertEquals(0, PlatformServer.requests("cached.png").size());

		ImageRequesHttp.getImageRequest(game, IMG + "U0003.png", faded);
		await("the Volley image", new Callable<Boolean>() {
			public Boolean call() {
				// Volley's ImageLoader hands responses on after 100 ms on the main looper: let that time pass
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return faded.getDrawable() != null;
			}
		});
		// the disk cache has it now: shown at once, without a request
		ImageView again = new ImageView(game);
		ImageRequesHttp.getImageRequest(game, IMG + "U0003.png", again);
		assertNotNull(again.getDrawable());
		// dl.png and U0003.png were each requested exactly once over the whole test.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(PlatformServer.requests("dl.png").size(),
				PlatformServer.requests("U0003.png").size()));
	}

	/** A device without external storage caches in the app's cache; two URLs ending in one file name keep their own. */
	@Test
	public void noExternalStorageAndSameFileNames() throws Exception {
		UE3JavaApp game = startGame();
		freshLoaders();
		// The wrapper returns null for the external cache dir, as a device without external
		// storage would.
		VelritoLoaderImageUtil.initLoaderImageUtil(new ContextWrapper(game) {
			public File getExternalCacheDir() {
				return null;
			}
		});
		final List<Bitmap> got = new ArrayList<Bitmap>();
		VelritoLoadPictureListener listener = new VelritoLoadPictureListener() {
			public void downloadPictureFinash(int code, Bitmap bit) {
				got.add(bit);
			}
		};
		VelritoLoaderImageUtil.getInstance().downLoadPicture(IMG + "a/logo.png", listener);
		VelritoLoaderImageUtil.getInstance().downLoadPicture(IMG + "b/logo.png", listener);
		// Both URLs end in logo.png, and each result must match the pixel of its own URL, so the
		// two cache entries do not overwrite each other.
		await("both pictures", () -> got.size() == 2);
		for (int i = 0; i < 2; i++) {
			Bitmap own = VelritoBitmapUtil.getHttpBitmap(IMG + (i == 0 ? "a" : "b") + "/logo.png");
			assertEquals(own.getPixel(0, 0), got.get(i).getPixel(0, 0));
		}
	}

	private static void freshLoaders() throws Exception {
		// Nulls the static instance fields by reflection; a renamed field fails with
		// NoSuchFieldException.
		for (Field f : new Field[] { VelritoLoaderImageUtil.class.getDeclaredField("imageUtil"),
				ImageRequesHttp.class.getDeclaredField("imageLoader") }) {
			f.setAccessible(true); // they keep the first context of the process; this test has a fresh application
			f.set(null, null);
		}
	}
}
