/*
 * Immutable. create takes an int, so code() is never null for instances made through it, and
 * create is the only way in because the constructor is private.
 */
package com.linecorp.lgcorelite.model;

/**
 * An error code (0 = none) and its message.
 */
public class LGErrorResponse {

	private final Integer code;
	private final String msg;

	private LGErrorResponse(Integer code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public static LGErrorResponse create(int code, String msg) {
		return new LGErrorResponse(code, msg);
	}

	public Integer code() {
		return code;
	}

	public String msg() {
		return msg;
	}
}
