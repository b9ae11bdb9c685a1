/*
 * Maps weekday abbreviations to fixed numbers held in each constant's index.
 */
package com.velrito.efunfunplatformbasesdk.util.date;

/**
 * The weekdays as java.util.Date.toString() abbreviates them, numbered as the server's reset
 * days are: Monday 1 to Sunday 7.
 */
public enum WeekDayEnum {
	Mon(1), Tue(2), Wed(3), Thu(4), Fri(5), Sat(6), Sun(7);

	private final int index;

	private WeekDayEnum(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The number of the weekday a Date.toString() text starts with ("Fri Mar 06 ..." gives 5);
	 * 0 when it starts with none.
	 */
	public int getIndexByString(String date) {
		for (WeekDayEnum day : values()) {
			// Matches on the constant's exact mixed-case name, so "fri ..." or a localized day
			// name gives 0, and a null date throws NullPointerException.
			if (date.startsWith(day.name())) {
				return day.index;
			}
		}
		return 0;
	}
}
