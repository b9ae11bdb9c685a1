/*
 * Reports an ad event by posting the machine id with fixed game and platform fields, then turns
 * the string reply into map. A non-empty reply gives code 1000 plus the raw text, a null or empty
 * reply gives 1001, and a failure gives the network-error code.
 */
package com.velrito.efunfunplatformbasesdk.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.StringRequestAction;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

public class VelritoAdAction extends StringRequestAction{

	public VelritoAdAction(Context context) {
		super(context);
	}

	@Override
	public void stringRequestHandle(String response, int flag) {
		// Starts from a fresh map so that fields from an earlier reply never carry over.
		map = getEmptyMap();
		if(response == null || response.equals("")){
			map.put("code", 1001);
		}else{
			map.put("code", 1000);
			map.put("response", response);
		}
	}
	
	@Override
	public void requestFailHandle(VolleyError error, int flag) {
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}

	public void sendAdAction(String machineId){
		Map<String , String> bodyMap = new HashMap<String, String>();
		bodyMap.put("machineid", machineId);
		bodyMap.put("gamecode", "LRK");
		bodyMap.put("advfrom", "android");
		String url = "http://madv.gameplatform.example/mobileAdv.do?method=mobile_adv_saveuse";
		getStringRequest(url, VelritoConfig.VELRITO_AD_TYPE, null, bodyMap);
	}

	@Override
	public void requestBefore() {
		
	}
	
}
