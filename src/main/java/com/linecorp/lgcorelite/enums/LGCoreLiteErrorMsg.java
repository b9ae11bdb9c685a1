/*
 * The texts carry no code of their own; each call site pairs one with an LGCoreLiteError code
 * inside an LGErrorResponse, as LGLan does.
 */
package com.linecorp.lgcorelite.enums;

/**
 * Messages that go with the LGCoreLiteError codes.
 */
public enum LGCoreLiteErrorMsg {
	NONE("Success"),
	LOGIN_CANCEL("LINE login was canceled."),
	LOGIN_PROFILE_ERROR("Could not get the LINE profile."),
	EXPIRED_ACCESSTOKEN("The LINE access token has expired."),
	NETWORK_ERROR("The network is not available."),
	UNKNOWN_ERROR("Unknown error.");

	private final String msg;

	LGCoreLiteErrorMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
