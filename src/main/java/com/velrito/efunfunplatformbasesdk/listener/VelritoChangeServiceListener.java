/*
 * The callback the server chooser calls, passing the player's chosen server.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoChangeServiceListener {

	/**
	 * Receives the server the player picked.
	 */
	public void changeSuccess(VelritoServerInfo serverInfo);
}
