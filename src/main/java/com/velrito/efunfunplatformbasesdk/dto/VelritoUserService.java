/*
 * Pairs a user id with that user's server. Callers can fill the server field by field through
 * setters that forward to the held VelritoServerInfo.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * A user's server: the user id and the server last entered. The server setters fill the held
 * {@link VelritoServerInfo}.
 */
public class VelritoUserService {
	private String userId;// 用户ID
	private VelritoServerInfo serverInfo;// 用户的区服

	public VelritoUserService() {
		// Creates an empty server so that the forwarding setters below always have an object to
		// write into.
		serverInfo = new VelritoServerInfo();
	}

	/**
	 * Keeps the given server object itself, not a copy, so later setter calls change that same
	 * object. It must not be null if the forwarding setters are used.
	 */
	public VelritoUserService(String userId, VelritoServerInfo serverInfo) {
		this.userId = userId;
		this.serverInfo = serverInfo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public VelritoServerInfo getServerInfo() {
		return serverInfo;
	}

	public void setServerid(String serverid) {
		serverInfo.setServerid(serverid);
	}

	public void setName(String name) {
		serverInfo.setName(name);
	}

	public void setAddress(String address) {
		serverInfo.setAddress(address);
	}

	public void setPort(String port) {
		serverInfo.setPort(port);
	}

	public void setGame(String game) {
		serverInfo.setGame(game);
	}

	public void setType(String type) {
		serverInfo.setType(type);
	}

	public void setIswalled(String iswalled) {
		serverInfo.setIswalled(iswalled);
	}

	public void setVers(String vers) {
		serverInfo.setVers(vers);
	}

	public void setMd5(String md5) {
		serverInfo.setMd5(md5);
	}

	public void setStatus(String status) {
		serverInfo.setStatus(status);
	}

	public void setInfo(String info) {
		serverInfo.setInfo(info);
	}
}
