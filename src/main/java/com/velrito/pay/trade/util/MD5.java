/*
 * Hex-encodes the MD5 of a UTF-8 string; for the same input it produces the same text as the MD5
 * class in the encryption package.
 */
package com.velrito.pay.trade.util;

import java.security.MessageDigest;

/**
 * MD5 digest of a text (UTF-8) as lower-case hex, used to sign pay and ranking requests.
 */
public class MD5 {

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so %02x prints exactly two digits: -1
				// prints "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Android.
			throw new RuntimeException(e);
		}
	}
}
