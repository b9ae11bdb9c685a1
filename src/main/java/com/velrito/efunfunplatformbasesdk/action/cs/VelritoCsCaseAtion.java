/*
 * Sends customer-service requests to list questions, load one question's thread, post a reply and
 * give a mark, then parses each reply into the shared map. String replies go through
 * stringRequestHandle and JSON replies through jsonRequestHandle, chosen by the request type
 * constant passed with each request. Both handlers reset the map before parsing, so earlier
 * results never carry over. The three string parsers take the text from the first '{' up to, but
 * not including, the last ')' and append '}' before parsing it as JSON. User-facing messages are
 * built from string resources looked up by name plus the numeric code.
 */
package com.velrito.efunfunplatformbasesdk.action.cs;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.BaseAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionDetailEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoQuestionListEntity;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoCsCaseAtion extends BaseAction {

	private static final String TAG = "VelritoCsCaseAtion";

	public VelritoCsCaseAtion(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {

	}

	/**
	 * 解析问题列表
	 */
	private void parseQuestionList(String result) {

		VelritoLog.e("VelritoQuestionListAtion", result.toString());

		List<VelritoQuestionListEntity> questionList = new ArrayList<VelritoQuestionListEntity>();

		try {
			// If the reply has no '{' or no ')', indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException, which the general catch logs without touching the
			// map.
			String info = result.substring(result.indexOf("{"),result.lastIndexOf(")"));
			info = info + "}";

			JSONObject jsonObject = new JSONObject(info);
			int rstCode = jsonObject.getInt("code");
			map.put("code", rstCode);

			// Only code 4900 builds the list. Any other code stores a resource message followed by
			// the code.
			if (rstCode == 4900) {// 获得问题列表成功

				int total = jsonObject.getInt("total");
				int totalRecords = jsonObject.getInt("totalRecords");
				JSONArray listInfo = jsonObject.getJSONArray("info");

				for (int i = 0; i < listInfo.length(); i++) {
					VelritoQuestionListEntity questionListEntity = new VelritoQuestionListEntity();
					questionListEntity.setId(listInfo.getJSONObject(i).optInt(
							"id"));
					questionListEntity.setGamename(listInfo.getJSONObject(i)
							.optString("gamename"));
					questionListEntity.setIsanswer(listInfo.getJSONObject(i)
							.optInt("isanswer"));
					questionListEntity.setMark(listInfo.getJSONObject(i)
							.optInt("mark"));
					questionListEntity.setTime(listInfo.getJSONObject(i)
							.optString("time"));
					questionListEntity.setAnswertime(listInfo.getJSONObject(i)
							.optString("edtime"));
					questionListEntity.setTitle(listInfo.getJSONObject(i)
							.optString("title"));

					questionList.add(questionListEntity);
				}

				// The key is spelled "qustionList", and callers must read it with that exact
				// spelling.
				map.put("qustionList", questionList);
				map.put("total", total);
				map.put("totalRecords", totalRecords);
			} else {
				map.put("message", getString(context, "eff_cs_question_error")
						+ getString(context, "velrito_error_code")
						+ rstCode);
			}
		} catch (JSONException e) {
			VelritoLog.e(TAG, "JSONException=" + e.getLocalizedMessage());
			// On a JSON failure, any entries parsed before the error are still published under
			// "qustionList", but "total" and "totalRecords" are not.
			map.put("qustionList", questionList);
		} catch (Exception ex) {
			VelritoLog.e(TAG, "Exception=" + ex.getLocalizedMessage());
		}
	}

	/**
	 * 解析问题详情
	 */
	public void parseQuestionDetail(String result) {
		List<VelritoQuestionDetailEntity> detailList = new ArrayList<VelritoQuestionDetailEntity>();

		try {
			String info = result.substring(result.indexOf("{"),
					result.lastIndexOf(")"));
			info = info + "}";

			JSONObject jsonObject = new JSONObject(info);
			int rstCode = jsonObject.getInt("code");

			switch (rstCode) {
			case 4900:
				String uname, content, answertime;
				// getInt and getString throw when a field is missing, so a partial reply aborts
				// the whole case and skips the "code" entry written after the switch.
				int totalRecord = jsonObject.getInt("totalRecord");

				uname = jsonObject.getString("uname");

				content = jsonObject.getString("content");
				answertime = jsonObject.getString("ctime");
				// 内容可能以[...]前缀开头，去掉该前缀
				if (content.startsWith("[")) {
					content = content.substring(content.indexOf("]") + 1);
				}
				// The question itself is added first as a type "1" entry carrying the asker's name
				// and creation time.
				VelritoQuestionDetailEntity entity = new VelritoQuestionDetailEntity(
						content, uname, "1", answertime);
				detailList.add(entity);

				if (totalRecord > 0) {// 有回答列表
					JSONArray answerArray = jsonObject.getJSONArray("answerList");
					answerArray.length();
					for (int i = 0; i < answerArray.length(); i++) {
						VelritoQuestionDetailEntity detailentity = new VelritoQuestionDetailEntity(
								answerArray.getJSONObject(i));
						// Answers of type "1" take the asker's name from the top-level "uname", so
						// they show the same author as the question.
						if (detailentity.getType().equals("1")) {
							detailentity.setUname(uname);
						}
						detailList.add(detailentity);
					}
				}
				// Reversing puts the newest entries first and the original question last. For
				// question Q and answers A1, A2, the result is [A2, A1, Q].
				Collections.reverse(detailList);
				map.put("detailList", detailList);
				break;

			case 1010:
				map.put("message", getString(context, "eff_cs_response_name_error")+getString(context, "velrito_error_code")+rstCode);
				break;

			case 4901:
				map.put("message", getString(context, "eff_cs_error")+getString(context, "velrito_error_code")+rstCode);
				break;

			case 4902:
				map.put("message", getString(context, "eff_cs_detail_no_find")+getString(context, "velrito_error_code")+rstCode);
				break;

			default:
				break;
			}
			// The code is written only after the switch finishes without an exception. Codes other
			// than those listed get a code but no message.
			map.put("code", rstCode);
		} catch (JSONException e) {
			VelritoLog.e(TAG, "JSONException=" + e.getLocalizedMessage());
		} catch (Exception ex) {
			VelritoLog.e(TAG, "Exception=" + ex.getLocalizedMessage());
		}
	}
	/**
	 * 解析用户回复结果
	 */
	public void parseUserResponse(String result) {

		try {
			String info = result.substring(result.indexOf("{"),result.lastIndexOf(")"));
			info = info + "}";
			// Same unwrapping as the list parser. A failure here leaves only the empty map, and
			// the code is stored before any message lookup can fail.
			JSONObject jsonObject = new JSONObject(info);
			int rstcode = jsonObject.getInt("code");
			map.put("code", rstcode);
			switch (rstcode) {
			case 4900:
				map.put("message", getString(context, "eff_cs_response_success"));
				break;

			case 1010:
				map.put("message", getString(context, "eff_cs_response_name_error")+getString(context, "velrito_error_code")+rstcode);
				break;

			case 4901:
				map.put("message", getString(context, "eff_cs_response_error")+getString(context, "velrito_error_code")+rstcode);
				break;

			case 4902:
				map.put("message", getString(context, "eff_cs_response_fail")+getString(context, "velrito_error_code")+rstcode);
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			VelritoLog.e(TAG, "JSONException=" + e.getLocalizedMessage());
		} catch (Exception ex) {
			VelritoLog.e(TAG, "Exception=" + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * check user mark rst.
	 */
	public void parseQuestionSolve(JSONObject response) {
		try {
			// A missing "code" throws and leaves the map empty. Any value other than 4900 produces
			// the failure message with the code appended.
			int rstCode = response.getInt("code");
			map.put("code", rstCode);
			if (rstCode == 4900) {
				map.put("message", getString(context, "eff_cs_mark_success"));
			} else {
				map.put("message", getString(context, "eff_cs_mark_fail")+getString(context, "velrito_error_code")+rstCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * 获取问题列表
	 * 
	 * @param user
	 * @param currentPage
	 */
	public void requestAllQuestion(VelritoUser user, int currentPage) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", user.getLoginId());
		params.put("pageid", String.valueOf(currentPage));
		// Pages are always requested 10 at a time, and currentPage is passed through as-is.
		params.put("pagesize", "10");

		getStringRequest("http://csapps.platform.example/question/gameQuestion.do?method=js_getQuestionListMobile", VelritoConfig.VELRITO_CS_ALL_QUESTION, null, params);
	}

	/**
	 * 获取问题详情
	 * 
	 * @param user
	 * @param questionID
	 */
	public void requestQuestionDetail(VelritoUser user, int questionID) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("gqid", String.valueOf(questionID));
		params.put("userid", user.getLoginId());

		getStringRequest("http://csapps.platform.example/question/gameQuestion.do?method=js_getQuestionMobile", VelritoConfig.VELRITO_CS_SIG_QUESTION, null, params);
	}

	/**
	 * 回复问题
	 * 
	 * @param user
	 * @param questionID
	 * @param content
	 */
	public void userResponseQuestion(VelritoUser user, int questionID, String content) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("gqid", String.valueOf(questionID));
		params.put("userid", user.getLoginId());
		params.put("content", content);

		getStringRequest("http://csapps.platform.example/question/gameQuestion.do?method=js_answerMobile", VelritoConfig.VELRITO_USER_RESPONSE, null, params);
	}

	/**
	 * 给好评或差评
	 * 
	 * @param user
	 * @param questionID
	 * @param mark
	 */
	public void requestGiveMark(VelritoUser user, int questionID, int mark) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gqid", String.valueOf(questionID));
		params.put("userid", user.getLoginId());
		params.put("mark", String.valueOf(mark));
		// This is the only request sent as JSON, so its reply arrives in jsonRequestHandle rather
		// than stringRequestHandle.
		getJsonRequest("http://csapps.platform.example/question/gameQuestion.do?method=js_mobile_givemark", VelritoConfig.VELRITO_QUESTION_SOLVE, null, params);
	}

	/**
	 * Resolves a string resource by name at runtime. If the name is absent, getIdentifier returns
	 * 0 and getString throws Resources.NotFoundException, which the calling parser's catch then
	 * logs.
	 */
	public String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name,
				"string", context.getPackageName()));
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int requestType) {
		// An unknown request type leaves only the fresh empty map.
		map = getEmptyMap();
		switch (requestType) {
		case VelritoConfig.VELRITO_QUESTION_SOLVE:
			parseQuestionSolve(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void stringRequestHandle(String response, int requestType) {
		// Each string request type maps to exactly one parser, and any other type leaves the map
		// empty.
		map = getEmptyMap();
		switch (requestType) {
		case VelritoConfig.VELRITO_CS_ALL_QUESTION:
			parseQuestionList(response);
			break;
		case VelritoConfig.VELRITO_CS_SIG_QUESTION:
			parseQuestionDetail(response);
			break;
		case VelritoConfig.VELRITO_USER_RESPONSE:
			parseUserResponse(response);
			break;

		default:
			break;
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestType) {
		
	}
}
