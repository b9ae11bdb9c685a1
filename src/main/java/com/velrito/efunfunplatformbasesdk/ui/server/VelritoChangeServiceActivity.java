/*
 * Shows a screen where a user picks a game server: the last one they entered, a recommended one,
 * or any entry in a grid. The server list comes from the platform singleton's cache. If that cache
 * is empty, it is requested through the injected action, and the answer arrives in requestSuccess
 * or requestFail. initServers fills both buttons and the grid from that list. The failure path
 * disables both buttons and turns the empty-list label into a retry button. Every pick goes
 * through callBackService, which rejects servers whose status is not "0". Otherwise it notifies
 * the platform listener, saves the choice for the device and for the user, and closes the screen.
 */
package com.velrito.efunfunplatformbasesdk.ui.server;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.action.server.VelritoServicesAction;
import com.velrito.efunfunplatformbasesdk.adapter.VelritoServiceListAdapter;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 更换区服选择界面
 */
@ContentViewInject(defType = "layout", name = "velrito_services_layout")
public class VelritoChangeServiceActivity extends VelritoBaseView {
	/**
	 * Used only as the log tag when saving the user's server to file fails.
	 */
	private String TAG = getClass().getSimpleName();
	@ViewInject(defType = "id", name = "velrito_header_logo")
	private ImageView logo;
	@ViewInject(name = "velrito_header_back", onClick = "onClick")
	private Button back;
	@ViewInject(name = "eff_top")
	private RelativeLayout top;
	@ViewInject(name = "eff_title")
	private TextView title;
	@ViewInject(name = "eff_lately_login_tv")
	private TextView lateLyLoginTv;
	@ViewInject(name = "eff_recommend_service_tv")
	private TextView recommendServiceTv;
	@ViewInject(name = "eff_lately_login", onClick = "onClick")
	private TextView lateLyLogin;
	@ViewInject(name = "eff_recommend_service", onClick = "onClick")
	private TextView recommendService;
	@ViewInject(name = "eff_services_bg")
	private ImageView servicesBg;
	@ViewInject(name = "eff_services")
	private GridView services;
	@ViewInject(name = "eff_service_no_data", onClick = "onClick")
	private TextView noData;

	/**
	 * Results of its server-list request come back through requestSuccess or requestFail on this
	 * screen.
	 */
	@ActionInject
	private VelritoServicesAction action;

	/**
	 * When the saved server matches a list entry, this is replaced with the list's own instance,
	 * so a click sends the list's current data.
	 */
	private VelritoServerInfo latelyServer; // 上次进入服
	private VelritoServerInfo recommendServer; // 推荐服务器

	private VelritoServiceListAdapter adapter;
	/**
	 * Shared with the platform singleton and null until loaded; grid positions index straight into
	 * this list because the adapter is built on it.
	 */
	private ArrayList<VelritoServerInfo> serverInfos;
	/**
	 * Read from the "userinfo" intent extra; its login id is paired with the chosen server when
	 * the choice is saved.
	 */
	private VelritoUser user;
	private VelritoUserServiceHelp serviceHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A cached list skips the network request entirely.
		serverInfos = VelritoBasePlatform.getInstance().getServerInfos();
		if (serverInfos == null) {
			showLoading();
			// The request completes later, so the views stay empty behind the loading indicator
			// until a callback fills them.
			action.getServices();
		} else {
			initServers();
		}
		// The user and the grid listener are set after the list branch; initServers does not touch
		// either, so the order is harmless.
		user = getIntent().getParcelableExtra("userinfo"); // 接收更换区服用户
		serviceHelp = new VelritoUserServiceHelp(); // 用户——区服帮助类
		init();
	}

	/**
	 * 初始化并显示服务器信息
	 */
	private void initServers() {
		latelyServer = VelritoBasePlatform.getInstance().getLocalServerInfo(this); // 获取上次进入服
		// The saved server counts only if it equals an entry of the current list, as decided by
		// the server info's equals method.
		if (latelyServer != null && serverInfos.contains(latelyServer)) { // 判断上次进入服是否有效
			// The same equals search is repeated to fetch the list's copy. For example, a saved
			// server equal to entry 2 becomes serverInfos.get(2), with that entry's current status
			// and notice.
			int index = findIndex(serverInfos, latelyServer); // 获取上次登入服表索引
			if (index != -1)
				latelyServer = serverInfos.get(index);
			lateLyLogin.setText(latelyServer.getName());
			lateLyLogin.setEnabled(true); // 显示上次进入服并可用
		} else {
			lateLyLogin.setEnabled(false);
			lateLyLogin.setText(getResString("eff_service_no_have")); // 无区服可用
		}
		// The first entry serves as the recommendation. An empty list hides the grid and shows a
		// disabled label, so tapping it cannot trigger a retry.
		if (serverInfos != null && serverInfos.size() > 0) {
			recommendService.setText(serverInfos.get(0).getName()); // 获取服务器列表0号元素即推荐区服
			recommendServer = serverInfos.get(0);
			recommendService.setEnabled(true);
			noData.setVisibility(View.GONE);
			services.setVisibility(View.VISIBLE);
		} else {
			recommendService.setEnabled(false);
			recommendService.setText(getResString("eff_service_no_have")); // 无区服可用
			services.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			noData.setEnabled(false);
		}
		// A new adapter is built on each call, so a successful retry replaces whatever the grid
		// showed before.
		adapter = new VelritoServiceListAdapter(this, serverInfos);
		services.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestSuccess(Form form) {
		disLoading();
		Map<String, Object> map = form.getData();
		// The response code alone decides failure; a failure takes the same path as requestFail,
		// apart from the toast being shown here.
		if (((String) map.get("code")).equals(VelritoConstant.VELRITO_SERVERLIST_FAIL)) {
			showToast(getResString("eff_get_service_fail"));
			getServersFail(); // 获取服数据失败操作
		} else {
			// Storing the fresh list in the singleton lets later openings of this screen skip the
			// request.
			serverInfos = (ArrayList<VelritoServerInfo>) map.get("serverInfos"); // 强制转换服数据操作
			VelritoBasePlatform.getInstance().setServerInfos(serverInfos); // 设置服数据单例
			initServers(); // 显示服数据
		}
	}

	@Override
	public void init() {
		// Because the adapter wraps serverInfos, a tapped position is also the index of that
		// server in the list.
		services.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callBackService(serverInfos.get(position)); // 点击服务器列表项获取服务器信息操作
			}
		});
	}

	@Override
	public void requestFail(Form form) {
		disLoading();
		showToast(getResString("eff_get_service_fail")); // 获取服务器失败
		getServersFail(); // 获取服数据失败操作
	}

	/**
	 * Unlike the empty-list case, this leaves the label enabled, so tapping it refetches the list
	 * through onClick.
	 */
	private void getServersFail() {
		services.setVisibility(View.GONE);
		noData.setVisibility(View.VISIBLE);
		lateLyLogin.setText(getResString("eff_service_no_have"));
		recommendService.setText(getResString("eff_service_no_have"));
		noData.setText(getResString("eff_get_service_fail"));
		noData.setEnabled(true);
		lateLyLogin.setEnabled(false);
		recommendService.setEnabled(false);
	}

	@Override
	public void setLandScape() {
		// Landscape sizes are fractions of the screen width and height. On a 1280x720 screen, the
		// top bar becomes 1280 by 105 px (0.14583333 × 720).
		su.setViewLayoutParams(top, 1.0f, 0.14583333f);
		su.setViewLayoutParams(back, 0.1171875f, 0.06944445f);
		su.setViewLayoutParams(logo, 0.1171875f, 0.10694444f);
		su.setViewLayoutParams(title, 1.0f, 0.11666667f);
		su.setViewLayoutParams(lateLyLogin, 0.3125f, 0.097222224f);
		su.setViewLayoutParams(recommendService, 0.3125f, 0.097222224f);
		su.setViewLayoutParams(servicesBg, 0.8125f, 0.45555556f);
		su.setViewLayoutParams(services, 0.746875f, 0.3611111f);

		// In landscape, text sizes are pixel values scaled from screen height. For example,
		// 0.048611112 × 720 gives a 35 px label.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06944445f * su.getScreenHeight());
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
		lateLyLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
		recommendServiceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
		lateLyLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
		recommendService.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());
		// 重新获取服务器信息按钮的字号
		noData.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenHeight());

		// Copying the current params keeps the layout's other settings and overrides only the
		// margins. On a 1280x720 screen, the left margin is 0.09375 × 1280 = 120 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				lateLyLoginTv.getLayoutParams());
		params.topMargin = (int) (0.29444444f * su.getScreenHeight());
		params.leftMargin = (int) (0.09375f * su.getScreenWidth());
		lateLyLoginTv.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				recommendServiceTv.getLayoutParams());
		params1.topMargin = (int) (0.29444444f * su.getScreenHeight());
		params1.leftMargin = (int) (0.590625f * su.getScreenWidth());
		recommendServiceTv.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				lateLyLogin.getLayoutParams());
		params2.topMargin = (int) (0.38055557f * su.getScreenHeight());
		params2.leftMargin = (int) (0.09375f * su.getScreenWidth());
		lateLyLogin.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				recommendService.getLayoutParams());
		params3.topMargin = (int) (0.38055557f * su.getScreenHeight());
		params3.leftMargin = (int) (0.590625f * su.getScreenWidth());
		recommendService.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				servicesBg.getLayoutParams());
		params4.topMargin = (int) (0.5138889f * su.getScreenHeight());
		params4.leftMargin = (int) (0.09375f * su.getScreenWidth());
		servicesBg.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				services.getLayoutParams());
		params5.topMargin = (int) (0.5638889f * su.getScreenHeight());
		params5.leftMargin = (int) (0.125f * su.getScreenWidth());
		services.setLayoutParams(params5);
		// Three columns fit the wider landscape grid.
		services.setNumColumns(3); // 设置常规一行显示3个
	}

	@Override
	public void setVertical() {
		// Portrait uses the same fractional scheme with its own values. On a 720x1280 screen, the
		// top bar becomes 720 by 106 px (0.0828125 × 1280).
		su.setViewLayoutParams(top, 1.0f, 0.0828125f);
		su.setViewLayoutParams(back, 0.20833333f, 0.0390625f);
		su.setViewLayoutParams(logo, 0.21111111f, 0.0609375f);
		su.setViewLayoutParams(title, 1.0f, 0.065625f);
		su.setViewLayoutParams(lateLyLogin, 0.43055555f, 0.065625f);
		su.setViewLayoutParams(recommendService, 0.43055555f, 0.065625f);
		su.setViewLayoutParams(servicesBg, 0.9388889f, 0.6359375f);
		su.setViewLayoutParams(services, 0.85555553f, 0.584375f);
		// In portrait, text sizes scale from screen width instead. For example, the title is
		// 0.06944445 × 720 = 50 px.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.06944445f * su.getScreenWidth());
		back.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());
		lateLyLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());
		recommendServiceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());
		lateLyLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());
		recommendService.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());
		// 重新获取服务器信息按钮的字号
		noData.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				0.048611112f * su.getScreenWidth());

		// On a 720-wide screen, the left column starts at 22 px (0.030555556 × 720) and the right
		// column at 390 px (0.5416667 × 720).
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				lateLyLoginTv.getLayoutParams());
		params.topMargin = (int) (0.1796875f * su.getScreenHeight());
		params.leftMargin = (int) (0.030555556f * su.getScreenWidth());
		lateLyLoginTv.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				recommendServiceTv.getLayoutParams());
		params1.topMargin = (int) (0.1796875f * su.getScreenHeight());
		params1.leftMargin = (int) (0.5416667f * su.getScreenWidth());
		recommendServiceTv.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				lateLyLogin.getLayoutParams());
		params2.topMargin = (int) (0.234375f * su.getScreenHeight());
		params2.leftMargin = (int) (0.030555556f * su.getScreenWidth());
		lateLyLogin.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				recommendService.getLayoutParams());
		params3.topMargin = (int) (0.234375f * su.getScreenHeight());
		params3.leftMargin = (int) (0.5416667f * su.getScreenWidth());
		recommendService.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				servicesBg.getLayoutParams());
		params4.topMargin = (int) (0.3296875f * su.getScreenHeight());
		params4.leftMargin = (int) (0.030555556f * su.getScreenWidth());
		servicesBg.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				services.getLayoutParams());
		params5.topMargin = (int) (0.359375f * su.getScreenHeight());
		params5.leftMargin = (int) (0.06944445f * su.getScreenWidth());
		services.setLayoutParams(params5);
		// Only two columns fit the narrower portrait grid.
		services.setNumColumns(2); // 常规一行显示两个服
	}

	/**
	 * Bound by the view annotations for the back button, both server buttons and the retry label.
	 * Disabled views do not deliver clicks, so the server buttons only fire once they hold a valid
	 * server.
	 */
	public void onClick(View v) {
		if (v == lateLyLogin) { // 获取上次登入区服
			callBackService(latelyServer);
		} else if (v == recommendService) { // 获取推荐区服
			callBackService(recommendServer);
		} else if (v == back) {
			onBackPressed();
		} else if (v == noData) {
			// The new result arrives through requestSuccess or requestFail, just like the first
			// load.
			showLoading();
			action.getServices(); // 重新获取服务器列表
		}
	}

	/**
	 * 服务器信息处理
	 */
	private void callBackService(VelritoServerInfo serverInfo) {
		// Only status "0" passes. Any other status shows the server's notice text, or the
		// maintenance message when the notice is null or empty, and leaves the screen open.
		if (!"0".equals(serverInfo.getStatus())) { // 服务器状态是否正常
			if (serverInfo.getNoticeAlt() != null &&
					!serverInfo.getNoticeAlt().equals("")) {
				showToast(serverInfo.getNoticeAlt());
			} else {
				showToast(getResString("eff_service_maintenance")); // 维护中
			}
		} else {
			// 回调区服处理，保存本地区服信息，关闭界面
			VelritoBasePlatform.getInstance().getServiceListener()
					.changeSuccess(serverInfo);
			// The platform's local server is what initServers reads back as the last entered
			// server the next time this screen opens.
			VelritoBasePlatform.getInstance().saveServerInfo(this, serverInfo);
			// The pairing is saved twice, once with a context and once through the overload that
			// can throw IOException.
			VelritoUserService userServer = new VelritoUserService(
					user.getLoginId(), serverInfo);
			serviceHelp.saveUserServer(this, userServer);
			// A file-save failure is only logged; the screen still closes because the listener has
			// already been told of the choice.
			try {
				serviceHelp.saveUserServer(userServer);
			} catch (IOException e) {
				VelritoLog.e(TAG, "save file fail!");
				e.printStackTrace();
			}
			finish();
		}
	}

	/**
	 * 查找服务器在列表中的索引，未找到返回-1
	 */
	private int findIndex(ArrayList<VelritoServerInfo> infos,
			VelritoServerInfo serverInfo) {
		// Returns -1 for a null or empty list or a null server, so callers keep their own
		// instance.
		if (infos == null || infos.isEmpty() || serverInfo == null)
			return -1;
		for (int i = 0; i < infos.size(); i++) { // 获取上次登入服表索引操作
			if (infos.get(i).equals(serverInfo))
				return i;
		}
		return -1;
	}

	/**
	 * Only delegates to the base behaviour, which closes the screen without reporting any choice
	 * to the listener.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
