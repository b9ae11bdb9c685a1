/*
 * The callback a login flow calls with the user and, when one is known, the server to enter, so
 * the game can proceed.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;

public interface VelritoLoginListener {

	/**
	 * Receives the logged-in user and the server to enter; the server is null when none is known.
	 */
	public void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo);
}
