/*
 * The callback for the lookup of a user's server; check for status -1 before using the server,
 * which is null in that case.
 */
package com.velrito.efunfunplatformbasesdk.listener;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;

public interface VelritoUserServiceListener {

	/**
	 * Receives the server's status (-1 on failure), its notice or the error text, and the server
	 * (null on failure).
	 */
	public void onUserServiceResult(int status, String message, VelritoServerInfo serverInfo);
}
