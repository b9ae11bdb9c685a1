/*
 * Lets the user bind an account name and password to the user passed in through the intent. The
 * entries are checked locally, then network state and a machine code are checked, and only then is
 * the injected bind action called. The reply comes back through the base class's update into
 * requestSuccess or requestFail, which turn response codes into messages. On code 1000 they save
 * the bound state and account name, notify the platform's bind listener with that same user, and
 * close the screen. The two orientation hooks scale the views and text from the screen size.
 */
package com.velrito.efunfunplatformbasesdk.ui.account;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.account.VelritoBindAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.Map;

@ContentViewInject(defType = "layout", name = "velrito_bind")
public class VelritoBindActivity extends VelritoBaseView {
	
	@ViewInject(defType="id", name= "velrito_login_header_root")
	private RelativeLayout top;

	@ViewInject(defType="id", name= "velrito_header_back",onClick="onClick")
	private Button back;
	
	@ViewInject(name= "eff_bind_title")
	private TextView title;
	
	@ViewInject(name= "eff_bind_text_account")
	private TextView account_text;
	
	@ViewInject(name= "eff_bind_input_name")
	private EditText account;
	
	@ViewInject(name= "eff_bind_text_password")
	private TextView password_text;
	
	@ViewInject(name= "eff_bind_input_pw")
	private EditText password;
	
	@ViewInject(defType = "id", name = "eff_reg_confirm_password")
	private LinearLayout sec_passwordLayout;
	
	@ViewInject(name= "eff_bind_text_password_src")
	private TextView sec_password_text;
	
	@ViewInject(name= "eff_bind_input_conpw")
	private EditText sec_password;
	
	@ViewInject(defType="id", name= "eff_bind_submit", onClick="onClick")
	private TextView submit;
	
	@ViewInject(defType = "id", name = "eff_bind_name_layout")
	private LinearLayout accountLayout;

	@ViewInject(defType = "id", name = "eff_bind_password_layout")
	private LinearLayout passwordLayout;
	
	@ActionInject
	private VelritoBindAction action;
	
	/**
	 * Taken from the "userinfo" parcelable extra. bindUser calls getLoginId on it, so the intent
	 * must carry it.
	 */
	private VelritoUser userInfo ;
	
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Saved only when a request is sent, so a success stores the exact name that was sent even if
	 * the field is edited while the request runs.
	 */
	private String accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The read happens after super.onCreate, which has already run init and the orientation
		// hook, so userInfo is still null inside those hooks.
		userInfo = getIntent().getParcelableExtra("userinfo");
		// The IME "Go" action on the confirmation field takes the same path as the submit button.
		// Returning false leaves the editor's default handling in place.
		sec_password.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_GO){
					bindUser();
				}
				return false;
			}
		});
	}
	
	public void onClick(View v){
		// The two checks are independent. Back closes the screen without calling the bind
		// listener.
		if(v==back)finish();
		if(v==submit)bindUser();
	}
	
	@Override
	public void setLandScape() {
		// Landscape sizes are based on getScreenHeight(), in pixels. With a value of 720, the
		// title and submit text are 720*25/360 = 50 px, the input text is 720*35/720 = 35 px, and
		// the labels are 40 px.
		super.setLandScape();
		su.setViewLayoutParams(top, 1, 65f/450);
		su.setViewLayoutParams(title, 1, 42f/360);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(35f/720));
		
		su.setViewLayoutParams(accountLayout, (float)585/720, 42f/360);
		su.setViewLayoutParams(passwordLayout, (float)585/720, 42f/360);
		su.setViewLayoutParams(sec_passwordLayout, (float)585/720, 42f/360);
		su.setViewLayoutParams(submit, (float)585/720, 35f/360);
		
		su.setViewLayoutMagin(accountLayout, 42f/360,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(passwordLayout, 10f/360,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(sec_passwordLayout, 12f/360,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(submit, 18f/360,Gravity.CENTER_HORIZONTAL);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(25f/360));
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(25f/360));
		password.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(35f/720));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(35f/720));
		sec_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(35f/720));
		account_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(40f/720));
		password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(40f/720));
		sec_password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight()*(40f/720));
	}

	@Override
	public void setVertical() {
		// Portrait uses getScreenWidth() as the base with the same text ratios, so a width of 720
		// also gives a 50 px title. This hook does not call super, whose body is empty.
		su.setViewLayoutParams(top, 1, 65f/800);
		su.setViewLayoutParams(title, 1, 42f/640);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(35f/720));
		
		su.setViewLayoutParams(accountLayout, (float)680/720, 42f/640);
		su.setViewLayoutParams(passwordLayout, (float)680/720, 42f/640);
		su.setViewLayoutParams(submit, (float)680/720, 40f/640);
		su.setViewLayoutParams(sec_passwordLayout, (float)680/720, 42f/640);
		
		su.setViewLayoutMagin(accountLayout, 42f/640,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(sec_passwordLayout, 10f/360,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(passwordLayout,10f/360,Gravity.CENTER_HORIZONTAL);
		su.setViewLayoutMagin(submit,18f/360,Gravity.CENTER_HORIZONTAL);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(25f/360));
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(25f/360));
		password.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(35f/720));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(35f/720));
		sec_password.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(35f/720));
		account_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(40f/720));
		password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(40f/720));
		sec_password_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenWidth()*(40f/720));
		
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		// Replies of any other request type only dismiss the loading dialog.
		int type = form.getRequestType();
		// 30: bind account request
		if(type == VelritoConfig.VELRITO_LINE_BIND_TYPE){
			Map<String,Object> data = form.getData();
			// The reply data must hold "code" as an Integer; if it is missing, unboxing null
			// throws NullPointerException.
			int code = (Integer) data.get("code");
			switch (code) {
			case 1000:
				showToast(getResString("eff_bind_suc"));
				// The bound state and account are saved before the listener runs and before
				// finish, so the listener already sees them. getBindListener must not return null
				// here.
				VelritoBasePlatform.getInstance().setIsBindState(this, true);
				VelritoBasePlatform.getInstance().setBindAccount(this, accountName);
				VelritoBasePlatform.getInstance().getBindListener().onBindResult(userInfo);
				finish();
				break;
			case 1004:
				showToast(getResString("eff_bind_fail_1004"));
				break;
			case 1005:
				showToast(getResString("eff_bind_fail_1005"));
				break;
			case 1006:
				showToast(getResString("eff_bind_fail_1006"));
				break;
			case 1007:
				showToast(getResString("eff_bind_fail_1007"));
				break;
			case 1008:
				// For 1008, String.replace swaps every "XXX" in the message for the username sent
				// back in the reply.
				showToast(getResString("eff_bind_fail_1008").replace("XXX", data.get("username").toString()));
				break;
			case 1009:
				showToast(getResString("eff_bind_fail_1009"));
				break;
			case 1011:
				showToast(getResString("eff_bind_fail_1011"));
				break;

			default:
				// An unlisted code is added to the end of the message. For example, code 1010
				// gives the fail text, then the error-code label, then "1010".
				showToast(getResString("eff_bind_fail")+getResString("velrito_error_code")+code);
				break;
			}
		}
	}

	@Override
	public void requestFail(Form form) {
		// Every failed request shows the same network message after the loading dialog is closed.
		disLoading();
		showToast(getResString("velrito_network_fail"));
	}

	private boolean hasInvalidInput() {
		boolean flag = true;
		String aText = account.getText().toString().trim();
		String pText = password.getText().toString().trim();
		String sText = sec_password.getText().toString().trim();
		if (aText == null || aText.equals("") || aText.length() < 6
				|| aText.length() > 32) {
			showToast(getResString("eff_reg_account_format_hint"));
			return flag;
		}
		
		if (aText.length() > 32) {
			showToast(getResString("eff_reg_input_name_email"));
			return flag;
		}

		if (aText.contains("@") && aText.contains(".")) {// 邮箱
			if (!VelritoSDKUtil.validateEmail(aText)) {
				showToast(getResString("eff_reg_email_format_error"));
				return flag;
			}
		} else {// 账号
			if (!VelritoSDKUtil.validateAccount(aText)) {
				showToast(getResString("eff_reg_account_format_error"));
				return flag;
			}
		}
		
		if (pText.equals("") || pText.length() < 6) {
			showToast(getResString("velrito_password_limit"));
			return flag;
		}

		if (sText.equals("") || sText.length() < 6) {
			showToast(getResString("eff_reg_se_pw_limit"));
			return flag;
		}

		if (!sText.equals(pText)) {
			showToast(getResString("eff_reg_conpw_error"));
			return flag;
		}

		flag = false;

		return flag;
	}

	private void bindUser() {
		// The order is local checks, then network, then machine code. With no network only the
		// settings alert appears, and a null or empty machine code only shows a toast; neither
		// case sends a request.
		if (!hasInvalidInput()) {
			if (!VelritoSDKUtil.checkNetworkState(VelritoBindActivity.this)) {
				showAlertDialog();
			} else {
				String machineId = VelritoSDKUtil.getMachineCode(this);
				if (machineId != null && !"".equals(machineId)) {
					// The loading dialog opened here is closed in requestSuccess or requestFail.
					showLoading();
					accountName = account.getText().toString().trim();
					// Values are sent trimmed, as validation checked them.
					action.userBind(accountName,
							password.getText().toString().trim(),
							userInfo.getLoginId(),
							"GET/allGame/linelogin.do",
							VelritoBasePlatform.getInstance().getLineUser().mid);
				} else {
					showToast(getResString("velrito_get_mac_fail"));
				}
			}

		}
	}
}
