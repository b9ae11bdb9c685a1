/*
 * Shows a privacy notice in a WebView and, once the user agrees, runs a LINE login followed by a
 * partner login against the platform's server. onCreate sets up the WebView and asks privacyAction
 * for the notice address, and requestSuccess then either loads it or shows the reload button.
 * Allow creates and initializes an LGCoreLite instance, stores it on the shared
 * VelritoBasePlatform singleton and starts login. lgCoreLiteListener turns the login result into a
 * Message for privacyHandler, whose success case calls partnerLoginAction, and that answer comes
 * back through requestSuccess again. The WebView clients only toggle visibility, and the two
 * orientation methods size the views.
 */
package com.velrito.efunfunplatformbasesdk.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.VelritoPrivacyAction;
import com.velrito.efunfunplatformbasesdk.action.login.VelritoPartnerLoginAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.linecorp.lgcorelite.LGCoreLiteAPIFactory;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLanState;
import com.linecorp.lgcorelite.state.LGLitmusState;
import com.linecorp.lgcorelite.state.LGLoginState;

import java.util.Map;

import jp.line.android.sdk.model.User;

import org.json.JSONObject;

/**
 * Shows the privacy notice in a WebView. Allow starts LINE login through LGCoreLite, and Cancel or
 * close return to VelritoLineLoginActivity.
 */
@ContentViewInject(name = "velrito_privacy_layout", defType = "layout")
public class VelritoPrivacyActivity extends VelritoBaseView {

	@ViewInject(name = "velrito_privacy_layout")
	private LinearLayout root;
	
	@ViewInject(name = "velrito_privacy_header")
	private RelativeLayout headerLayout;
	
	@ViewInject(name = "velrito_privacy_title")
	private TextView title;
	
	@ViewInject(name = "velrito_privacy_close", onClick = "onClick")
	private Button close;
	
	@ViewInject(name = "velrito_privacy_content")
	private LinearLayout contentLayout;
	
	@ViewInject(name = "velrito_privacy_web")
	private WebView webView;
	
	@ViewInject(name = "velrito_privacy_loading")
	private ProgressBar loadingBar;
	
	@ViewInject(name = "velrito_privacy_reload", onClick = "onClick")
	private Button reload;
	
	@ViewInject(name = "velrito_privaccy_foot")
	private LinearLayout footLayout;
	
	@ViewInject(name = "velrito_privacy_cancel", onClick = "onClick")
	private Button cancel;
	
	@ViewInject(name = "velrito_privacy_allow", onClick = "onClick")
	private Button allow;
	
	@ActionInject
	private VelritoPrivacyAction privacyAction;
	
	@ActionInject
	private VelritoPartnerLoginAction partnerLoginAction;
	
	/**
	 * Starting address, replaced by noticeUrl when the privacy response has an announcement; the
	 * reload button requests the address again rather than reloading this field.
	 */
	private String url = "http://www.portal.example";
	/**
	 * Shared platform object that holds the LGCoreLite instance, the LINE user and the LINE token;
	 * it is set in onCreate before any click can reach it.
	 */
	private VelritoBasePlatform mPlatform;
	
	/**
	 * Message codes sent to privacyHandler by lgCoreLiteListener; they only need to differ from
	 * one another.
	 */
	private static final int LoginSuccess = 200;
	private static final int LoginFail = 201;
	private static final int LoginError = 202;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlatform = VelritoBasePlatform.getInstance();
		// The WebView and its clients must be set up before the request, because the response may
		// call webView.loadUrl straight away.
		setWebView();
		// The loading indicator stays until requestSuccess or requestFail calls disLoading.
		showLoading();
		privacyAction.getPrivacyUrl("LRK", "1");
	}
	
	/**
	 * Buttons are matched by identity with the injected fields; cancel and close both lead back to
	 * the LINE login screen.
	 */
	public void onClick(View v) {
		if (v == cancel) {
			goLoginPage();
		} else if (v == allow) {
			showLoading();
			// A new LGCoreLite instance is built on every allow click, replacing any earlier one
			// on the platform, with this activity's listener attached.
			String lineAppId = getString(getVelritoResId("line_app_id","string"));
			String lineLogLevel = getString(getVelritoResId("line_log_level", "string"));
			mPlatform.setLgCoreLiteAPI(LGCoreLiteAPIFactory.createInstance(this, lineAppId, lineLogLevel , lgCoreLiteListener));
			LGInitState initState = mPlatform.getLgCoreLiteAPI().init();
			// If init is not SUCCESS, loading is cleared, the state is appended to the toast text
			// and login is never started.
			if (!(initState == LGInitState.SUCCESS)) {
				disLoading();
				showToast(getString(getVelritoResId("velrito_line_init_fail", "string"))+ initState);
				return;
			}
			// The result arrives later in lgCoreLiteListener.onLoginResult.
			mPlatform.getLgCoreLiteAPI().login(this);
		} else if (v == close) {
			goLoginPage();
		} else if (v == reload) {
			// Re-sends the same request, without showing the loading indicator first.
			privacyAction.getPrivacyUrl("LRK", "1");
		}
	}

	private void goLoginPage() {
		Intent intent = new Intent(VelritoPrivacyActivity.this, VelritoLineLoginActivity.class);
		startActivity(intent);
		// Finishing keeps Back from returning to this screen.
		finish();
	}
	
	@Override
	public void requestSuccess(Form form) {
		// Both request types share this callback, so loading is cleared first whichever branch
		// runs; other request types match no case and change nothing else.
		disLoading();
		Map<String, Object> map = form.getData();
		switch (form.getRequestType()) {
		// privacy page url
		case VelritoConfig.VELRITO_LINE_PRIVACY_TYPE:
			// The value must be non-null because toString is called on it; Boolean.valueOf gives
			// true only for the text "true" in any case, so "TRUE" is true and "yes" is false.
			boolean hasAnnounce = Boolean.valueOf(map.get("hasAnnounce").toString());
			if (hasAnnounce) {
				url = map.get("noticeUrl").toString();
				webView.loadUrl(url);
			} else {
				// Without an announcement the page and spinner are hidden and only the reload
				// button is offered.
				webView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
			}
			break;
			
		// partner login
		case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
			// Only code "1000" clears the first-login flag and saves the returned user; "1004" to
			// "1006" each show their own message, and any other code shows nothing.
			String code = map.get("code").toString();
			if ("1000".equals(code)) {
				mPlatform.setIsFirstLogin(this, false);
				mPlatform.saveLoginInfo(this,(VelritoUser) map.get("userinfo"),false);
			} else if("1004".equals(code)) {
				showToast(getResString("velrito_partner_1004"));
			} else if ("1005".equals(code)) {
				showToast(getResString("velrito_partner_1005"));
			} else if ("1006".equals(code)) {
				showToast(getResString("velrito_partner_1006"));
			}
			// The activity finishes after every partner login answer without opening another
			// screen, unlike goLoginPage.
			finish();
			break;
		}
	}


	
	@Override
	public void requestFail(Form form) {
		disLoading();
		// The same toast is shown for both request types, and the page, spinner and reload
		// visibility are left as they were.
		showToast(getResString("velrito_network_fail"));
	}

	private void setWebView() {
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Wide viewport together with overview mode makes the page start zoomed out to fit the
		// view's width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeClient());
	}

	/**
	 * At progress 100 the page is revealed the same way as in onPageFinished, so whichever
	 * callback comes first shows it.
	 */
	class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				loadingBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				reload.setVisibility(View.GONE);
			}
		}
	}
	
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the address here and returning true keeps every followed link inside this
			// WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingBar.setVisibility(View.VISIBLE);
			// The page is hidden while loading, so the spinner replaces it until one of the finish
			// or error callbacks runs.
			webView.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A failed page load swaps the page for the reload button.
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);		
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default WebViewClient handling cancels the load; the view then switches to the
			// reload button as for other errors.
			super.onReceivedSslError(view, handler, error);
			loadingBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			reload.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setLandScape() {
		// Text sizes are set in pixels from su.getScreenHeight(); if it returns 720, the title
		// gets 0.041666668 × 720 = 30 px and cancel and allow get 35 px.
		Bitmap temp = VelritoSDKUtil.readBitMap(this, getVelritoResId("velrito_privacy_heng_bg", "drawable"));
		root.setBackgroundDrawable(new BitmapDrawable(temp));
		su.setViewLayoutParams(headerLayout, 1f, 0.090277776f);
		su.setViewLayoutParams(title, 0.15625f, 0.06944445f);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.041666668f*su.getScreenHeight());
		su.setViewLayoutParams(close, 0.0625f, 0.06944445f);
		su.setViewLayoutMagin(close, 0.01171875f, 4);
		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.034722224f*su.getScreenHeight());
		
		su.setViewLayoutParams(contentLayout, 1f, 0.7638889f);
		su.setViewLayoutMagin(contentLayout, 0.020833334f, 1);
		
		su.setViewLayoutParams(footLayout, 1f, 0.1388889f);
		su.setViewLayoutParams(cancel, 0.1796875f, 0.07638889f);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f* su.getScreenHeight());
		su.setViewLayoutParams(allow, 0.1796875f, 0.07638889f);
		allow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f* su.getScreenHeight());
		su.setViewLayoutMagin(allow, 0.015625f, 3);
	}
	

	@Override
	public void setVertical() {
		// Here text sizes come from su.getScreenWidth() instead; with 720 the title, cancel and
		// allow get 35 px and close gets 25 px.
		Bitmap temp = VelritoSDKUtil.readBitMap(this, getVelritoResId("velrito_privacy_su_bg", "drawable"));
		root.setBackgroundDrawable(new BitmapDrawable(temp));
		su.setViewLayoutParams(headerLayout, 1f, 0.05078125f);
		su.setViewLayoutParams(title, 0.20833333f, 0.0390625f);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f * su.getScreenWidth());
		su.setViewLayoutParams(close, 0.11111111f, 0.0390625f);
		su.setViewLayoutMagin(close, 0.020833334f, 4);
		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.034722224f*su.getScreenWidth());
		
		su.setViewLayoutParams(contentLayout, 1f, 0.8671875f);
		su.setViewLayoutMagin(contentLayout, 0.01171875f, 1);
		
		su.setViewLayoutParams(footLayout, 1f, 0.0703125f);
		su.setViewLayoutParams(cancel, 0.33333334f, 0.04296875f);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f* su.getScreenWidth());
		su.setViewLayoutParams(allow, 0.33333334f, 0.04296875f);
		allow.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112f* su.getScreenWidth());
		su.setViewLayoutMagin(allow, 0.027777778f, 3);
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the one building
	 * the activity, so listener results are handled on that thread whatever thread calls the
	 * listener.
	 */
	private Handler privacyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoginSuccess:
				// Loading is shown again while the partner login request runs with the LINE user's
				// mid; its answer comes back through requestSuccess.
				showLoading();
				User user = (User) msg.obj;
				mPlatform.setLineUser(user);
				partnerLoginAction.partyLogin(user.mid, "GET/allGame/linelogin.do", "line");
				break;
			case LoginFail:
				disLoading();
				showToast(getResString("velrito_line_login_fail"));
				break;
			case LoginError:
				disLoading();
				// msg.obj is the error text set by onLoginResult.
				showToast(msg.obj.toString());
				break;
			}
		}
		
		
	};
	
	/**
	 * onRetryLogin does nothing, and notice and litmus states are only logged.
	 */
	private LGCoreLiteListener lgCoreLiteListener = new LGCoreLiteListener() {

		@Override
		public void onRetryLogin() {
			
		}

		@Override
		public void onNoticeResult(LGLanState state, JSONObject token, LGErrorResponse errorResponse) {
			VelritoLog.e("dev", state.getCode()+"");
		}

		@Override
		public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse errorResponse) {
			// A non-null error response whose code is not 0 takes priority and is reported as
			// LoginError whatever the state is; otherwise state code 0 means success, and any
			// other state is LoginFail.
			if (!(errorResponse == null) && !errorResponse.code().equals(0)) {
				Message msg = Message.obtain();
				msg.what = LoginError;
				msg.obj = errorResponse.msg();
				privacyHandler.sendMessage(msg);
			} else if (state.getCode() == 0) {
				Message msg = Message.obtain();
				// Login data and profile are read only in this branch, where the state code is 0
				// and there is no error with a nonzero code.
				User user = new User(data.mid(), data.profile().displayName,data.profile().pictureUrl);
				msg.obj = user;
				msg.what = LoginSuccess;
				privacyHandler.sendMessage(msg);
				// The LINE access token is stored on the platform alongside the user that the
				// handler saves.
				mPlatform.setLineToken(data.accessToken());
			} else {
				privacyHandler.sendEmptyMessage(LoginFail);
			}
		}

		@Override
		public void onLitmusState(LGLitmusState state) {
			VelritoLog.e("dev", state.getCode()+"");
		}
	};

	
}
