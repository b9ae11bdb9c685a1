/*
 * Builds signed ranking requests and turns their JSON replies into a shared result map. Each
 * request method stamps the current time in milliseconds, signs the parameters with an MD5 digest
 * and sends them with a request code. jsonRequestHandle routes each reply to a parser by that
 * code. The user-info parser also works out, from the server's time and reset weekdays, the
 * seconds left until midnight and the days left until the next reset.
 */
package com.velrito.efunfunplatformbasesdk.action.rank;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoRankUser;
import com.velrito.efunfunplatformbasesdk.util.date.WeekDayEnum;
import com.velrito.pay.trade.util.MD5;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜相关接口
 */
public class VelritoRankAction extends JsonRequestAction {

	public VelritoRankAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {
	}

	@Override
	public void jsonRequestHandle(JSONObject json, int requestCode) {
		// Only the reward-info branch starts from an empty map; the other two parsers add keys to
		// whatever the map already holds.
		switch (requestCode) {
		case VelritoConfig.VELRITO_GET_GAME_USER_INFO:
			parseGameUserInfo(json);
			break;
		case VelritoConfig.VELRITO_RANKING_REWARD:
			parseRankingReward(json);
			break;
		case VelritoConfig.VELRITO_LINE_RANKING_INFO_TYPE: {
			map = getEmptyMap();
			int code = json.optInt("code");
			// Goods are read only when the code is 1000; any other code leaves just the code in
			// the map.
			if (code == 1000) {
				JSONObject data = json.optJSONObject("data");
				map.put("rewardGoods", data.optString("rewardGoods"));
				map.put("donateGoods", data.optString("donateGoods"));
			}
			map.put("code", code);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void requestFailHandle(VolleyError error, int requestCode) {

	}

	public void parseGameUserInfo(JSONObject json) {
		int code = json.optInt("code");
		map.put("code", code);

		// When the reply has no data array, no users key is written at all, so readers must handle
		// its absence.
		JSONArray jusers = json.optJSONArray("data");
		if (jusers != null) {
			List<VelritoRankUser> users = new ArrayList<VelritoRankUser>();
			for (int i = 0; i < jusers.length(); i++) {
				JSONObject juser = jusers.optJSONObject(i);
				VelritoRankUser user = new VelritoRankUser();
				user.setUid(juser.optString("uid"));
				user.setLid(juser.optString("lid"));
				user.setFighting(juser.optInt("fighting"));
				user.setServerid(juser.optString("serverid"));
				users.add(user);
			}

			// Ordering comes from VelritoRankUser's own comparison and is applied in place before
			// the list is stored.
			Collections.sort(users);

			map.put("users", users);

		}

		String resTime = json.optString("dateTime");
		String resDay = json.optString("week");
		// An empty week falls back to reset days 3 and 7. A missing dateTime stays empty, so
		// getTime gives 0 and getDay gives -1.
		if (resDay == null || resDay.equals("")) {
			resDay = "3,7";
		}
		map.put("time", getTime(resTime));
		map.put("remainDay", getDay(resTime, resDay));
		map.put("week", resDay);
		map.put("resTime", resTime);
	}

	public void getGameUserInfo(String uid, String fids, String serverid, String gameCode) {
		Map<String, String> params = new HashMap<String, String>();
		String t = System.currentTimeMillis()+"";
		// The digest covers the salt, fids, gameCode, serverid and timestamp in that order, but
		// not uid; the same t value is both hashed and sent.
		String s = MD5.getMD5("<GAME_USER_INFO_SALT>" + fids + gameCode + serverid + t);

		params.put("uid", uid);
		params.put("fids", fids);
		params.put("gc", gameCode);
		params.put("sc", serverid);
		params.put("t", t);
		params.put("sg", s);
		getJsonRequest("http://mactive.games.example/line.do?method=getGameUserInfo", VelritoConfig.VELRITO_GET_GAME_USER_INFO, null, params);
	}

	public void rankingReward(String inviterUid, String inviterLid, String inviteeUid, String sc, String gc) {
		Map<String, String> params = new HashMap<String, String>();
		String time = System.currentTimeMillis()+"";
		// Field order inside the digest differs from the order the params are added; changing
		// either that order or the time value changes the digest.
		String sign = MD5.getMD5("<RANKING_REWARD_SALT>" + inviterUid + inviterLid + inviteeUid + gc + sc + time);
		params.put("inviterUid", inviterUid);
		params.put("inviterLid", inviterLid);
		params.put("inviteeUid", inviteeUid);
		params.put("gc", gc);
		params.put("sc", sc);
		params.put("time", time);
		params.put("sign", sign);
		getJsonRequest("http://mactive.games.example/line.do?method=rankingReward", VelritoConfig.VELRITO_RANKING_REWARD, null, params);
	}

	public void getRewardInfo(String uid, String sc, String code,String gc) {
		Map<String, String> params = new HashMap<String, String>();
		String time = System.currentTimeMillis()+"";
		params.put("uid", uid);
		params.put("sc", sc);
		params.put("gc", gc);
		params.put("code", code);
		params.put("time", time);
		String sign = MD5.getMD5("<REWARD_INFO_SALT>" + uid + code + gc + sc + time);
		params.put("sign", sign);
		getJsonRequest("http://mactive.games.example/line.do?method=getRewardInfo", VelritoConfig.VELRITO_LINE_RANKING_INFO_TYPE, null, params);
	}

	public void parseRankingReward(JSONObject json) {
		int code = json.optInt("code");
		map.put("code", code);
	}

	// 获取相隔时间 s为单位
	public int getTime(String time) {
		// Counts seconds from the parsed time to the following midnight in the default time zone:
		// 22:30:00 gives 5400, exactly midnight gives 86400, and an unparsable string gives 0.
		int resultTime = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d1 = sdf.parse(time);
			long startTime = d1.getTime();
			Calendar c = new GregorianCalendar();
			c.setTime(d1);
			c.add(Calendar.DAY_OF_MONTH, 1);
			d1 = c.getTime();
			d1.setMinutes(0);
			d1.setSeconds(0);
			d1.setHours(0);
			long endTime = d1.getTime();
			resultTime = (int) ((endTime - startTime) / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultTime;
	}

	// 获得离最近的奖励日（本周已无则为下周的）
	public int getDay(String time, String week) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date d = sdf.parse(time);
			// Every entry must be an integer; a non-numeric one throws NumberFormatException,
			// which the ParseException catch does not handle.
			String[] days = week.split(",");
			int[] reSetDay = new int[days.length];
			for (int i = 0; i < days.length; i++) {
				reSetDay[i] = Integer.valueOf(days[i]);
			}
			int today = WeekDayEnum.Fri.getIndexByString(d.toString());
			// 8 starts above every gap of at most one week, so the first such reset day replaces
			// it.
			int resDay = 8;
			for (int i : reSetDay) {
				// a reset day not after today falls in next week
				int next = i > today ? i - today : i - today + 7;
				if (next < resDay) {
					resDay = next;
				}
			}
			// Example: with today 5 and week 3,7 the gaps are 5 and 2, so 2 wins and 1 is
			// returned; a reset day equal to today counts as 7 days away.
			return resDay - 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
