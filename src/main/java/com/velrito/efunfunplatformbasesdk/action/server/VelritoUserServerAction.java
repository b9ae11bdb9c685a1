/*
 * Asks for the server a logged-in user should enter and parses the JSON reply into a map. Both
 * request methods hit the same endpoint with user and game headers; getServer also adds a
 * servercode header and uses a different request code. jsonRequestHandle reads code and message
 * from every reply, then builds a server object only for request codes 24 and 23 when code is
 * 9001. Failures reset the map to a network-error code.
 */
package com.velrito.efunfunplatformbasesdk.action.server;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录后用户可选服务器接口
 */
public class VelritoUserServerAction extends JsonRequestAction {

	public VelritoUserServerAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
	}

	public void getServerByNewUser(String userId) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("userid", userId);
		header.put("gamecode", "LRK");
		getJsonRequest("http://mobile.games.example/allGame.do?method=getNewestAndAssignServer", VelritoConfig.VELRITO_NEW_LOGIN_SERVER_TYPE, header);
	}

	public void getServer(String userId, String code) {
		Map<String, String> header = new HashMap<String, String>();
		header.put("userid", userId);
		header.put("gamecode", "LRK");
		header.put("servercode", code);
		getJsonRequest("http://mobile.games.example/allGame.do?method=getNewestAndAssignServer", VelritoConfig.VELRITO_LOGIN_SERVER_TYPE, header);
	}

	@Override
	public void stringRequestSuccess(String response, int requestCode) {
	}

	@Override
	public void jsonRequestHandle(JSONObject json, int requestCode) {
		VelritoLog.e("kai", json.toString());
		// The map is replaced on every reply, so nothing from an earlier request survives.
		map = getEmptyMap();
		int code = json.optInt("code");
		map.put("code", code);
		map.put("message", json.optString("message"));
		if (requestCode == 24) {
			if (code == 9001) {
				VelritoUserService server = new VelritoUserService();
				JSONObject j = json.optJSONObject("server");
				server.setPort(j.optString("port"));
				// serverid is set twice, first from the top-level server_code and then from the
				// nested server object; the later value is the one that remains.
				server.setServerid(json.optString("server_code"));
				server.setStatus(j.optString("status"));
				server.setGame(j.optString("game"));
				server.setType(j.optString("type"));
				server.setIswalled(j.optString("iswalled"));
				server.setInfo(j.optString("info"));
				server.setName(j.optString("name"));
				server.setServerid(j.optString("serverid"));
				server.setAddress(j.optString("address"));
				server.setMd5(j.optString("md5"));
				server.setVers(j.optString("vers"));
				map.put("userService", server);
			}
		} else if (requestCode == 23) {
			if (code == 9001) {
				// This branch builds a VelritoServerInfo instead of a VelritoUserService, stores
				// it under serverinfo, and also copies noticeAlt as a separate map entry.
				VelritoServerInfo server = new VelritoServerInfo();
				JSONObject j = json.optJSONObject("server");
				server.setPort(j.optString("port"));
				server.setServerid(json.optString("server_code"));
				server.setStatus(j.optString("status"));
				server.setGame(j.optString("game"));
				server.setType(j.optString("type"));
				server.setIswalled(j.optString("iswalled"));
				server.setInfo(j.optString("info"));
				server.setName(j.optString("name"));
				server.setServerid(j.optString("serverid"));
				server.setAddress(j.optString("address"));
				server.setMd5(j.optString("md5"));
				server.setVers(j.optString("vers"));
				map.put("serverinfo", server);
				map.put("noticeAlt", j.optString("noticeAlt"));
			}
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestCode) {
		// A failed request discards any earlier result and leaves only the network-error code,
		// with no message.
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}
}
