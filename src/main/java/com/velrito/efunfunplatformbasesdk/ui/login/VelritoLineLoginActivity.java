/*
 * Signs the user in through the LINE lgcorelite SDK and then through the platform's partner login.
 * lineLogin creates and initialises the SDK API, stores it on the shared VelritoBasePlatform
 * instance and starts the SDK login. The SDK listener posts the result to a main-looper Handler,
 * which on success stores the LINE user and sends its mid to partnerLogin.partyLogin.
 * requestSuccess then saves the returned VelritoUser and clears the first-login flag when the code
 * is "1000". Login starts at once from onCreate when getLoginState is true; otherwise the button
 * starts it, going to the privacy screen first on a first login.
 */
package com.velrito.efunfunplatformbasesdk.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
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

@ContentViewInject(defType = "layout", name = "velrito_line_login_layout")
public class VelritoLineLoginActivity extends VelritoBaseView {

	@ViewInject(name = "velrito_login_icon")
	private ImageView iconView;
	@ViewInject(name = "velrito_login_text")
	private TextView textView;
	@ViewInject(name = "velrito_login_button_layout",onClick = "onClick")
	private LinearLayout buttonlayout;
	@ViewInject(name = "velrito_login_layout")
	private RelativeLayout loginLayout;
	@ActionInject
	private VelritoPartnerLoginAction partnerLogin;

	private VelritoBasePlatform mPlatform;

	private static final int LoginSuccess = 200;
	private static final int LoginFail = 201;
	private static final int LoginError = 202;
	/**
	 * Bound to the main looper so the UI calls triggered by listener messages run on the main
	 * thread, whatever thread posts them. Every message first dismisses loading, and a success
	 * shows it again while partner login runs.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			disLoading();
			switch (msg.what) {
			case LoginSuccess:
				showLoading();
				User user = (User) msg.obj;
				mPlatform.setLineUser(user);
				// The LINE user's mid is the identifier sent; the path and the "line" tag are
				// passed as they stand.
				partnerLogin.partyLogin(user.mid, "GET/allGame/linelogin.do", "line");
				break;
			case LoginFail:
				showToast(getResString("velrito_line_login_fail"));
				break;
			case LoginError:
				// For LoginError, obj holds the SDK error's msg() text.
				showToast(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	private LGCoreLiteListener lgCoreLiteListener = new LGCoreLiteListener() {

		@Override
		public void onRetryLogin() {

		}

		@Override
		public void onNoticeResult(LGLanState state, JSONObject data,
				LGErrorResponse err) {
			VelritoLog.e("john", state.getCode() + "");
		}

		@Override
		public void onLoginResult(LGLoginState state, LGLoginData data,
				LGErrorResponse error) {
			// An error with a non-zero code takes precedence; a null error or one with code 0
			// falls through, where only a state code of 0 counts as success.
			if (error != null && !error.code().equals(0)) {
				Message msg = Message.obtain();
				msg.what = LoginError;
				msg.obj = error.msg();
				handler.sendMessage(msg);
			} else {
				if (state.getCode() == 0) {
					Message msg = Message.obtain();
					// Builds a User from the mid, display name and picture URL, and the access
					// token is stored on mPlatform alongside it.
					User user = new User(data.mid(), data.profile().displayName,
								data.profile().pictureUrl);
					msg.obj = user;
					msg.what = LoginSuccess;
					handler.sendMessage(msg);
					mPlatform.setLineToken(data.accessToken());
				} else {
					handler.sendEmptyMessage(LoginFail);
				}
			}
		}

		@Override
		public void onLitmusState(LGLitmusState state) {
			VelritoLog.e("john", state.getCode() + "");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlatform = VelritoBasePlatform.getInstance();
		// When getLoginState is true, the button step is skipped and LINE login starts right away.
		if (mPlatform.getLoginState(this)) {
			lineLogin();
		}
	}

	@Override
	public void setVertical() {
		Bitmap backgroundMap = VelritoSDKUtil.readBitMap(this,
				getVelritoResId("velrito_login_su", "drawable"));
		loginLayout.setBackgroundDrawable(new BitmapDrawable(backgroundMap));
		su.setViewLayoutParams(buttonlayout, 0.7638889f, 0.1015625f);
		su.setViewLayoutMagin(buttonlayout, 0.78125f, 1);
		su.setViewLayoutParams(iconView, 0.090277776f, 0.05078125f);
		su.setViewLayoutMagin(iconView, 0.0234375f, 1);
		su.setViewLayoutParams(textView, 0.2777778f, 0.0390625f);
		su.setViewLayoutMagin(textView, 0.02734375f, 1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.041666668f * su.getScreenWidth());
	}

	@Override
	public void setLandScape() {
		Bitmap backgroundMap = VelritoSDKUtil.readBitMap(this,
				getVelritoResId("velrito_login_heng", "drawable"));
		loginLayout.setBackgroundDrawable(new BitmapDrawable(backgroundMap));
		su.setViewLayoutParams(buttonlayout, 0.4296875f, 0.18055555f);
		su.setViewLayoutMagin(buttonlayout, 0.6944444f, 1);
		su.setViewLayoutParams(iconView, 0.05078125f, 0.090277776f);
		su.setViewLayoutMagin(iconView, 0.041666668f, 1);
		su.setViewLayoutParams(textView, 0.15625f, 0.06944445f);
		su.setViewLayoutMagin(textView, 0.048611112f, 1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
	}

	@Override
	public void requestSuccess(Form form) {
		Map<String, Object> map = form.getData();
		// The code is read through toString(), so it is compared as text whatever type the
		// response map holds; only partner-login responses are handled.
		String resultStauts = map.get("code").toString();
		switch (form.getRequestType()) {
		case VelritoConfig.VELRITO_PARTNER_LOGIN_TYPE:
			if (("1000").equals(resultStauts)) {
				mPlatform.setIsFirstLogin(this, false);
				mPlatform.saveLoginInfo(this, (VelritoUser) map.get("userinfo"),
						false);
			} else {
				// Loading is dismissed only for codes other than "1000". Codes 1004, 1005 and 1006
				// each get their own toast, and any other code shows none.
				disLoading();
				if (("1004").equals(resultStauts)) {
					showToast(getResString("velrito_partner_1004"));
				}else if (("1005").equals(resultStauts)) {
					showToast(getResString("velrito_partner_1005"));
				}else if (("1006").equals(resultStauts)) {
					showToast(getResString("velrito_partner_1006"));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	public void onClick(View view) {
		if (view == buttonlayout) {
			// On a first login the user is sent to VelritoPrivacyActivity and this screen
			// finishes; otherwise LINE login starts directly.
			if (mPlatform.getIsFirstLogin(this)) {
				Intent pintent = new Intent(this,
						VelritoPrivacyActivity.class);
				startActivity(pintent);
				finish();
			} else {
				lineLogin();
			}
		}
	}

	private void lineLogin() {
		showLoading();
		// The app id and log level come from string resources looked up by name.
		String lineAppId = getString(getVelritoResId("line_app_id", "string"));
		String lineLogLevel = getString(getVelritoResId("line_log_level", "string"));
		// Each call creates a new API instance wired to lgCoreLiteListener, replacing the one
		// mPlatform held.
		mPlatform.setLgCoreLiteAPI(LGCoreLiteAPIFactory.createInstance(this,
				lineAppId, lineLogLevel, lgCoreLiteListener));
		LGInitState state = mPlatform.getLgCoreLiteAPI().init();
		// When init is not SUCCESS, loading is hidden and the failure text is shown with the state
		// appended.
		if (state != LGInitState.SUCCESS) {
			disLoading();
			showToast(getString(getVelritoResId("velrito_line_init_fail",
					"string")) + state);
		}
		mPlatform.getLgCoreLiteAPI().login(this);
	}
}
