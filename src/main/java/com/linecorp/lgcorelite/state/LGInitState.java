/*
 * init returns the first failing check, so NETWORK_ERROR wins over LITMUS_INIT_FAIL.
 */
package com.linecorp.lgcorelite.state;

/**
 * Result of LGCoreLiteAPI.init(); code 0 is success.
 */
public enum LGInitState {
	SUCCESS(0),
	NETWORK_ERROR(1),
	LITMUS_INIT_FAIL(2);

	private final int code;

	LGInitState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
