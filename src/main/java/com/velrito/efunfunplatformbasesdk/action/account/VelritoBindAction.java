/*
 * Builds a signed bind request from a user name, password and login id, sends it through the
 * inherited JSON request call, and leaves the outcome in the shared map. A parsed reply always
 * writes its code into the map, and a failed request writes the network error code instead.
 */
package com.velrito.efunfunplatformbasesdk.action.account;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoBindAction extends JsonRequestAction{

	public VelritoBindAction(Context context) {
		super(context);
	}
	@Override
	public void requestBefore() {
		
	}
	public void userBind(String userName, String password,String userId,String signature, String mid) {
		Map<String,String> headers = new HashMap<String, String>();
		// One timestamp string is reused both as a map entry and inside the signed text, so the
		// two always match.
		String times = String.valueOf(System.currentTimeMillis());
		headers.put("gamecode","LRK");
		headers.put("timestamp", times);
		headers.put("regfrom", "line");
		headers.put("username", userName);
		headers.put("password", password);
		headers.put("mobilefrom", "android");
		headers.put("loginId",mid);
		try {
			// For signature "k", mid "7" and times "1000", the MD5 input is "kloginId=71000". If
			// hashing throws, the request still goes out without a signature entry.
			String signData = signature + "loginId="+mid+times;
			String sign = MD5.getMD5(signData);
			headers.put("signature", sign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		getJsonRequest("https://mport.platform.example/login.do?method=anPartnerbind", VelritoConfig.VELRITO_LINE_BIND_TYPE, headers);
	}
	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		map = getEmptyMap();
		// optInt gives 0 when "code" is missing. Only code 1008 also copies the user name into the
		// map.
		int rstCode = response.optInt("code");
		map.put("code", rstCode);
		if(rstCode==1008){
			map.put("username", response.optString("username"));
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}

}
