/*
 * Base for actions that handle only JSON replies. It gives stringRequestHandle an empty body, so
 * subclasses write just the JSON and failure handlers.
 */
package com.velrito.base.core.ext;

import android.content.Context;

import com.velrito.base.core.BaseAction;

/**
 * 
 * Action 的拓展类
 * 当调用方只要求用 JsonObject 来处理返回结果的时候可以使用，
 * 这个类会屏蔽 String 的处理方法
 * 
 */
public abstract class JsonRequestAction extends BaseAction {

	public JsonRequestAction(Context context) {
		super(context);
	}

	public void stringRequestHandle(String response, int flag) {

	}
}
