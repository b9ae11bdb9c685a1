/*
 * Logs a user in through a partner account. partyLogin sends loginId as a parameter, with game
 * code, timestamp, regfrom and an MD5 signature in headers, to an HTTPS endpoint. On
 * VELRITO_LOGIN_SUCCESS, jsonRequestHandle builds a VelritoUser from the reply into map and stores
 * the reply key on the VelritoBasePlatform singleton. requestFailHandle records the Volley message
 * and VELRITO_NETWORK_ERROR.
 */
package com.velrito.efunfunplatformbasesdk.action.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoPartnerLoginAction extends JsonRequestAction {
    /**
     * Only used to tag log lines; its text does not match the class name.
     */
    public static final String TAG = "VelritoLoginAction";

    public VelritoPartnerLoginAction(Context context) {
        super(context);
    }

    @Override
    public void requestBefore() {
    }

    public void partyLogin(String loginId, String signKey, String regfrom) {

        Map<String, String> headerMap = new HashMap<String, String>();
        String timestamp = System.currentTimeMillis()+"";

        String gamecode = "LRK";

        headerMap.put("gamecode", gamecode);
        headerMap.put("timestamp", timestamp);
        headerMap.put("regfrom", regfrom);
        headerMap.put("mobilefrom", "android");

        try {
            // With loginId "abc" and timestamp "1700", the hashed text is signKey +
            // "loginId=abc1700".
            String compdata = signKey + "loginId=" + loginId + timestamp;
            String signature = MD5.getMD5(compdata);
            headerMap.put("signature", signature);
        } catch (Exception e) {
            // When hashing fails, no signature header is added at all, and the request is still
            // sent.
            e.printStackTrace();

            VelritoLog.e(TAG, "partnerLogin e =" + e.getMessage());
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("loginId", loginId);
        getJsonRequest("https://mport.platform.example/login.do?method=anPartnerLogin", VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE, headerMap, paramMap);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType) {
        map = getEmptyMap();
        int resultCode = response.optInt("code");
        map.put("code", resultCode);
        if (resultCode == VelritoConstant.VELRITO_LOGIN_SUCCESS) {
            // userid maps to loginId and ck to value; any missing field becomes an empty string
            // through optString.
            VelritoUser user = new VelritoUser();
            user.setLoginId(response.optString("userid"));
            user.setSessionid(response.optString("sessionid"));
            user.setState(response.optString("state"));
            user.setUserType(response.optString("usertype"));
            user.setValue(response.optString("ck"));
            // This side effect on the shared platform happens only on success, before userinfo is
            // put.
            VelritoBasePlatform.getInstance().setKey(response.optString("key"));
            map.put("userinfo", user);
        }
    }

    @Override
    public void requestFailHandle(VolleyError error, int requestType) {
        map = getEmptyMap();
        // Throwable.getMessage may be null, and it is stored as it is.
        map.put("message", error.getMessage());
        map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
    }
}
