/*
 * Fetches the customer-service phone list and turns the reply into phone-and-area objects stored
 * in the shared map. On success only "cslist" is written and no code is stored. A failed request
 * stores only the network error code.
 */
package com.velrito.efunfunplatformbasesdk.action.cs;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCsPhoneInfo;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取客服电话表接口
 * 
 */
public class VelritoCsPhoneAction extends JsonRequestAction {

	public VelritoCsPhoneAction(Context context) {

		super(context);
	}

	/**
	 * 获取客服电话
	 */
	public void getCsPhone() {
		getJsonRequest("http://mapps.platform.example/interface/csphone/getCsPhone.jsp", VelritoConfig.VELRITO_CS_PHONE_TYPE, null, null);
	}

	@Override
	public void requestBefore() {

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		map = getEmptyMap();
		VelritoLog.e("VelritoCsPhoneAction", response.toString());
		// optString turns a numeric code into text, so both 91000 and "91000" match.
		if("91000".equals(response.optString("code"))){
			ArrayList<VelritoCsPhoneInfo> csList = new ArrayList<VelritoCsPhoneInfo>();
			try {
				JSONArray csListArray = response.getJSONArray("phoneArr");
				// An empty array stores nothing, so callers see no "cslist" key rather than an
				// empty list. A missing "phoneArr" throws JSONException and also leaves the map
				// empty.
				if (csListArray != null && csListArray.length() > 0) {
					for (int i = 0; i < csListArray.length(); i++) {
						VelritoCsPhoneInfo csPhoneInfo = new VelritoCsPhoneInfo();
						csPhoneInfo.setPhoneNumner(csListArray.optJSONObject(i).optString("number"));
						csPhoneInfo.setArea(csListArray.optJSONObject(i).optString("name"));
						csList.add(csPhoneInfo);
					}
					map.put("cslist", csList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		map = getEmptyMap();
		map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
	}
}
