/*
 * Holds the six values that identify a player to customer service. The customer service center
 * fills them once from the user, the server and the role, then stores the object on the platform.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * The player as customer service sees him: game, server, role and user id sent with each question.
 */
public class VelritoCSUser {
	private String gameName;// 游戏名
	private String serverName;// 服务器名
	private String roleName;// 角色名
	private String userId;// 用户ID
	/**
	 * This is a fixed code taken from VelritoConstant.GAME_CODE, whereas gameName is read from the
	 * app's string resources.
	 */
	private String gameCode;// 游戏编码
	private String serverCode;// 游戏服务器编码

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getServerCode() {
		return serverCode;
	}

	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}
}
