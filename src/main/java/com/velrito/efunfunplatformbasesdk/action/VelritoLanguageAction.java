/*
 * Fetches the language settings for a game. getLanguageList posts the game code, and
 * jsonRequestHandle stores the numeric code; only when it equals 91000 does it add the flag, game
 * code, system and custom language strings, and creation time. A failed request leaves just the
 * network-error code.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoLanguageAction extends JsonRequestAction{

	public VelritoLanguageAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}
	
	public void getLanguageList(String gameCode){
		Map<String , String> bodyMap = new HashMap<String, String>();
		bodyMap.put("gamecode", gameCode);
		String url = "http://egdc.gameplatform.example/jsp/mobileMgLang.jsp";
		getJsonRequest(url, VelritoConfig.VELRITO_GET_LANGUAGE_TYPE, null, bodyMap);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int flag) {
		map = getEmptyMap();
		// The code is kept as an int; a missing or non-numeric code becomes 0 and adds no other
		// fields.
		int code = response.optInt("code");
		map.put("code", code);
		if(code == 91000){
			map.put("flag", response.opt("flag"));
			map.put("gamecode", response.optString("gamecode"));
			map.put("systemlanguage", response.optString("and_system_language"));
			map.put("customlanguage", response.optString("and_custom_language"));
			map.put("crtime", response.optString("crtime"));
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int flag) {
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}

}
