/*
 * Formats a count of seconds as a zero-padded clock string.
 */
package com.velrito.efunfunplatformbasesdk.util.date;

/**
 * Time formatting helpers.
 */
public class TimeUtil {

	/**
	 * Seconds as "HH:mm:ss" (e.g. 3725 gives "01:02:05"); zero or less gives "00:00:00".
	 */
	public static String secToTime(int time) {
		if (time <= 0) {
			return "00:00:00";
		}
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
	}

	/**
	 * Pads only single digits, so 100 hours or more print in full: 360000 seconds gives
	 * "100:00:00".
	 */
	private static String unitFormat(int i) {
		return i < 10 ? "0" + i : String.valueOf(i);
	}
}
