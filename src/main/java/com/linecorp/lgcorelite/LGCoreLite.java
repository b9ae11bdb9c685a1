/*
 * Wires one LINE SDK context into the login and social-graph helpers and forwards each API call to
 * the helper that owns it. Construction also sets static state that other classes read: the
 * singleton, the channel id and the current Context in LGResourceUtil. init should run first,
 * since it checks the network and readies Litmus. Litmus results come back through
 * onResultFromLitmus and reach the game's listener without the command. pause and resume share the
 * suspension flag, and together with the login flag they decide when a check runs again.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.content.Context;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGLitmusCmdType;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.listener.LGLitmusListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.util.LGNetworkUtil;
import com.linecorp.lgcorelite.util.LGResourceUtil;

import jp.line.android.sdk.LineSdkContext;

/**
 * The LGCoreLiteAPI of one LINE channel (appId): login (LGLogin), social graph (LGSocialGraph), rooting and cheat
 * check (LGLitmus) and notice (LGLan) on one LINE SDK context. The last instance created is getInstance(); it sets
 * LGCoreLiteConstants.toChannelId to its appId.
 */
public class LGCoreLite implements LGCoreLiteAPI, LGLitmusListener {

	private static final String TAG = "LGCoreLite";

	/**
	 * Static, so each new instance replaces it; LGLan reads the channel id from whichever instance
	 * was built last.
	 */
	private static LGCoreLite instance;

	private final String appId;
	private final LGCoreLiteListener lgCoreLiteListener;
	private final LGLogin lgLogin;
	private final LGSocialGraph lgSocialGraph;
	private final LGLitmus lgLitmus;
	private final LGLan lgLan;

	/**
	 * Stays true once LGLogin sets it; no method here clears it.
	 */
	private boolean isLoginDone = false;
	private boolean isSuspended = false;

	LGCoreLite(Context context, String appId, String logLevel, LGCoreLiteListener lgCoreLiteListener) {
		// The log level is set first so this constructor's own debug line already obeys it.
		Log.setLogLevel(logLevel);
		Log.d(TAG, "is called. appId:" + appId + ", logLevel:" + logLevel + ", version:" + LGCoreLiteConstants.getVersion());
		instance = this;
		this.appId = appId;
		this.lgCoreLiteListener = lgCoreLiteListener;
		LGCoreLiteConstants.toChannelId = appId;
		// Stored here so that init can check the network before login sets a screen.
		LGResourceUtil.setContext(context);
		// The login and social-graph helpers share this SDK context.
		LineSdkContext lineSdkContext = new LineSdkContext();
		lgLogin = new LGLogin(lineSdkContext, lgCoreLiteListener);
		lgSocialGraph = new LGSocialGraph(lineSdkContext);
		lgLitmus = new LGLitmus(this);
		lgLan = new LGLan(lgCoreLiteListener);
	}

	public static LGCoreLite getInstance() {
		return instance;
	}

	public String getAppId() {
		return appId;
	}

	/** Called by LGLogin when a login attempt has ended, whatever its outcome. */
	public void setLoginDone() {
		isLoginDone = true;
	}

	/** Needs the network and a ready Litmus. */
	@Override
	public LGInitState init() {
		// Checks run in order and the first failure is returned, so with no network Litmus is
		// never initialized.
		if (!LGNetworkUtil.isNetworkConnected()) {
			return LGInitState.NETWORK_ERROR;
		}
		if (!lgLitmus.initialize()) {
			return LGInitState.LITMUS_INIT_FAIL;
		}
		return LGInitState.SUCCESS;
	}

	@Override
	public void login(Activity caller) {
		// The caller becomes the current screen before the login starts, so
		// LGResourceUtil.getActivity returns it.
		LGResourceUtil.setContext(caller);
		lgLogin.login(caller);
	}

	/** Logs out of LINE, dropping the stored access token. */
	@Override
	public void deleteAuthInfo() {
		lgLogin.logout();
	}

	@Override
	public void detectRootingAndGameCheating() {
		lgLitmus.checkLitmus(LGLitmusCmdType.DETECT);
	}

	@Override
	public void onResultFromLitmus(LGLitmusCmdType command, LGLitmusState state) {
		Log.d(TAG, "command:" + command + ", state:" + state);
		// Only the state goes on, so DETECT and RESUME results look the same to the game.
		lgCoreLiteListener.onLitmusState(state);
	}

	/** isSuspended: the app goes to the background (not just another screen in front). */
	@Override
	public void pause(Context context, boolean isSuspended) {
		// Only the flag is kept; a later pause with false overwrites an earlier true.
		this.isSuspended = isSuspended;
	}

	/** The resumed screen becomes the current one; back from a suspension after login, the check runs again. */
	@Override
	public void resume(Context context) {
		LGResourceUtil.setContext(context);
		// Both flags are needed: a resume before any login has ended, or after a screen merely
		// covered the app, runs no check. Clearing the flag first means a second resume without a
		// new suspension skips the check.
		if (isLoginDone && isSuspended) {
			isSuspended = false;
			lgLitmus.checkLitmus(LGLitmusCmdType.RESUME);
		}
	}

	@Override
	public void getNotice(boolean isForeground) {
		lgLan.getNotice(isForeground);
	}

	@Override
	public void getMyProfile(LGCoreLiteSocialGraphListener listener) {
		lgSocialGraph.getMyProfile(listener);
	}

	@Override
	public void getMyFriends(LGGetFriendsRequestModel model, LGCoreLiteSocialGraphListener listener) {
		lgSocialGraph.getMyFriends(model, listener);
	}

	@Override
	public void getMyGameFriends(LGGetFriendsRequestModel model, LGCoreLiteSocialGraphListener listener) {
		lgSocialGraph.getMyGameFriends(model, listener);
	}

	@Override
	public void sendMessage(LGSendMessageModel model, LGCoreLiteSocialGraphListener listener) {
		lgSocialGraph.sendMessage(model, listener);
	}
}
