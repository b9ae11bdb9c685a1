/*
 * Bridges a UE3JavaApp game activity to the Velrito platform SDK through static methods and static
 * fields. Init stores the activity and reads settings from the asset ad_id.xml into public static
 * fields. Login starts the platform's ad and version check with the singleton as listener. When
 * that check reports the normal state with the splash closed, the singleton starts platform login,
 * and onLoginResult stores the user and passes a uid and token JSON to the activity.
 * PlatformExecute dispatches string commands to the SDK using the user and server info stored by
 * login, bind and SelectServer.
 */
package com.welneto.SanGuoGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;

import java.io.InputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Static bridge between the game activity and the Velrito platform. Init must run first, because
 * every platform call passes mGameActivity.
 */
public class LkClient implements VelritoLoginListener, VelritoCheckVersionListener {
	/**
	 * Set only by Init; any platform call made before Init passes null to the SDK.
	 */
	private static UE3JavaApp mGameActivity = null;

	public static LkClient _singleton;

	/**
	 * 获取当前平台实例
	 */
	public static LkClient getInstance() {
		if (_singleton != null)
			return _singleton;
		_singleton = new LkClient();
		return _singleton;
	}

	public static void Init(UE3JavaApp activity)
	{
		mGameActivity = activity;
		initLKConfig();
	}
	
	protected static void initLKConfig() {
		// read config xml from assets
		String xmlPath = "ad_id.xml";

		// Try-with-resources closes the stream. A missing file or a parse error is caught and
		// logged, and fields keep their defaults or the values already read.
		try (InputStream is = mGameActivity.getAssets().open(xmlPath)) {
			XmlPullParser parser = android.util.Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// The tag name is read first, then the parser advances and the following text
					// becomes the value, so <AppID>abc</AppID> sets AppId to "abc".
					String name = parser.getName();

					eventType = parser.next();

					String value = parser.getText();

					if (name.equals("AppID"))
						AppId = value;
					if (name.equals("AppKey"))
						AppKey = value;
					if (name.equals("GameID"))
						AppGameID = value;

					if (name.equals("BuyProductName"))
						BuyProductName = value;
					if (name.equals("BuyProductDesc"))
						BuyProductDesc = value;
					if (name.equals("BuyRate"))
						BuyRate = value;
					if (name.equals("NotifyURL"))
						NotifyURL = value;
					if (name.equals("TargetType"))
						TargetType = value;

					// Only the exact text "true" gives true; "True" or any other text gives false.
					if (name.equals("ShowUserCenter"))
						ShowUserCenter = value.equals("true");
					if (name.equals("ShowUserBBS"))
						ShowUserBBS = value.equals("true");
					if (name.equals("ShowUserFeedBack"))
						ShowUserFeedBack = value.equals("true");

					break;
				case XmlPullParser.END_TAG:

					break;

				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			Logger.LogOut("exception in initLKConfig");
		}
	}

	public static void Login() {
		// The singleton receives onCheckVersionResult, which decides whether login starts.
		VelritoBasePlatform.getInstance().velritoAdAndVersion(mGameActivity, getInstance());

	}
	
	public static void onCreate(Bundle savedInstanceState) {

		VelritoBasePlatform.initPlatform(mGameActivity);
	}

	public static void onStart() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
	public static void onResume() {
	}

	public static void onPause() {
	}


	public static void onStop() {
	}

	public static void onDestroy() {
	}
	
	public static void Execute(String cmd, String par)
	{
	}
	public static void PlatformExecute(String cmd, String par)
	{
		// Commands match by exact, case-sensitive name, and an unknown command does nothing.
		if (cmd.equals("BindAccount")) {
			// The current EUser is passed in, and the user returned to the bind callback replaces
			// it.
			VelritoBasePlatform.getInstance().velritoBindGuestUser(mGameActivity, new VelritoBindListener() {
				@Override
				public void onBindResult(VelritoUser user) {
					// 绑定后处理user
					EUser = user;
				}
			}, EUser);
		} else if (cmd.equals("ChargeMoney")) {
			VelritoLog.e(TAG, "TW ChargeMoney");
			// The pay, service, rank and invite calls pass EUser and EServerInfo as they stand.
			// EServerInfo stays null until SelectServer runs.
			VelritoBasePlatform.getInstance().velritoPay(mGameActivity, EUser, EServerInfo, par);
		} else if (cmd.equals("ContackGM")) {
			VelritoLog.e(TAG, "TW ContackGM");
			VelritoBasePlatform.getInstance().velritoCSCenter(mGameActivity, EUser, EServerInfo, par);
		} else if (cmd.equals("SocialBoard")) {
			VelritoLog.e(TAG, "TW SocialBoard");
			VelritoBasePlatform.getInstance().velritoOpenRank(mGameActivity, EUser, EServerInfo);
		} else if (cmd.equals("InviteFriend")) {
			VelritoLog.e(TAG, "TW InviteFriend");
			VelritoBasePlatform.getInstance().velritoLineInvite(mGameActivity, EUser, EServerInfo);
		} else if (cmd.equals("SelectServer")) {
			VelritoLog.e(TAG, "TW SelectServer");
			// Each SelectServer call creates new server info. For example, "0001Red Cliff" gives
			// id "0001" and name "Red Cliff", and a par shorter than 4 characters makes substring
			// throw.
			EServerInfo = new VelritoServerInfo();
			// first 4 characters are the server id, the rest is the server name
			EServerInfo.setServerid(par.substring(0, 4));
			EServerInfo.setName(par.substring(4, par.length()));
			 Logger.LogOut("serverid :" + EServerInfo.getServerid());
			 Logger.LogOut("name :" + EServerInfo.getName());

		}
		
	}

	public static void SetAuth(String AuthToken, String UserId) {
	}

	public static void Pay(String Token, String RoleName, String ServerId,
			String roleId, String ProductId, String CPInfo) {
	}

	public static void UserCenter() {
	}

	public static void EnterBBS() {
	}

	public static void EnterUserFeedBack() {
	}

	public static void Logout() {
	}

	public static void Quit() {
	}

	public static void Exit() {
	}

	public static void createRole(String ServerID, String roleinfo) {
	}

	public static void setSid(String serverId) {
		sServerId = serverId;
	}

	public static void enterGame(String serverId, String roleinfo) {
		// serverId is stored first so that it survives invalid JSON; valid roleinfo then replaces
		// it with its own serverId field.
		sServerId = serverId;
		try {
			// getString throws at the first missing key, so fields read before it are updated and
			// the rest stay unchanged. For example, {"roleId":"7"} sets sAvatarId to "7" and then
			// logs.
			JSONObject j = new JSONObject(roleinfo);
			sAvatarId = j.getString("roleId");
			sAvatarName = j.getString("roleName");
			sAvatarLevel = j.getString("roleLevel");
			sServerId = j.getString("serverId");
			sServerName = j.getString("serverName");
		} catch (Exception e) {
			Logger.LogOut("enterGame with invalid json : " + roleinfo);
		}
	}

	public LkClient() {
	}

	private static final String TAG = "MainActivity";
	public static String AppId = "";
	public static String AppKey = "";
	public static String AppGameID = "";

	public static String BuyProductName = "";
	public static String BuyProductDesc = "";
	public static String BuyProductId = "";
	public static String BuyRate = "";
	public static String NotifyURL = "";
	public static boolean ShowUserCenter = false;
	public static boolean ShowUserBBS = false;
	public static boolean ShowUserFeedBack = false;
	public static String TargetType = "";
	public static boolean bUsingPlatformExit = false;
	public static String sUserId = "";
	public static String sServerId = "";
	public static String sServerName = "";
	public static String sAvatarId = "10";
	public static String sAvatarName = "";
	public static String sAvatarLevel = "";
	public static boolean ShowExitMsg = false;
	public static boolean ShowChangeAccount = true;

	// 用户信息和服务器信息类
	public static VelritoServerInfo EServerInfo;
	public static VelritoUser EUser;
	public static String ADID = "";
	public static String CPID = "";
	
	@Override
	public void onLoginResult(VelritoUser user, VelritoServerInfo serverInfo) {
		// 登录成功 处理user server
		VelritoLog.e(TAG, "login success");
		EUser = user;
		// 向服务器传递登录返回的用户数据 用作登录验证
		String sessionId = EUser.getSessionid();
		sUserId = EUser.getLoginId();
		// The JSON is built by string concatenation; uid u1 and token t9 give
		// {"uid":"u1","token":"t9"}.
		String jsoninfo = "{\"uid\":\""+sUserId+"\",\"token\":\""+sessionId+"\"}";
		
		mGameActivity.NativeCallback_FinishLogin(0, jsoninfo);
	}
	

	@Override
	public void onCheckVersionResult(int code, boolean isCloseSplashView) {
		// 广告版本验证完成
		if(code== STATE_NOMAL&&isCloseSplashView){
			VelritoBasePlatform.getInstance().velritoLogin(mGameActivity, getInstance());
		}else if(code== STATE_EXIT&&(!isCloseSplashView)){
			mGameActivity.finish();
		}
	}

}
