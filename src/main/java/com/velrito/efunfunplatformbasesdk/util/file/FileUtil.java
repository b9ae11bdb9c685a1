/*
 * Reads and writes whole files addressed by a directory plus a file name: UTF-8 text, PNG bitmaps,
 * and recursive deletion. The writers create the directory first and overwrite any existing file.
 * readFile and writeFile are symmetric, so text saved by one comes back unchanged from the other.
 */
package com.velrito.efunfunplatformbasesdk.util.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small text and bitmap files kept in a directory by name.
 */
public class FileUtil {

	/**
	 * Deletes the file, or the directory with everything in it.
	 */
	public static void deleteFiles(File file) {
		// Children go first because File.delete fails on a non-empty directory; a failed delete
		// passes silently because its result is never checked.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles gives null when the directory cannot be listed, and the recursion is then
			// skipped.
			if (children != null) {
				for (File child : children) {
					deleteFiles(child);
				}
			}
		}
		file.delete();
	}

	public static boolean isFileExist(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * The file's text (UTF-8).
	 */
	public static String readFile(String dir, String name) throws IOException {
		// A missing file throws FileNotFoundException before the try, so there is nothing to
		// close.
		InputStream in = new FileInputStream(new File(dir, name));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1, so the whole file ends up in
			// memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only after all bytes are collected keeps a multi-byte character that spans
			// two chunks intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the text (UTF-8) over the file, making the directory when needed.
	 */
	public static void writeFile(String dir, String name, String text) throws IOException {
		new File(dir).mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Saves the bitmap as PNG, making the directory when needed; a failure is printed, not thrown.
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String dir, String name) {
		try {
			new File(dir).mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				// PNG is lossless, so the quality value 100 has no effect; the boolean result of
				// compress is dropped.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The decoded bitmap, or null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getBitMapByFile(String dir, String name) {
		return BitmapFactory.decodeFile(new File(dir, name).getPath());
	}
}
