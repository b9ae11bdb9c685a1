/*
 * Caches Volley bitmaps as PNG files named from the URL's hash code and reads them back by
 * decoding the file. putBitmap sums the folder's file sizes first and writes only while the total
 * is under maxBytes; no file is ever removed here.
 */
package com.velrito.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A Volley image cache kept as PNG files in one folder, up to a number of bytes.
 */
public class DiskBitmapCache implements ImageLoader.ImageCache {

	private final File dir;
	private final int maxBytes;

	public DiskBitmapCache(File dir, int maxBytes) {
		this.dir = dir;
		this.maxBytes = maxBytes;
		dir.mkdirs();
	}

	private File fileFor(String url) {
		return new File(dir, String.valueOf(url.hashCode()));
	}

	@Override
	public Bitmap getBitmap(String url) {
		File file = fileFor(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		long used = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				used += f.length();
			}
		}
		// The check comes before writing, so the limit can be passed by one file: with maxBytes
		// 1000 and 990 bytes used, a 500-byte PNG is still written.
		if (used >= maxBytes) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileFor(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// A bitmap that cannot be written is simply not cached.
		}
	}
}
