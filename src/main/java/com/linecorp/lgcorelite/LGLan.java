/*
 * Builds the notice query from the static user id, the singleton's channel id and
 * LGCoreLiteConstants, then hands it straight to onNoticeResult; no request is sent here. Only a
 * missing network makes it report failure.
 */
package com.linecorp.lgcorelite;

import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGCoreLiteError;
import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.util.LGNetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * LINE notice (LAN) for the logged-in user. getNotice answers through onNoticeResult with the notice query of this
 * device: channel, user, phase, country, language, market and whether the app is in the foreground.
 */
public class LGLan {

	private static final String TAG = "LGLan";

	/**
	 * Shared by every instance and kept across calls; until setUserId gets a non-empty id, the
	 * query carries the starting value.
	 */
	private static String userId = "";

	private final LGCoreLiteListener lgCoreLiteListener;

	public LGLan(LGCoreLiteListener lgCoreLiteListener) {
		this.lgCoreLiteListener = lgCoreLiteListener;
	}

	public static void setUserId(final String userId) {
		// A null or empty id is ignored, as in LGLitmus.setUserId.
		if (TextUtils.isEmpty(userId)) {
			Log.d(TAG, "input value is empty.");
		} else {
			Log.d(TAG, "setUserId:" + userId);
			LGLan.userId = userId;
		}
	}

	public void getNotice(boolean isForeground) {
		Log.d(TAG, "is called. isForeground:" + isForeground);
		if (!LGNetworkUtil.isNetworkConnected()) {
			// Failure still gives a non-null, empty JSONObject and code 3001, so listeners need no
			// null check.
			lgCoreLiteListener.onNoticeResult(LGLanState.FAIL, new JSONObject(),
					LGErrorResponse.create(LGCoreLiteError.NETWORK_ERROR.getCode(), LGCoreLiteErrorMsg.NETWORK_ERROR.getMsg()));
			return;
		}
		Map<String, Object> query = new HashMap<>();
		// Needs an LGCoreLite to have been created; otherwise getInstance is null.
		query.put("appId", LGCoreLite.getInstance().getAppId());
		query.put("userId", userId);
		// name() sends the enum constant's name as text.
		query.put("phase", LGCoreLiteConstants.lineNoticePhase.name());
		query.put("countryCode", LGCoreLiteConstants.countryCode);
		query.put("languageCode", LGCoreLiteConstants.languageCode);
		query.put("marketCode", LGCoreLiteConstants.defaultMarketCode);
		query.put("isForeground", isForeground);
		// Success pairs the query itself with code 0.
		lgCoreLiteListener.onNoticeResult(LGLanState.SUCCESS, new JSONObject(query),
				LGErrorResponse.create(LGCoreLiteError.NONE.getCode(), LGCoreLiteErrorMsg.NONE.getMsg()));
	}
}
