/*
 * Sends a LINE timeline share request and turns the reply into a result code. sendToTimeLine
 * builds the query parameters, signs them with an MD5 digest and passes them to getJsonRequest.
 * The inherited request machinery then calls jsonRequestHandle on a reply or requestFailHandle on
 * a network error. Each handler replaces the shared map with a single "code" entry for whoever
 * reads it afterwards.
 */
package com.velrito.efunfunplatformbasesdk.action.share;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoShareTimeLineAction extends JsonRequestAction {

	public VelritoShareTimeLineAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {

	}

	@Override
	public void jsonRequestHandle(JSONObject result, int requestId) {
		// A fresh map for every reply, so a code from an earlier request never survives; a reply
		// with no "code" field gives 0 through optInt.
		map=getEmptyMap();
		int code = result.optInt("code");
		map.put("code", code);

	}

	@Override
	public void requestFailHandle(VolleyError error, int requestId) {
		error.printStackTrace();
		map=getEmptyMap();
		// Failures are reported through the same "code" key as server replies, so callers read
		// both paths the same way.
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);

	}

	public void sendToTimeLine(String gameCode,String token,String mid,String cid,String text,String version){
		StringBuilder mUrl = new StringBuilder("http://api.example/line.do");
		mUrl.append("?method=timeline");
		
		long time = System.currentTimeMillis();
		String timeStr = String.valueOf(time);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gc", gameCode);
		params.put("token", token);
		params.put("ft", "b1");
		params.put("mid", mid);
		params.put("cid", cid);
		params.put("text", text);
		params.put("cf", "android");
		params.put("version", version);
		params.put("time", timeStr);
		
		// signed fields: key + gc + mid + ft + token + cid + cf + time
		String signSource =
				"YOUR_SIGN_KEY" + gameCode + mid + "b1" + token + cid + "android" + timeStr;
		// The same timeStr goes into both the "time" parameter and the digest, so the receiver can
		// rebuild the sign from the parameters it gets; text and version are sent but are not
		// covered by the sign.
		String sign = MD5.getMD5(signSource);
		
		params.put("sign", sign);
		getJsonRequest(mUrl.toString(), VelritoConfig.VELRITO_LINE_TIME_LINE_TYPE,null, params);
	}

}
