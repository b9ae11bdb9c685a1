/*
 * Runs a customer-service screen where the user types a question title, picks a question type from
 * a spinner, writes a message and submits it through the injected action. setLandScape or
 * setVertical sizes and places the views from screen-relative fractions. init fills the spinner
 * and keeps qsType in step with the selection. onClick checks the input in a fixed order and only
 * then shows loading and sends the question. requestSuccess or requestFail hides loading and
 * reports the result, and a code of 4900 moves on to VelritoCsCaseActivity, passing along the user
 * that onCreate read from the intent.
 */
package com.velrito.efunfunplatformbasesdk.ui.cs;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.cs.VelritoOnlineCSAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentViewInject(name = "velrito_onlinecs_layout", defType = "layout")
public class VelritoOnlineCSActivity extends VelritoBaseView {
	@ViewInject(name = "velrito_header_logo",defType = "id")
	private ImageView logo;
	@ViewInject(name = "velrito_header_back", onClick = "onClick")
	private Button back;
	@ViewInject(name = "eff_top")
	private RelativeLayout top;
	@ViewInject(name = "eff_title")
	private TextView title;
	@ViewInject(name = "eff_question_title")
	private LinearLayout questionTitle;
	@ViewInject(name = "eff_question_tyte")
	private LinearLayout questionType;
	@ViewInject(name = "eff_question_msg")
	private LinearLayout questionMsg;
	@ViewInject(name = "eff_submit", onClick = "onClick")
	private TextView submit;
	@ViewInject(name = "eff_question_title_text")
	private TextView questionText;
	@ViewInject(name = "eff_question_type_text")
	private TextView typeText;
	@ViewInject(name = "eff_question_type_select")
	private Spinner type;
	@ViewInject(name = "eff_question_msg_text")
	private TextView msgText;
	@ViewInject(name = "eff_question_input_title")
	private EditText inputTitle;
	@ViewInject(name = "eff_question_input_msg")
	private EditText inputMsg;

	/**
	 * Read from the "userinfo" extra in onCreate and used here only to forward to the case list
	 * screen after a successful submit.
	 */
	private VelritoUser user;

	/**
	 * Question type code sent with every submission; it starts as "11" and keeps that value only
	 * until the spinner listener first fires and replaces it with the code at the selected
	 * position.
	 */
	private String qsType = "11";

	@ActionInject
	private VelritoOnlineCSAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = getIntent().getParcelableExtra("userinfo");
	}

	@Override
	public void setLandScape() {
		super.setLandScape();
		su.setViewLayoutParams(top, 1.0f, 0.14583333f);
		su.setViewLayoutParams(back, 0.1171875f, 0.06944445f);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				su.getScreenHeight()*0.048611112f);
		su.setViewLayoutParams(logo, 0.1171875f, 0.10694444f);

		su.setViewLayoutParams(title, 1.0f, 0.11666667f);
		su.setViewLayoutParams(questionTitle, 0.53125f, 0.097222224f);

		su.setViewLayoutParams(questionMsg, 0.8046875f, 0.3472222f);
		su.setViewLayoutParams(questionType, 0.3515625f, 0.097222224f);
		su.setViewLayoutParams(submit, 0.1296875f, 0.09166667f);

		// getLayoutParams() is typed as ViewGroup.LayoutParams, so this constructor copies only
		// width and height; any rules or margins from the layout file are dropped, and the margins
		// set below are the only ones the view keeps.
		RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(
				questionTitle.getLayoutParams());
		titleP.topMargin = (int) (0.28333333f * su.getScreenHeight());
		titleP.leftMargin = (int) (0.09375f * su.getScreenWidth());
		questionTitle.setLayoutParams(titleP);

		RelativeLayout.LayoutParams typeP = new RelativeLayout.LayoutParams(
				questionType.getLayoutParams());
		// Margins are pixels truncated by the int cast; e.g. with getScreenHeight() at 720 this
		// top margin is 0.4*720 = 288, and with getScreenWidth() at 1280 the left margin is
		// 0.09375*1280 = 120.
		typeP.topMargin = (int) (0.4f * su.getScreenHeight());
		typeP.leftMargin = (int) (0.09375f * su.getScreenWidth());
		questionType.setLayoutParams(typeP);

		RelativeLayout.LayoutParams msgP = new RelativeLayout.LayoutParams(
				questionMsg.getLayoutParams());
		msgP.topMargin = (int) (0.51111114f * su.getScreenHeight());
		msgP.leftMargin = (int) (0.09375f * su.getScreenWidth());
		questionMsg.setLayoutParams(msgP);

		RelativeLayout.LayoutParams submitP = new RelativeLayout.LayoutParams(
				submit.getLayoutParams());
		submitP.topMargin = (int) (0.8972222f * su.getScreenHeight());
		submitP.rightMargin = (int) (0.1f * su.getScreenWidth());
		// The copied params carry no rules, so ALIGN_PARENT_RIGHT is added here to make
		// rightMargin measure from the parent's right edge.
		submitP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		submit.setLayoutParams(submitP);

		// Text sizes are raw pixels scaled to screen height in landscape; with a height of 720,
		// common text is 0.055555556*720 = 40 px.
		float titleSize = 0.06944445f * su.getScreenHeight();
		float common = 0.055555556f * su.getScreenHeight();
		float input = 0.048611112f * su.getScreenHeight();
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		inputTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, input);
		inputMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, input);
	}

	@Override
	public void setVertical() {
		super.setVertical();
		su.setViewLayoutParams(top, 1.0f, 0.0828125f);
		su.setViewLayoutParams(back, 0.20833333f, 0.0390625f);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				su.getScreenWidth()*0.048611112f);
		su.setViewLayoutParams(logo, 0.21111111f, 0.0609375f);

		su.setViewLayoutParams(title, 1.0f, 0.065625f);
		su.setViewLayoutParams(questionTitle, 0.9444444f, 0.0546875f);

		su.setViewLayoutParams(questionMsg, 0.9444444f, 0.28125f);
		su.setViewLayoutParams(questionType, 0.625f, 0.0546875f);
		su.setViewLayoutParams(submit, 0.23055555f, 0.0546875f);

		RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(
				questionTitle.getLayoutParams());
		titleP.topMargin = (int) (0.1796875f * su.getScreenHeight());
		titleP.leftMargin = (int) (0.022222223f * su.getScreenWidth());
		questionTitle.setLayoutParams(titleP);

		RelativeLayout.LayoutParams typeP = new RelativeLayout.LayoutParams(
				questionType.getLayoutParams());
		typeP.topMargin = (int) (0.2453125f * su.getScreenHeight());
		typeP.leftMargin = (int) (0.022222223f * su.getScreenWidth());
		questionType.setLayoutParams(typeP);

		RelativeLayout.LayoutParams msgP = new RelativeLayout.LayoutParams(
				questionMsg.getLayoutParams());
		msgP.topMargin = (int) (0.3203125f * su.getScreenHeight());
		msgP.leftMargin = (int) (0.022222223f * su.getScreenWidth());
		questionMsg.setLayoutParams(msgP);

		RelativeLayout.LayoutParams submitP = new RelativeLayout.LayoutParams(
				submit.getLayoutParams());
		submitP.topMargin = (int) (0.625f * su.getScreenHeight());
		submitP.rightMargin = (int) (0.033333335f * su.getScreenWidth());
		submitP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		submit.setLayoutParams(submitP);

		float titleSize = 0.06944445f * su.getScreenWidth();
		float common = 0.055555556f * su.getScreenWidth();
		float input = 0.048611112f * su.getScreenWidth();
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, common);
		inputTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, input);
		inputMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, input);
	}

	/**
	 * Holds one code per spinner label: position i in eff_question_type_arry maps to index i here,
	 * so both arrays must share their order and this one needs at least as many entries, or the
	 * listener throws ArrayIndexOutOfBoundsException.
	 */
	private String[] question_type_list_value = null;

	@Override
	public void init() {
		super.init();
		// Arrays are found by name through getIdentifier, so a renamed or missing resource gives
		// id 0 and getStringArray throws Resources.NotFoundException.
		question_type_list_value = getResources().getStringArray(getResources().getIdentifier("cs_question_type_list_value", "array", getPackageName()));
		// Spinner Drop down elements
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				getResources().getIdentifier("eff_question_type_arry", "array", getPackageName()), android.R.layout.simple_spinner_item);
		// 设置spinner显示的样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting adapter
		type.setAdapter(adapter);
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 保存所选择的问题类型
				qsType = question_type_list_value[position];
			}

			// With nothing selected, qsType keeps the last chosen code.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Serves both clickable views; any view other than back is treated as the submit button.
	 */
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else {
			// Network state is checked before validation, so with no connection only the
			// no-network toast appears, even for invalid input.
			if (!VelritoSDKUtil.checkNetworkState(this)) {
				showToast(getResString("eff_no_network"));
				return;
			}
			String title = inputTitle.getText().toString();
			String msg = inputMsg.getText().toString();
			// Only the first failing check is reported. Emptiness is judged after trim, but the
			// length limits count the untrimmed text, so "  ab  " has length 6 and passes the 6 to
			// 50 title range.
			if (title == null || "".equals(title.trim())) {
				showToast(getResString("eff_question_title_not_null"));
			} else if (msg == null || "".equals(msg.trim())) {
				showToast(getResString("eff_question_msg_not_null"));
			} else if (title.length() < 6 || title.length() > 50) {
				showToast(getResString("eff_question_title_size_error"));
			} else if (msg.length() < 6 || msg.length() > 200) {
				showToast(getResString("eff_question_msg_size_error"));
			} else if (checkSpecialChar(title)) {
				showToast(getResString("eff_question_title_error"));
			} else if (checkSpecialChar(msg)) {
				showToast(getResString("eff_question_msg_error"));
			} else {
				// Loading stays visible until requestSuccess or requestFail dismisses it.
				showLoading();
				action.sendQuestion(title, msg, qsType);
			}
		}
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		Map<String, Object> data = form.getData();
		// The server message is shown whatever the code; only 4900 opens the case list, and
		// finish() removes this form from the back stack.
		Integer code = (Integer) data.get("code");
		String msg = (String) data.get("message");
		showToast(msg);
		if (code == 4900) {
			// 跳转到客户提问列表
			Intent intent = new Intent(this, VelritoCsCaseActivity.class);
			intent.putExtra("userinfo", user);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		// Network state is checked again to tell a lost connection, which gets the alert dialog,
		// from a server-side failure, which gets the generic toast.
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showAlertDialog();
		} else {
			showToast(getResString("eff_send_question_fail"));
		}
	}

	// 校验特殊字符
	private boolean checkSpecialChar(String text) {
		// 只检查百分号
		String regEx = "%";
		// The pattern is compiled on every call; with the literal "%", find() is true for any text
		// containing one, e.g. "50% off".
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(text);
		return matcher.find();
	}

}
