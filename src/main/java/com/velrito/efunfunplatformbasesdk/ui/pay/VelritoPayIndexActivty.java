/*
 * Shows the payment options for one game role. onCreate reads the role, server and user from the
 * launching intent, checks the network, then starts a session check. requestSuccess chains the
 * session result into a pay-list request and fills the list from that response, while requestFail
 * hides the list or closes the screen. A Google Play row opens the Google pay activity, and each
 * list row opens a web pay page. setLandScape and setVertical size the views as fractions of the
 * screen and rebuild the adapter once a list has loaded.
 */
package com.velrito.efunfunplatformbasesdk.ui.pay;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.VelritoCheckSessionAction;
import com.velrito.efunfunplatformbasesdk.action.pay.VelritoGetPayListAction;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoPayItemAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoPayEntry;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.pay.VelritoGooglePayActivity;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.List;
import java.util.Map;

/**
 * The layout is looked up by resource type and name rather than by a generated id.
 */
@ContentViewInject(defType = "layout", name = "velrito_pay_root")
public class VelritoPayIndexActivty extends VelritoBaseView implements OnItemClickListener {

	/**
	 * The onClick attribute names the onClick method below, where a click on this button finishes
	 * the activity.
	 */
	@ViewInject(defType = "id", name = "velrito_header_back", onClick = "onClick")
	private Button back;
	@ViewInject(defType = "id", name = "velrito_header_logo")
	private ImageView logo;
	@ViewInject(name = "eff_pay_index_title")
	private TextView title;
	@ViewInject(defType = "id", name = "eff_top")
	private RelativeLayout top;

	@ViewInject(name = "eff_pay_role")
	private TextView roleView;
	@ViewInject(name = "eff_pay_server")
	private TextView serverView;
	@ViewInject(defType = "id", name = "eff_pay_role_layout")
	private LinearLayout role_serverLayout;

	/**
	 * Clicking this row starts the Google pay activity. onClick clears its focusable flag and
	 * onResume sets it again.
	 */
	@ViewInject(defType = "id", name = "eff_pay_google", onClick = "onClick")
	private LinearLayout googlePlayLayout;
	@ViewInject(defType = "id", name = "eff_google_logo")
	private ImageView googleLogo;
	@ViewInject(name = "eff_google_text")
	private TextView googleText;
	
	@ViewInject(defType = "id", name = "eff_pay_list_root")
	private RelativeLayout listLayout;
	@ViewInject(defType = "id", name = "eff_paylist_loading")
	private ProgressBar listLoading;

	/**
	 * Row clicks go to onItemClick. The listener is also set directly each time an adapter is
	 * built.
	 */
	@ViewInject(defType = "id", name = "eff_pay_list", itemClick = "onItemClick")
	private ListView list;

	/**
	 * The "" default does not hold, because onCreate overwrites it with getStringExtra, which
	 * gives null when the extra is missing.
	 */
	private String roleName = "";
	private String serverName;
	private VelritoUser user;
	/**
	 * serverCode is sent with the pay-list request, passed to Google pay and added to web pay
	 * URLs.
	 */
	private String serverCode = "";

	/**
	 * Both actions report back through requestSuccess or requestFail, told apart by
	 * form.getRequestType().
	 */
	@ActionInject
	private VelritoGetPayListAction payListaction;
	@ActionInject
	private VelritoCheckSessionAction checkSessionAction;

	private VelritoPayItemAdapter newPayAdapter;
	/**
	 * Set from the pay-list response. onItemClick indexes it by list position, and the orientation
	 * setup reuses it when rebuilding the adapter.
	 */
	private List<VelritoPayEntry> payEntryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the fields are already set when the base
		// class setup runs.
		roleName = this.getIntent().getStringExtra("role");
		serverName = this.getIntent().getStringExtra("servername");
		user = this.getIntent().getParcelableExtra("userinfo");
		serverCode = this.getIntent().getStringExtra("servercode");
		super.onCreate(savedInstanceState);
		// Without a network the screen shows a toast and closes, and no session check is sent.
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showToast(getResString("velrito_email_net_not_use"));
			finish();
		} else {
			// The loading indicator stays up until requestSuccess or requestFail calls disLoading.
			showLoading();
			checkSessionAction.checkSession(user);
			// The role is never displayed; roleName is only passed on to the Google pay activity.
			roleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		if (form.getRequestType() == VelritoConfig.VELRITO_CHECK_SESSION_TYPE) {
			disLoading();
			Map<String, Object> resultMap = form.getData();
			String code = (String) resultMap.get("code");
			// Any session code other than "1000", including null, opens the login page in
			// "switchaccount" mode.
			if (!"1000".equals(code)) {
				toLogingPage("switchaccount");
			}

			// The network type is sent as a string by appending it to "".
			listLoading.setVisibility(View.VISIBLE);
			payListaction.getPayList(user.getLoginId(), serverCode, VelritoSDKUtil.checkNetworkType(VelritoPayIndexActivty.this) + "");
		} else if (form.getRequestType() == VelritoConfig.VELRITO_PAYLIST_TYPE) {
			listLoading.setVisibility(View.GONE);
			Map<String, Object> resultMap = form.getData();
			String code = (String) resultMap.get("code");
			VelritoLog.e("tag", "code = " + code);
			// Only "91000" shows the list area. With a null or empty list the area stays visible
			// but no adapter is set.
			if ("91000".equals(code)) {
				listLayout.setVisibility(View.VISIBLE);
				payEntryList = (List<VelritoPayEntry>) resultMap.get("payitem");
				
				if(payEntryList != null && payEntryList.size() > 0){
					VelritoLog.e("tag", "payEntryList = " + payEntryList.size());
					list.setVisibility(View.VISIBLE);
					// screenHeight and screenWidth come from the base view and are passed on to
					// the adapter.
					newPayAdapter = new VelritoPayItemAdapter(VelritoPayIndexActivty.this, payEntryList, screenHeight, screenWidth);
					list.setAdapter(newPayAdapter);
					list.setOnItemClickListener(VelritoPayIndexActivty.this);
					newPayAdapter.notifyDataSetChanged();
				}
			} else {
				listLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		// A failed pay list only hides the list area, but a failed session check closes the screen
		// after a toast.
		if (form.getRequestType() == VelritoConfig.VELRITO_PAYLIST_TYPE) {
			listLayout.setVisibility(View.GONE);
		}
		if (form.getRequestType() == VelritoConfig.VELRITO_CHECK_SESSION_TYPE) {
			showToast(getResString("eff_no_network"));
			finish();
		}
	}

	

	private void toLogingPage(String loginType) {
		// The flag is cleared before the login screen starts. This activity is not finished, so it
		// stays on the back stack.
		VelritoBasePlatform.LOGIN_TYPE_FLAG = false;
		Intent mIntent = new Intent(this, VelritoLineLoginActivity.class);
		mIntent.putExtra("logintype", loginType);
		startActivity(mIntent);
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void setLandScape() {
		super.setLandScape();

		// Float arguments are fractions of the screen. For example, on a 720-pixel-high screen the
		// back text is 0.048611112 × 720 ≈ 35 px.
		su.setViewLayoutParams(top, 1, 0.14583333F);
		su.setViewLayoutParams(back, 0.1171875F, 0.06944445F);
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112F * su.getScreenHeight());
		su.setViewLayoutParams(logo, 0.1171875F, 0.10694444F);
		su.setViewLayoutParams(title, 1, 0.11666667F);

		su.setViewLayoutWidth(role_serverLayout, 0.96F);

		serverView.setText(getResString("eff_pay_server_text") + serverName);
		
		// These sizes use integer pixel math. On a 1280×720 screen this gives 1280*96/100 = 1228
		// wide and 720*1/7 = 102 high.
		su.setViewLayoutParams(googlePlayLayout,su.getScreenWidth() * 96 / 100, su.getScreenHeight() * 1 / 7);
		
		su.setViewLayoutMagin(googlePlayLayout, 0.027777778F, 1);
		
		su.setViewLayoutByHeight(googleLogo, su.getScreenHeight() * 1 / 7);
		
		su.setViewLayoutParams(googleText,
				su.getScreenWidth() * 30 / 100, su.getScreenHeight() * 1 / 7);
		
		su.setViewLayoutWidth(list, 0.96F);
		su.setViewLayoutMagin(list, 0.013333334F, 1);
		list.setDividerHeight(su.getScreenHeight() / 75);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, su.getScreenHeight() * 0.06944445F);
		serverView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.055555556F * su.getScreenHeight());

		// The adapter is rebuilt only after a list has loaded, so its rows take the current screen
		// size.
		if (newPayAdapter != null) {
			newPayAdapter = new VelritoPayItemAdapter(VelritoPayIndexActivty.this, payEntryList, su.getScreenHeight(), su.getScreenWidth());
			list.setAdapter(newPayAdapter);
			list.setOnItemClickListener(VelritoPayIndexActivty.this);
			newPayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setVertical() {
		super.setVertical();

		su.setViewLayoutParams(top, 1, 0.0828125F);
		su.setViewLayoutParams(back, 0.20833333F, 0.0390625F);
		// In portrait, text sizes scale with the screen width instead of the height.
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.048611112F * su.getScreenWidth());
		su.setViewLayoutParams(logo, 0.21111111F, 0.0609375F);
		su.setViewLayoutParams(title, 1, 0.065625F);

		su.setViewLayoutWidth(role_serverLayout, 0.96F);

		serverView.setText(getResString("eff_pay_server_text") + serverName);

		// For example, on a 1920-pixel-high screen the row height is 1920*104/1280 = 156 px.
		su.setViewLayoutParams(googlePlayLayout,su.getScreenWidth() * 96 / 100, su.getScreenHeight() * 104 / 1280);
		
		su.setViewLayoutByHeight(googleLogo, su.getScreenHeight() * 104 / 1280);
		
		su.setViewLayoutParams(googleText,
				su.getScreenWidth() * 40 / 100, su.getScreenHeight() * 104 / 1280);
		
		su.setViewLayoutWidth(list, 0.96F);
		su.setViewLayoutMagin(list, 0.013333334F, 1);
		list.setDividerHeight(su.getScreenHeight() / 75);
		
		// Portrait uses a smaller top margin for the Google row than landscape's 0.027777778.
		su.setViewLayoutMagin(googlePlayLayout, 0.013333334F, 1);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06944445F * su.getScreenWidth());
		serverView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.055555556F * su.getScreenWidth());

		if (newPayAdapter != null) {
			newPayAdapter = new VelritoPayItemAdapter(VelritoPayIndexActivty.this, payEntryList, su.getScreenHeight(), su.getScreenWidth());
			list.setAdapter(newPayAdapter);
			list.setOnItemClickListener(VelritoPayIndexActivty.this);
			newPayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onClick(View v) {
		// The two checks are separate ifs, so a click is tested against both views.
		if (v == back)
			finish();
		if (v == googlePlayLayout) {
			// The game code is fixed to "LRK". The uid comes from user, so user must be non-null
			// here.
			Intent mIntent = new Intent(this,VelritoGooglePayActivity.class);
			mIntent.putExtra("uid", user.getLoginId());
			mIntent.putExtra("sv", serverCode);
			mIntent.putExtra("gameCode", "LRK");
			mIntent.putExtra("serverName", serverName);
			mIntent.putExtra("roleName",roleName);
			startActivity(mIntent);
			// Not focusable until onResume runs again after the pay screen.
			googlePlayLayout.setFocusable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url;
		// The position maps straight to payEntryList, which matches the adapter built from the
		// same list.
		VelritoPayEntry entry = payEntryList.get(position);
		// type 0 opens the web pay page built from the base URL; other entries carry their own URL
		if(entry.getType() == 0){
			// The "ram" parameter gets a new Math.random() value on each click, so each URL is
			// different.
			url =  getResString("eff_newpay_weburl") + "&gameCode=" + "LRK" + "&glodCode=" 
					+ entry.getGold_code()+"&wireless=" + VelritoSDKUtil.checkNetworkType(this) +
					"&languageCode=" + "ZH_TW" +
					"&sessionID=" + user.getSessionid() +
					"&uid=" + user.getLoginId() + "&sc=" + serverCode + "&scName=" + serverName + 
					"&areaCode="+ entry.getAreacode() + 
					"&ram=" + Math.random();
		}else{
			url = entry.getSkip_url();
		}
		// Both entry types open the same web pay activity, with the URL in the "url" extra.
		Intent intent = new Intent(this, VelritoWebPayActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the focusable flag that onClick cleared when the Google pay screen was opened.
		googlePlayLayout.setFocusable(true);
	}
}
