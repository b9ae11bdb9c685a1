/*
 * Checked exception that carries a VelritoPayResult. The overloads taking a response code and
 * message build that result first, and every constructor ends in the result-and-cause one.
 */
package com.velrito.exception;

import com.velrito.pay.trade.util.VelritoPayResult;

/**
 * Wraps an VelritoPayResult; the exception message comes from the result.
 */
public class VelritoPayException extends Exception {
	VelritoPayResult mResult;

	public VelritoPayException(VelritoPayResult r) {
		this(r, null);
	}

	public VelritoPayException(int response, String message) {
		this(new VelritoPayResult(response, message));
	}

	public VelritoPayException(VelritoPayResult r, Exception cause) {
		// r must be non-null, because its message is read here.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public VelritoPayException(int response, String message, Exception cause) {
		this(new VelritoPayResult(response, message), cause);
	}

	public VelritoPayResult getResult() {
		return mResult;
	}
}
