/*
 * Holds one ranking entry whose natural order compares fighting score alone, so two entries with
 * equal scores compare as 0 whatever their uid.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * One friend's entry in the ranking: platform uid, LINE mid (lid), fighting score and server.
 * Sorting puts the highest fighting score first.
 */
public class VelritoRankUser implements Comparable<VelritoRankUser> {
	private String uid;// 平台用户ID
	private String lid;// LINE mid
	private int fighting;// 战斗力
	private String serverid;// 区服ID

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public int getFighting() {
		return fighting;
	}

	public void setFighting(int fighting) {
		this.fighting = fighting;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	/**
	 * Higher fighting score comes first.
	 */
	@Override
	public int compareTo(VelritoRankUser another) {
		// The arguments are swapped to reverse the order. With scores 500 and 300, compare(500,
		// 300) is positive, so the 300 entry sorts after. Integer.compare cannot overflow the way
		// a subtraction could.
		return Integer.compare(another.fighting, fighting);
	}
}
