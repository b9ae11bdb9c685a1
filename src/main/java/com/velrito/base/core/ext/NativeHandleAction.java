/*
 * Base for actions that send no network request. It gives empty bodies to both response handlers
 * and to requestBefore, so a subclass need override none of these hooks and only adds its own
 * methods.
 */
package com.velrito.base.core.ext;

import android.content.Context;

import com.velrito.base.core.BaseAction;

import org.json.JSONObject;

/**
 * 
 * Action的拓展类 
 * 这个类的产生是给即使不需要跟服务器交互，而需要以Action
 * 方式来处理的时候，
 * 例如需要跟本地 Sqlite 的交互，
 * 如果不需要做网络请求可以继承这个类
 */
public abstract class NativeHandleAction extends BaseAction {

	public NativeHandleAction(Context context) {
		super(context);
	}

	public void jsonRequestHandle(JSONObject response, int flag) {

	}

	public void stringRequestHandle(String response, int flag) {

	}

	public void requestBefore() {

	}
}
