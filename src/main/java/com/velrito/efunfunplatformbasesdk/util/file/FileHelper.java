/*
 * Writes byte arrays to external storage after checking the card's state and free space. Those two
 * failures are reported through their own checked exceptions, separately from an IOException
 * raised by the write itself.
 */
package com.velrito.efunfunplatformbasesdk.util.file;

import android.os.Environment;

import com.velrito.exception.SDNotEnouchSpaceException;
import com.velrito.exception.SDUnavailableException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files on the SD card (external storage).
 */
public class FileHelper {

	public static boolean isFileExist(File file) {
		return file.exists();
	}

	/**
	 * True when the SD card is mounted for reading and writing.
	 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the data to the file at path, making its directory when needed.
	 */
	public static void writeFile(byte[] data, String path)
			throws IOException, SDUnavailableException, SDNotEnouchSpaceException {
		if (!isSdCardAvailable()) {
			throw new SDUnavailableException("SD card is not available");
		}
		// Compares the volume's usable space with the data's length alone, so a write that just
		// fits passes.
		if (Environment.getExternalStorageDirectory().getUsableSpace() < data.length) {
			throw new SDNotEnouchSpaceException("SD card has not enough space");
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			// The mkdirs result is ignored; a directory that could not be made surfaces as an
			// IOException from the FileOutputStream.
			parent.mkdirs();
		}
		// FileOutputStream truncates an existing file, so the new data replaces it entirely.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			// Runs even when write throws, so the descriptor is released; an exception from close
			// replaces a pending write error.
			out.close();
		}
	}
}
