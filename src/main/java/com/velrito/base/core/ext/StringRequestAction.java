/*
 * Base for actions that handle only string replies. It gives jsonRequestHandle an empty body, so
 * subclasses such as the ad action override only the string and failure handlers.
 */
package com.velrito.base.core.ext;

import android.content.Context;

import com.velrito.base.core.BaseAction;

import org.json.JSONObject;

/**
 * 
 * Action 的拓展类 当调用方只要求用 String 来处理返回结果的时候可以使用， 这个类会屏蔽 JsonObject 的处理方法
 * 
 */
public abstract class StringRequestAction extends BaseAction {

	public StringRequestAction(Context context) {
		super(context);
	}

	public void jsonRequestHandle(JSONObject response, int flag) {

	}
}
