/*
 * Sent to onLoginResult together with LGLoginData and an LGErrorResponse.
 */
package com.linecorp.lgcorelite.state;

/**
 * Result of a LINE login; code 0 is success.
 */
public enum LGLoginState {
	SUCCESS(0),
	CANCEL(1),
	FAIL(2);

	private final int code;

	LGLoginState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
