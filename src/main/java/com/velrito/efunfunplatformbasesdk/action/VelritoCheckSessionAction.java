/*
 * Checks a user's session with the server. checkSession signs a request built from the user's
 * login id, session id and a millisecond timestamp, and jsonRequestHandle turns the JSON reply
 * into map entries. Both signatures, sid and ds, include the same timestamp that is sent as ts.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.encryption.VelritoBase64;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoCheckSessionAction extends JsonRequestAction{

	public VelritoCheckSessionAction(Context context) {
		super(context);
	}
	
	private String tag = "VelritoCheckSessionAction";

	@Override
	public void requestBefore() {
		
	}

	public void checkSession(VelritoUser user) {
		String ts = System.currentTimeMillis() + "";
		String mf = "android";
		String sid = "";
		String ds = "";
		Map<String , String> bodyMap = new HashMap<String, String>();
		bodyMap.put("uid", user.getLoginId());
		bodyMap.put("mf", mf);
		bodyMap.put("ts", ts);
		bodyMap.put("gamecode", "LRK");
		try {
			// The stored session id is Base64-decoded and read as UTF-8 text before hashing. If
			// decoding or hashing throws, the error is logged and the request still goes out
			// without sid and ds.
			byte[] sessionidByte = VelritoBase64.decode(user.getSessionid());
			sid = new String(sessionidByte, "utf-8");
			sid = MD5.getMD5(sid + user.getLoginId() + ts+"GET/AllGameUserActionanCheckSession");
			bodyMap.put("sid", sid);
			// ds depends only on mf, a fixed string and ts, not on the user.
			ds = MD5.getMD5(mf+"GET/allGame.do/checkSession"+ts);
			bodyMap.put("ds", ds);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			VelritoLog.e(tag, "checkSession UnsupportedEncodingException e ="+e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			VelritoLog.e(tag, "checkSession e ="+e.getMessage());
		}
		String url = "http://mobile.gameplatform.example/allGame.do?method=anCheckSession";
		getJsonRequest(url, VelritoConfig.VELRITO_CHECK_SESSION_TYPE, null, bodyMap);
	}
	
	
	
	@Override
	public void jsonRequestHandle(JSONObject response, int flag) {
		map = getEmptyMap();
		// optInt gives 0 for a missing or non-numeric code, so only a reply whose code reads as
		// 1000 adds ck and key. The code is then stored as a string in every case.
		int code = response.optInt("code");
		if(code == 1000){
			map.put("ck", response.opt("ck"));
			map.put("key", response.opt("key"));
		}
		map.put("code", response.optString("code"));
	}

	@Override
	public void requestFailHandle(VolleyError error, int flag) {
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}

}
