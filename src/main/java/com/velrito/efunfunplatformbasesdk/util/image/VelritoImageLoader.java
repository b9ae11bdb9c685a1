/*
 * Holds decoded bitmaps in one lazily created LruCache measured in kilobytes, so every caller's
 * puts and gets share one budget.
 */
package com.velrito.efunfunplatformbasesdk.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by URL, sized to an eighth of the app's maximum memory.
 */
public class VelritoImageLoader {

	private static VelritoImageLoader imageLoader;

	private LruCache<String, Bitmap> memoryCache;

	private VelritoImageLoader() {
		// maxMemory is in bytes, so dividing by 1024 gives kilobytes and dividing by 8 takes an
		// eighth: a 64 MB heap gives 8192 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the capacity's unit: a 100 by 100 ARGB_8888 bitmap has 40000 bytes and
				// counts as 39.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static VelritoImageLoader getInstance() {
		if (imageLoader == null) {
			imageLoader = new VelritoImageLoader();
		}
		return imageLoader;
	}

	/**
	 * Keeps the bitmap unless one is already cached under key.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.get(key);
	}
}
