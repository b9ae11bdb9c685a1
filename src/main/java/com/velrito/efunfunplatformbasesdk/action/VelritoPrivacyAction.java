/*
 * Looks up a game's notice page. getPrivacyUrl posts the game code and notice type, and
 * jsonRequestHandle always sets hasAnnounce in map, true only when the reply carries the notice
 * details.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoPrivacyAction extends JsonRequestAction{

	public VelritoPrivacyAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int flag) {
		map = getEmptyMap();
		if (response.has("code")) {
			// The code field holds either a plain status or a nested object. For an object,
			// optString returns its text form, which matches neither status and falls through to
			// the object branch.
			String code = response.optString("code");
			if (code.equals("1001") || code.equals("1002")) {
				map.put("hasAnnounce", false);
				map.put("code", code);
			} else {
				JSONObject jsonobject = response.optJSONObject("code");
				if (jsonobject != null) {
					map.put("hasAnnounce" , true);
					map.put("gamecode" , jsonobject.optString("gamecode"));
					map.put("noticeUrl" , jsonobject.optString("noticeUrl"));
					map.put("noticeType" , jsonobject.optInt("noticeType"));
				} else {
					// A code that is neither 1001, 1002 nor an object leaves hasAnnounce false and
					// records no code.
					map.put("hasAnnounce", false);
				}
			}
		} else {
			map.put("hasAnnounce", false);
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int flag) {
		
	}
	
	public void getPrivacyUrl(String gameCode , String type){
		Map<String , String> bodyMap = new HashMap<String, String>();
		bodyMap.put("gc", gameCode);
		bodyMap.put("noticeType", type);
		String url = "http://mapps.gameplatform.example/interface/getGameRoomNoticeUrl.jsp";
		getJsonRequest(url, VelritoConfig.VELRITO_LINE_PRIVACY_TYPE, null, bodyMap);
	}

}
