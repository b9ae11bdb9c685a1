/*
 * Reports an invitation between an inviter and an invitee through a signed request. Only the reply
 * code is kept in the inherited map, and nothing is done on failure.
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

public class VelritoLineInviteAction extends JsonRequestAction {

	public VelritoLineInviteAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		map = getEmptyMap();
		int code = response.optInt("code");
		// No other reply field is read; a reply without code stores 0, as optInt returns it.
		map.put("code", code);
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		
	}
	
	public void sendReward(String uid,String mid,String inviteMid,String servercode,String gamecode){
		long time = System.currentTimeMillis();
	
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("inviterUid", uid);
		paramMap.put("inviterLid", mid);
		paramMap.put("inviteeLid", inviteMid);
		paramMap.put("sc", servercode);
		paramMap.put("gc", gamecode);
		paramMap.put("time", time+"");
		String sign="";
		try {
			// The hash covers salt, uid, mid, inviteMid, gamecode, servercode and time in that
			// order. time is the one read at the start, so it matches the time parameter.
			sign = MD5.getMD5("YOUR_REWARD_SIGN_SALT"+uid+mid+inviteMid+gamecode+servercode+time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramMap.put("sign", sign);
		getJsonRequest("http://mactive.platform.example/line.do?method=inviteReward", VelritoConfig.VELRITO_LINE_INVITE_REWARD_TYPE, null, paramMap);
	}

}
