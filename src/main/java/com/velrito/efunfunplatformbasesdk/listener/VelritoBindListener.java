/*
 * The callback the bind flow calls once an account is bound, passing the resulting user.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public interface VelritoBindListener {

	/**
	 * Receives the user after a successful account bind.
	 */
	public void onBindResult(VelritoUser user);
}
