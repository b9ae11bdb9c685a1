/*
 * Requests the invite configuration for a user, server, game and language, and turns the JSON
 * reply into the inherited result map. getLineConfig builds signed parameters and sends them
 * through getJsonRequest under the invite-config request type. jsonRequestHandle then fills map
 * with code and, only when code is 1000, the counts, a sorted levelList and the texts of the first
 * data entry. requestBefore and requestFailHandle do nothing, so a failed request never assigns
 * map here.
 */
package com.velrito.efunfunplatformbasesdk.action.invite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VelritoInviteConfigAction extends JsonRequestAction {

	public VelritoInviteConfigAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		// Every reply starts from getEmptyMap, and code is stored whatever its value (a missing
		// code reads as 0 through optInt).
		map = getEmptyMap();
		int code = response.optInt("code");
		map.put("code", code);
		if(code == 1000){
			map.put("inviteNum", response.optInt("inviteNum"));
			map.put("levelNum", response.optInt("levelNum"));
			map.put("currentLevel", response.optInt("currentLevel"));
			// level is a comma list, so "30,10,20" gives the pieces "30", "10" and "20".
			String[] infoArray = response.optString("level").split(",");
			// an empty level splits into one empty string: no levelList then
			if(infoArray[0].length() > 0){
				List<Integer> list = new ArrayList<Integer>();
				for(int i=0;i<infoArray.length;i++){
					// Integer.valueOf throws NumberFormatException on a piece that is not a plain
					// integer, such as " 20" with a space.
					list.add(Integer.valueOf(infoArray[i]));
				}
				// Sorts ascending, so the example above ends as [10, 20, 30] under levelList.
				Collections.sort(list, new Comparator<Integer>() {

					@Override
					public int compare(Integer t1, Integer t2) {
						return t1.compareTo(t2);
					}
				});
				map.put("levelList", list);
			}
			JSONArray infoData = response.optJSONArray("data");
			// Only element 0 of data is read; a missing or empty array leaves content, vertical
			// and horizontal out of the map.
			if(infoData != null && infoData.length()>0){
				JSONObject inviteObject = infoData.optJSONObject(0);
				map.put("content", inviteObject.optString("content"));
				map.put("vertical", inviteObject.optString("vertical"));
				map.put("horizontal", inviteObject.optString("horizontal"));
			}
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		
	}
	
	public void getLineConfig(String uid,String servercode,String gamecode,String languagecode){
		long time = System.currentTimeMillis();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", uid);
		paramMap.put("code", languagecode);
		paramMap.put("sc", servercode);
		paramMap.put("comefrom", "android");
		paramMap.put("gc", gamecode);
		paramMap.put("time", time+"");
		String sign="";
		try {
			// The signed string runs salt, uid, languagecode, "android", gamecode, servercode,
			// time, and that order is not the order of the parameters. The same time value goes
			// into the time parameter, so the server can rebuild the hash. If MD5 throws, sign
			// stays empty and the request is still sent.
			sign = MD5.getMD5("YOUR_CONFIG_SIGN_SALT" + uid + languagecode + "android" + gamecode + servercode + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramMap.put("sign", sign);
		getJsonRequest("http://mactive.platform.example/line.do?method=getConfigInfo", VelritoConfig.VELRITO_LINE_INVITE_CONFIG_TYPE, null, paramMap);
	}

}
