/*
 * Holds the version check answer: return code and message, the newer version's name and number,
 * what it adds and fixes, when it was updated, whether the update is forced, and where its package
 * is downloaded.
 */
package com.velrito.efunfunplatformbasesdk.dto;

/**
 * The newest app version as the version server returns it.
 */
public class VelritoVersionInfo {
	private String code;// 返回码
	private String updateContent;// 更新内容
	private String addContent;// 修正内容
	/**
	 * Stored as a long, unlike every other field here, which is a string.
	 */
	private long updateTime;// 更新时间
	private String version;// 版本名
	/**
	 * Kept as a string, so the forced case must be tested with "1".equals rather than as a number.
	 */
	private String isForce;// "1" 强制更新
	private String message;
	private String realVersion;// 版本号
	private String gameParkage;// 安装包地址

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getAddContent() {
		return addContent;
	}

	public void setAddContent(String addContent) {
		this.addContent = addContent;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRealVersion() {
		return realVersion;
	}

	public void setRealVersion(String realVersion) {
		this.realVersion = realVersion;
	}

	public String getGameParkage() {
		return gameParkage;
	}

	public void setGameParkage(String gameParkage) {
		this.gameParkage = gameParkage;
	}
}
