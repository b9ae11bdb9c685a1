/*
 * Carries a logged-in user's session from the login result to listener callbacks and to other
 * screens, which receive it as an intent extra. Its five strings are parcelled in one fixed order:
 * loginId, sessionid, state, userType, value. The Parcel constructor and writeToParcel must share
 * that order.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A logged-in platform user, as the login server returns it. Parcelable so screens can pass it
 * as an intent extra.
 */
public class VelritoUser implements Parcelable {
	private String loginId;// 用户ID
	private String sessionid;// 会话ID
	private String state;// 用户状态
	private String userType;// 用户类型
	private String value;// 服务器返回的ck

	public VelritoUser() {
	}

	/**
	 * Reads the strings in the same order writeToParcel writes them, so a change to one method
	 * must also be made in the other.
	 */
	protected VelritoUser(Parcel in) {
		loginId = in.readString();
		sessionid = in.readString();
		state = in.readString();
		userType = in.readString();
		value = in.readString();
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(sessionid);
		dest.writeString(state);
		dest.writeString(userType);
		dest.writeString(value);
	}

	/**
	 * getParcelableExtra uses this public static CREATOR to rebuild a VelritoUser.
	 */
	public static final Parcelable.Creator<VelritoUser> CREATOR = new Parcelable.Creator<VelritoUser>() {
		@Override
		public VelritoUser createFromParcel(Parcel in) {
			return new VelritoUser(in);
		}

		@Override
		public VelritoUser[] newArray(int size) {
			return new VelritoUser[size];
		}
	};
}
