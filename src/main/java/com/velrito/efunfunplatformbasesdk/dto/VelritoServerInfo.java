/*
 * Carries one game server between the server list, the locally saved last server and the screens.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order: twelve
 * strings, then two ints. Identity rests on serverid alone, so equals and hashCode agree, and
 * hash-based collections treat objects with the same id as one server.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game server (区服) as the server list returns it. Parcelable so screens can pass it as an
 * intent extra. Two objects are equal when they name the same server id.
 */
public class VelritoServerInfo implements Parcelable {
	private String serverid;// 区服ID
	private String name;// 区服名称
	private String address;// 地址
	private String port;// 端口
	private String game;// 游戏
	private String type;// 类型
	private String iswalled;
	private String vers;// 版本
	private String md5;
	private String status;// 状态，"0"为正常
	private String info;// 区服信息
	private String noticeAlt;// 维护公告
	private int isHot;// 0 热门服，其他 新服
	private boolean history;// 是否为本地保存的上次进入服

	public VelritoServerInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A new field must go in at
	 * the same position in both methods, or every later field is read into the wrong slot.
	 */
	protected VelritoServerInfo(Parcel in) {
		serverid = in.readString();
		name = in.readString();
		address = in.readString();
		port = in.readString();
		game = in.readString();
		type = in.readString();
		iswalled = in.readString();
		vers = in.readString();
		md5 = in.readString();
		status = in.readString();
		info = in.readString();
		noticeAlt = in.readString();
		isHot = in.readInt();
		// history is written with writeInt as 1 for true and 0 for false, so any non-zero value
		// reads back as true.
		history = in.readInt() != 0;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIswalled() {
		return iswalled;
	}

	public void setIswalled(String iswalled) {
		this.iswalled = iswalled;
	}

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getNoticeAlt() {
		return noticeAlt;
	}

	public void setNoticeAlt(String noticeAlt) {
		this.noticeAlt = noticeAlt;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	/**
	 * The same server: equal server ids.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof VelritoServerInfo)) {
			return false;
		}
		// Only the server id is compared: two objects for server "3" with different names or
		// status are equal.
		String other = ((VelritoServerInfo) o).serverid;
		// A null id equals only another null id, so two objects with no id set match each other.
		return serverid == null ? other == null : serverid.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, using 0 for a null id, so equal objects
		// always produce equal hashes.
		return serverid == null ? 0 : serverid.hashCode();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents flag is needed.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverid);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(port);
		dest.writeString(game);
		dest.writeString(type);
		dest.writeString(iswalled);
		dest.writeString(vers);
		dest.writeString(md5);
		dest.writeString(status);
		dest.writeString(info);
		dest.writeString(noticeAlt);
		dest.writeInt(isHot);
		dest.writeInt(history ? 1 : 0);
	}

	/**
	 * Android rebuilds the object from a parcel or intent extra through this field, which must be
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<VelritoServerInfo> CREATOR = new Parcelable.Creator<VelritoServerInfo>() {
		@Override
		public VelritoServerInfo createFromParcel(Parcel in) {
			return new VelritoServerInfo(in);
		}

		@Override
		public VelritoServerInfo[] newArray(int size) {
			return new VelritoServerInfo[size];
		}
	};
}
