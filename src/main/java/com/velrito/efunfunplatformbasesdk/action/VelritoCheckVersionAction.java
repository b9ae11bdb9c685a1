/*
 * Asks the server for the latest app version. checkVersion posts the game code and version string
 * with a signature over signKey, timestamp and version, and jsonRequestHandle maps the reply. A
 * reply with a code field always sets code in map, and a VelritoVersionInfo is added only when
 * that code is "1000".
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoVersionInfo;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查版本更新的Action
 */
public class VelritoCheckVersionAction extends JsonRequestAction{

	public VelritoCheckVersionAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
		
	}
	
	public void checkVersion(String gameCode,String signKey,String versionCode){
		String timestamp = System.currentTimeMillis()+"";
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("gamecode", gameCode);
		bodyMap.put("realVersionStr", versionCode);
		// Example: signKey "k", timestamp "123" and versionCode "2" are joined into "k1232" before
		// hashing; the same timestamp goes into the body.
		String signature = MD5.getMD5(signKey+timestamp+versionCode);
		bodyMap.put("signature", signature);
		bodyMap.put("mobilefrom" , "android");
		bodyMap.put("timestamp", timestamp);
		String url = "http://mobile.gameplatform.example/Updol/anVerInfo.do?method=getAnAppVersionInfo";
		getJsonRequest(url, VelritoConfig.VELRITO_CHECK_VERSION_TYPE, null, bodyMap);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int flag) {
		map = getEmptyMap();
		// A reply without a code field is treated like a network failure and gets the same code as
		// requestFailHandle.
		if(response.has("code")){
			map.put("code", response.optString("code"));
			if(!"".equals(response.optString("code"))&&"1000".equals(response.optString("code"))){
				VelritoVersionInfo info = new VelritoVersionInfo();
				info.setCode(response.optString("code"));
				info.setUpdateContent(response.optString("update_c"));
				info.setAddContent(response.optString("correct_c"));
				// addtime is read as a long; optLong gives 0 when it is missing or not numeric.
				info.setUpdateTime(response.optLong("addtime"));
				info.setVersion(response.optString("version"));
				info.setIsForce(response.optString("ischeck"));
				info.setMessage(response.optString("message"));
				info.setRealVersion(response.optString("realVersion"));
				info.setGameParkage(response.optString("file_path"));
				map.put("versionInfo" , info);
			}
		}else{
			map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int flag) {
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
		// Unlike the success path, a failure also records the Volley error's message.
		map.put("message", error.getMessage());
	}

}
