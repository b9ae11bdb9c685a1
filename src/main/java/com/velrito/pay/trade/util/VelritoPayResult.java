/*
 * Pairs a response code with a display message; both are set only in the constructor and never
 * changed afterward.
 */
package com.velrito.pay.trade.util;

/**
 * The outcome of a pay step: the response code (billing's or the platform's) and the message the
 * screen shows for it.
 */
public class VelritoPayResult {
	private int mResponse;
	private String mMessage;

	public VelritoPayResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
