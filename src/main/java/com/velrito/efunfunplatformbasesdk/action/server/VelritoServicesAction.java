/*
 * Requests the game's server list with a signed header set and turns the JSON array reply into
 * VelritoServerInfo objects plus a status code. getServices sends the request under
 * VELRITO_SERVER_TYPE. stringRequestHandle parses the returned string, copies each known field
 * only when present, and records a success, fail or exception code in a map from getEmptyMap.
 */
package com.velrito.efunfunplatformbasesdk.action.server;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.StringRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoServicesAction extends StringRequestAction {
	private static final String TAG = "VelritoServicesAction";

	public VelritoServicesAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
	}

	/**
	 * 获取服务器列表
	 * 
	 */
	public void getServices() {
		long timestamp = System.currentTimeMillis();
		// The signed string is the request method and path followed by the same timestamp that
		// goes into the timestamp header, so both must come from this one value.
		String calculate = "GET/allGame/listserver.do" + timestamp;
		String signature = MD5.getMD5(calculate);
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("gamecode", "LRK");
		headerMap.put("timestamp", timestamp + "");
		headerMap.put("sitecode", "velrito");
		headerMap.put("mobilefrom", "android");
		headerMap.put("signature", signature);
		getStringRequest("http://mobile.games.example/allGame.do?method=anListserver", VelritoConfig.VELRITO_SERVER_TYPE, headerMap);
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestCode) {

	}

	@Override
	public void stringRequestHandle(String response, int requestCode) {
		VelritoServerInfo serverInfo = null;
		ArrayList<VelritoServerInfo> serverInfos = new ArrayList<VelritoServerInfo>();
		Map<String, Object> map = getEmptyMap();
		try {
			// A reply that is not a JSON array, or an element that is not an object, throws
			// JSONException and lands in the exception branch.
			JSONArray arr = new JSONArray(response);
			for (int i = 0; i < arr.length(); i++) {
				serverInfo = new VelritoServerInfo();
				JSONObject server = arr.getJSONObject(i);
				// Absent keys are skipped, leaving that field at whatever VelritoServerInfo
				// defaults to.
				if (server.has("serverid")) {
					serverInfo.setServerid(server.getString("serverid"));
				}
				if (server.has("name")) {
					serverInfo.setName(server.getString("name"));
				}
				if (server.has("address")) {
					serverInfo.setAddress(server.getString("address"));
				}
				if (server.has("port")) {
					serverInfo.setPort(server.getString("port"));
				}
				if (server.has("game")) {
					serverInfo.setGame(server.getString("game"));
				}
				if (server.has("type")) {
					serverInfo.setType(server.getString("type"));
				}
				if (server.has("iswalled")) {
					serverInfo.setIswalled(server.getString("iswalled"));
				}
				if (server.has("vers")) {
					serverInfo.setVers(server.getString("vers"));
				}
				if (server.has("md5")) {
					serverInfo.setMd5(server.getString("md5"));
				}
				if (server.has("status")) {
					serverInfo.setStatus(server.getString("status"));
				}
				if (server.has("info")) {
					serverInfo.setInfo(server.getString("info"));
				}
				if (server.has("noticeAlt")) {
					serverInfo.setNoticeAlt(server.getString("noticeAlt"));
				}
				// The first server in reply order is the one flagged hot; no other entry gets
				// setIsHot.
				if (i == 0) {
					serverInfo.setIsHot(1);
				}
				serverInfos.add(serverInfo);
				serverInfo = null;
			}
			// An empty array is valid JSON but still yields the fail code, with an empty list
			// stored alongside it.
			if (serverInfos != null && serverInfos.size() > 0) {
				map.put("code", VelritoConstant.VELRITO_SERVERLIST_SUCCESS);
			} else {
				map.put("code", VelritoConstant.VELRITO_SERVERLIST_FAIL);
			}
			map.put("serverInfos", serverInfos);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error serverInfos is not stored, so only the exception code is present.
			map.put("code", VelritoConstant.VELRITO_SERVERLIST_EXCEPTION);

		}
	}
}
