/*
 * Sends a report for the current user and device with every value carried in request headers and
 * no parameter map. startCount gathers a signature, the user id, the machine id, a login-type
 * flag, the game code, a timestamp and the line token from the VelritoBasePlatform singleton.
 * jsonRequestHandle stores code only when the reply has one, and requestFailHandle stores
 * VELRITO_NETWORK_ERROR. A caller can therefore tell a failure from a reply without code, which
 * leaves no code key.
 */
package com.velrito.efunfunplatformbasesdk.action.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.encryption.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VelritoBackgroundCountAction extends JsonRequestAction {

    public VelritoBackgroundCountAction(Context context) {
        super(context);
    }

    public void startCount(VelritoUser user, String androidMachineID) {

        Map<String, String> headerParaMap;
        long time = System.currentTimeMillis();
        String signature = "";
        String gamecode = "LRK";

        headerParaMap = new HashMap<String, String>();

        // Without a user, signature stays empty and userid is sent as an empty value, but the
        // request still goes out.
        if (user != null) {
            try {
                // The signed text is method, path, time and login id joined, e.g. "POST" + path +
                // "1700" + loginId.
                signature = MD5.getMD5("POST" + "/allGame/getMobileMessage.do" + time + user.getLoginId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        headerParaMap.put("signature", signature);

        if (user != null) {
            headerParaMap.put("userid", user.getLoginId());
        } else {
            headerParaMap.put("userid", "");
        }
        headerParaMap.put("mobilefrom", "android");
        headerParaMap.put("androidMachineID", androidMachineID);
        // The static LOGIN_TYPE_FLAG is read at call time and sent as "1" or "0".
        if (VelritoBasePlatform.LOGIN_TYPE_FLAG) {
            headerParaMap.put("flag", "1");
        } else {
            headerParaMap.put("flag", "0");
        }
        headerParaMap.put("gamecode", gamecode);
        headerParaMap.put("timestamp", time + "");
        headerParaMap.put("androidLineToken", VelritoBasePlatform.getInstance().getLineToken());

        getJsonRequest("http://mobile.platform.example/allGame.do?method=getAnMobileMessage",
                VelritoConfig.VELRITO_BACKGROUND_COUNT_TYPE, headerParaMap);
    }

    @Override
    public void requestBefore() {
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType) {
        map = getEmptyMap();
        // has() keeps a reply without code from storing optInt's default 0.
        if (response.has("code")) {
            int result = response.optInt("code");
            map.put("code", result);
        }
    }

    @Override
    public void requestFailHandle(VolleyError error, int requestType) {
        map = getEmptyMap();
        map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
    }
}
