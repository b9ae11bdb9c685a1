/*
 * Serves as the entry screen of customer service. onCreate reads the user, server and role name
 * from the intent, then builds the CS user from them plus the game name resource and game code. It
 * stores that user on the platform singleton and requests the phone list. Both buttons pass the
 * user on to the next screen, and the phone list appears only when the response carries cslist.
 */
package com.velrito.efunfunplatformbasesdk.ui.cs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.cs.VelritoCsPhoneAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCsPhoneInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer service center, started by VelritoBasePlatform.velritoCSCenter with the user, server
 * and role name. It sets the platform's CS user that questions are sent as, shows the CS phone
 * list (request 20), and opens the question form or the list of the user's questions.
 */
@ContentViewInject(name = "velrito_cs_center", defType = "layout")
public class VelritoCsCenterActivity extends VelritoBaseView {

	@ViewInject(name = "velrito_header_back", onClick = "onClick")
	private Button back;

	@ViewInject(name = "eff_cs_ask", onClick = "onClick")
	private Button ask;

	@ViewInject(name = "eff_cs_my_case", onClick = "onClick")
	private Button myCase;

	@ViewInject(name = "eff_cs_phone_list")
	private ListView phoneList;

	@ActionInject
	private VelritoCsPhoneAction phoneAction;

	/**
	 * Kept from the intent so that both buttons can forward it to the next screen.
	 */
	private VelritoUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = getIntent().getParcelableExtra(VelritoConstant.USERINFO);
		// Both serverInfo and user must be in the intent, because their getters are called
		// immediately below.
		VelritoServerInfo serverInfo = getIntent().getParcelableExtra(VelritoConstant.SERVERINFO);
		String roleName = getIntent().getStringExtra(VelritoConstant.ROLENAME);

		VelritoCSUser csUser = new VelritoCSUser();
		csUser.setGameName(getResString("velrito_game_name"));
		csUser.setServerName(serverInfo.getName());
		csUser.setRoleName(roleName);
		csUser.setUserId(user.getLoginId());
		csUser.setGameCode(VelritoConstant.GAME_CODE);
		csUser.setServerCode(serverInfo.getServerid());
		// Stored before either button can be pressed, so it is already set when a question screen
		// opens.
		VelritoBasePlatform.getInstance().setCsuser(csUser);

		phoneAction.getCsPhone();
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == ask) {
			Intent intent = new Intent(this, VelritoOnlineCSActivity.class);
			intent.putExtra(VelritoConstant.USERINFO, user);
			startActivity(intent);
		} else if (v == myCase) {
			Intent intent = new Intent(this, VelritoCsCaseActivity.class);
			intent.putExtra(VelritoConstant.USERINFO, user);
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Form form) {
		// Only the phone request is handled; responses of any other type are ignored.
		if (form.getRequestType() == VelritoConfig.VELRITO_CS_PHONE_TYPE) {
			// "cslist" is there only when the server answered 91000 with at least one phone.
			List<VelritoCsPhoneInfo> csList = (List<VelritoCsPhoneInfo>) form.getData().get("cslist");
			if (csList != null) {
				List<String> lines = new ArrayList<String>();
				for (VelritoCsPhoneInfo info : csList) {
					// Each row is the eff_cs_phone_item string formatted with the area and then
					// the number, so the string's placeholders must take two values in that order.
					lines.add(getString(getVelritoResId("eff_cs_phone_item", "string"), info.getArea(), info.getPhoneNumner()));
				}
				// Each successful phone request sets a new adapter, which replaces the list's
				// contents.
				phoneList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
			}
		}
	}

	/** Without the phone list the two buttons still work, so a failure only leaves the list empty. */
	@Override
	public void requestFail(Form form) {
	}
}
