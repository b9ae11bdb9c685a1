/*
 * Sends a signed request for invite props on behalf of an inviter. It stores the reply code in the
 * inherited map, and nextLevel as well only when code is 1000. Failures are left unhandled, as
 * requestFailHandle is empty.
 */
package com.velrito.efunfunplatformbasesdk.action.invite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoInvitePropsAction extends JsonRequestAction {

	public VelritoInvitePropsAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		map = getEmptyMap();
		int code = response.optInt("code");
		map.put("code", code);
		if(code == 1000){
			map.put("nextLevel", response.optInt("nextLevel"));
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		
	}
	
	public void sendGift(String uid,String mid,int num,String servercode,String gamecode){
		long time = System.currentTimeMillis();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("inviterUid", uid);
		paramMap.put("inviterLid", mid);
		// num travels as decimal text, e.g. 3 becomes "3", and is appended the same way in the
		// sign.
		paramMap.put("num", num+"");
		paramMap.put("sc", servercode);
		paramMap.put("gc", gamecode);
		paramMap.put("time", time+"");
		String sign="";
		try {
			// Concatenation order is salt, uid, mid, num, gamecode, servercode, time, with
			// gamecode before servercode. time is the same value sent as the time parameter.
			sign = MD5.getMD5("YOUR_PROPS_SIGN_SALT"+uid+mid+num+gamecode+servercode+time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramMap.put("sign", sign);
		
		getJsonRequest("http://mactive.platform.example/line.do?method=sendInviteProps", VelritoConfig.VELRITO_LINE_INVITE_PROPS_TYPE, null, paramMap);
	}

}
