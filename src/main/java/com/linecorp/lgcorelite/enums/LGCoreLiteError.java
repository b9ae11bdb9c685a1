/*
 * Codes go by thousands: 1xxx for login, 2xxx for the token and channel API, 3xxx for the network
 * and 9999 for anything else. getCode gives the number put into LGErrorResponse.
 */
package com.linecorp.lgcorelite.enums;

/**
 * Error codes LGCoreLite reports; NONE (0) means no error.
 */
public enum LGCoreLiteError {
	NONE(0),
	LOGIN_CANCEL(1001),
	LOGIN_FAIL_EXPIRED_ACCESSTOKEN(1002),
	LOGIN_PROFILE_ERROR(1003),
	EXPIRED_ACCESSTOKEN(2001),
	CHANNEL_API_FAIL(2002),
	NETWORK_ERROR(3001),
	UNKNOWN(9999);

	private final int code;

	LGCoreLiteError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
