/*
 * Concrete action that overrides every hook shown with an empty body: both handle callbacks, both
 * success callbacks, both fail callbacks and requestBefore. Nothing in it reacts to a reply, a
 * failure or the start of a request, so it fills no result map.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.BaseAction;

import org.json.JSONObject;

public class VelritoAction extends BaseAction{


	public VelritoAction(Context context) {
		super(context);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int flag) {
		
	}

    @Override
    public void jsonRequestSuccess(JSONObject response, int flag) {
    }

    @Override
    public void stringRequestHandle(String response, int flag) {

    }

    @Override
    public void stringRequestSuccess(String response, int flag) {

    }

    @Override
    public void requestFailHandle(VolleyError error, int flag) {

    }

    @Override
    public void requestFail(VolleyError error, int flag) {

    }

    @Override
	public void requestBefore() {
		
	}

}
