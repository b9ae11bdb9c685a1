/*
 * LGLan reports FAIL only when there is no network; every other request is SUCCESS.
 */
package com.linecorp.lgcorelite.state;

/**
 * Result of a notice request (LGCoreLiteAPI.getNotice); code 0 is success.
 */
public enum LGLanState {
	SUCCESS(0),
	FAIL(1);

	private final int code;

	LGLanState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
