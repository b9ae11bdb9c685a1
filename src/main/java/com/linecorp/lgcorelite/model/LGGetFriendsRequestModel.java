/*
 * Immutable, with no range check: create stores both values as given, so create(11, 10) asks for
 * friends 11 through 20.
 */
package com.linecorp.lgcorelite.model;

/**
 * A friends page to ask for: the first index (from 1) and how many.
 */
public class LGGetFriendsRequestModel {

	private final int start;
	private final int display;

	private LGGetFriendsRequestModel(int start, int display) {
		this.start = start;
		this.display = display;
	}

	public static LGGetFriendsRequestModel create(int start, int display) {
		return new LGGetFriendsRequestModel(start, display);
	}

	public int start() {
		return start;
	}

	public int display() {
		return display;
	}
}
