/*
 * Codes 1 to 4 each name one finding and UNKNOWN (5) is the fallback; listeners get the constant,
 * not the code.
 */
package com.linecorp.lgcorelite.state;

/**
 * Result of a Litmus (rooting/cheating) check; code 0 is success.
 */
public enum LGLitmusState {
	CLEAR(0),
	ROOTING(1),
	EXIT_APP_MODIFICATION(2),
	EXIT_BLUESTACK(3),
	EXIT_CHEAT(4),
	UNKNOWN(5);

	private final int code;

	LGLitmusState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
