/*
 * Holds one message in a question's conversation. It is built either from plain values or from one
 * JSON object in the detail's answer list. Only the user name can change after construction.
 */
package com.velrito.efunfunplatformbasesdk.dto;

import org.json.JSONObject;

/**
 * One entry in a question's detail: the question itself or an answer. Type "0" is customer
 * service's answer, "1" the user's own text.
 */
public class VelritoQuestionDetailEntity {
	private String content;// 内容
	private String uname;// 用户名
	private String type;// 0 客服，1 用户
	private String date;// 时间

	public VelritoQuestionDetailEntity(String content, String uname, String type, String date) {
		this.content = content;
		this.uname = uname;
		this.type = type;
		this.date = date;
	}

	/**
	 * Reads one item of the detail's answer list: content, uname, type and ctime.
	 */
	public VelritoQuestionDetailEntity(JSONObject json) {
		// optString gives an empty string rather than null for a missing key, so every field built
		// this way is non-null. The time comes from the key ctime.
		this(json.optString("content"), json.optString("uname"), json.optString("type"),
				json.optString("ctime"));
	}

	public String getContent() {
		return content;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}
}
