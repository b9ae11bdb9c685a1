/*
 * Observable base for network actions. A subclass calls getJsonRequest or getStringRequest with a
 * type number, Volley runs the request, and the matching handler runs before observers get a Form.
 * The handlers fill the shared map, so the Form carries that data along with the type and a
 * success flag. requestBefore runs synchronously before queueing, and every result, a JSON parse
 * failure included, ends in one notification.
 */
package com.velrito.base.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrito.base.utils.GlobalUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every action: sends a request through Volley and tells its observers the result as a
 * {@link Form}. Headers become HTTP headers; params, when given, are sent as a form body (POST).
 */
public abstract class BaseAction extends Observable {

	protected Context context;
	/**
	 * The map a Form hands out; handlers write here, and each new Form gets this same object, not
	 * a copy.
	 */
	protected Map<String, Object> map = new HashMap<String, Object>();

	public BaseAction(Context context) {
		this.context = context;
	}

	/** Starts a new result map, kept as the one observers see. */
	public Map<String, Object> getEmptyMap() {
		// Earlier Forms keep the old map, so replacing it does not change what past observers saw.
		map = new HashMap<String, Object>();
		return map;
	}

	public void getJsonRequest(String url, int type, Map<String, String> headers) {
		getJsonRequest(url, type, headers, null);
	}

	public void getJsonRequest(String url, int type, Map<String, String> headers, Map<String, String> params) {
		send(url, type, headers, params, true);
	}

	public void getStringRequest(String url, int type, Map<String, String> headers) {
		getStringRequest(url, type, headers, null);
	}

	public void getStringRequest(String url, int type, Map<String, String> headers, Map<String, String> params) {
		send(url, type, headers, params, false);
	}

	private void send(String url, final int type, final Map<String, String> headers, final Map<String, String> params,
			final boolean json) {
		requestBefore();
		// params alone picks the method: null gives GET, and any map, even an empty one, gives
		// POST.
		Request<String> request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!json) {
							stringRequestSuccess(response, type);
							return;
						}
						try {
							jsonRequestSuccess(new JSONObject(response), type);
						} catch (JSONException e) {
							// Bad JSON is reported as a Volley ParseError, so observers see
							// success false.
							requestFail(new ParseError(e), type);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestFail(error, type);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Null headers fall back to Volley's defaults.
				return headers == null ? super.getHeaders() : headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// Every request goes to the network; Volley's response cache is skipped.
		request.setShouldCache(false);
		GlobalUtil.getRequestQueue(context).add(request);
	}

	public void jsonRequestSuccess(JSONObject response, int flag) {
		jsonRequestHandle(response, flag);
		// The handler runs before notify, so the map is filled when observers read it.
		notifyForm(flag, true);
	}

	public void stringRequestSuccess(String response, int flag) {
		stringRequestHandle(response, flag);
		notifyForm(flag, true);
	}

	public void requestFail(VolleyError error, int flag) {
		requestFailHandle(error, flag);
		notifyForm(flag, false);
	}

	protected void notifyForm(int flag, boolean success) {
		// notifyObservers does nothing unless setChanged is called first.
		setChanged();
		notifyObservers(new Form(flag, map, success));
	}

	public abstract void jsonRequestHandle(JSONObject response, int flag);

	public abstract void stringRequestHandle(String response, int flag);

	public abstract void requestFailHandle(VolleyError error, int flag);

	public abstract void requestBefore();
}
