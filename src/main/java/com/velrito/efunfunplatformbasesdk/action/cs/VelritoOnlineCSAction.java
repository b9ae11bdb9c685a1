/*
 * Posts a player's support question, using game, server, role and user details taken from the
 * platform's stored customer-service user, and then maps the numeric reply code to a localized
 * message. The cs user must be set on the platform singleton before sendQuestion is called.
 */
package com.velrito.efunfunplatformbasesdk.action.cs;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.StringRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VelritoOnlineCSAction extends StringRequestAction {
	private final String TAG ="VelritoOnlineCSAction";
	
	public VelritoOnlineCSAction(Context context) {
		super(context);
	}
	
	@Override
	public void requestBefore() {
	}
	
	public void sendQuestion(String title,String msg,String questType){
		// Every request field except title, content, type and the fixed "android" platform comes
		// from this stored user.
		VelritoCSUser csuser = VelritoBasePlatform.getInstance().getCsuser();
		String gname = csuser.getGameName();			// 游戏名
		String sname = csuser.getServerName();			//服务器名
		String grole = csuser.getRoleName();				//角色名
		String userid=csuser.getUserId();			//用户ID
		String coop = "android";							//平台
		Map<String,String> params = new HashMap<String,String>();
		params.put("type", questType);
		params.put("gname", gname);
		params.put("sname", sname);
		params.put("grole", grole);
		params.put("title", title);
		params.put("content", msg);
		params.put("coop", coop);
		params.put("userid",userid);
		params.put("gamecode",csuser.getGameCode());//游戏编码
		params.put("servercode",csuser.getServerCode());//游戏服务器编码
		
		getStringRequest("http://csapps.platform.example/question/gameQuestion.do?method=js_questionMobile", VelritoConfig.VELRITO_SUBMIT_QUESTION, null, params);
	}
	
	@Override
	public void stringRequestHandle(String response, int requestType) {
		// A reply that cannot be read leaves code -1 and no message.
		map = getEmptyMap();
		int resultCode=-1;
		try{
			// A reply with no '{' or ')' makes substring throw, which the general catch handles,
			// so the code stays -1.
			String info = response.substring(response.indexOf("{"), response.lastIndexOf(")"));
			info = info+"}";
			JSONObject jsonObj = new JSONObject(info);
			resultCode = jsonObj.getInt("code");
			
			// Codes without a case get no message. If the code was read but the resource lookup
			// throws, the parsed code is still stored.
			switch (resultCode) {
			case 1010:
				map.put("message", context.getString(context.getResources().getIdentifier("eff_send_question_user_error", "string", context.getPackageName())));
				break;
			case 4900:
				map.put("message", context.getString(context.getResources().getIdentifier("eff_send_question_success", "string", context.getPackageName())));
				break;
			case 4901:
				map.put("message", context.getString(context.getResources().getIdentifier("eff_send_question_parameter_error", "string", context.getPackageName())));
				break;
			case 4902:
				map.put("message", context.getString(context.getResources().getIdentifier("eff_send_question_error", "string", context.getPackageName())));
				break;
			}
		}catch (JSONException e) {
			VelritoLog.e(TAG, "JSONException="+e.getLocalizedMessage());
		} catch (Exception ex) {
			VelritoLog.e(TAG, "Exception="+ex.getLocalizedMessage());
		}
		// Runs after both catches, so "code" is always present in the map, including after a parse
		// failure.
		map.put("code", resultCode);
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
	}
}
