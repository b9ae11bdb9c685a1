/*
 * Callback that reports how a share action ended as an int code.
 */
package com.velrito.efunfunplatformbasesdk.listener;

public interface VelritoShareListener {
	
	public void shareResult(int code);
}
