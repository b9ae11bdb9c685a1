/*
 * Decodes Base64 text with Android's default flags.
 */
package com.velrito.efunfunplatformbasesdk.util.encryption;

import android.util.Base64;

/**
 * Base64 decoding (the session id the platform hands out is Base64 text).
 */
public class VelritoBase64 {

	public static byte[] decode(String str) {
		// Malformed input throws IllegalArgumentException; otherwise the raw bytes are returned.
		return Base64.decode(str, Base64.DEFAULT);
	}
}
