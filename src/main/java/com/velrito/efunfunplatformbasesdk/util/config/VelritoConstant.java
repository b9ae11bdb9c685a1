/*
 * Holds SDK-wide fixed values: app and feature keys, signature strings written as an HTTP method
 * followed by a path, result codes, network-type numbers, text-size ratios and preference names.
 * Only VELRITO_LANGUAGE_STATE is not final, making it the one shared mutable value here; any code
 * can reassign it at runtime and every reader sees the change. Several names repeat values from
 * VelritoConfig, while VELRITO_USER holds a different string there.
 */
package com.velrito.efunfunplatformbasesdk.util.config;

public class VelritoConstant {

	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String CS_APP_KEY = "YOUR_CS_APP_KEY";

	/**
	 * Each signature string joins an HTTP method and a request path with no separator, as in "GET"
	 * + "/allGame/fblogin.do".
	 */
	public static final String FB_LOGIN_SIGNATURE = "GET/allGame/fblogin.do";

	public static final String LOGIN_SIGNATURE = "GET/allGame/login.do";

	/**
	 * 10000, the same value that VELRITO_BIND_SUCCESS writes in hex.
	 */
	public static final int VELRITO_PARTY_LOGIN_SUCCESS = 10000;

	public static final String VELRITO_SEND_GOODS_SIGNATURE = "GET/mobileActivite.do";

	public static final String VELRITO_LINE_LOGIN_KEY = "GET/allGame/linelogin.do";

	public static final String GOOGLE_LOGIN_SIGNATURE_STRING = "GET/allGame/go.do";

	public static final String GAME_CODE = "LRK";

	// 微信AppID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Same string as VelritoConfig.RES_ANDROID.
	 */
	public static final String COOP = "android";

	/**
	 * Same strings as VelritoConfig.VELRITO_USER and VELRITO_SERVER, so both classes name the same
	 * preference stores.
	 */
	public static final String USERINFO = "userinfo";

	public static final String SERVERINFO = "serverinfo";

	public static final String ROLENAME = "rolename";

	public static final String FIRSTLOGIN = "firstlogin";

	public static final String LOGIN_TYPE = "logintype";

	public static final String LOGINTYPE_SWITCHACCOUNT = "switchaccount";

	public static final String LOGINTYPE_NORMALLOGIN = "normallogin";

	// 维护服务器编为0
	public static final String SERVER_PRESERVE = "0";

	public static final float BackTextRate = 0.048611112F;

	/**
	 * The cast turns 1 into a float before dividing, giving about 0.0556; without it, 1 / 18 would
	 * be integer division and yield 0. The result sits between the 0.0486 back/input rates and the
	 * 0.0694 title/button rates.
	 */
	public static final float TextSizeRate = (float) 1 / 18;

	public static final float TitileSizeRate = 0.06944445F;

	public static final float SubmitButtonTextRate = 0.06944445F;

	public static final float InputTextSizeRate = 0.048611112F;

	/**
	 * Ends with '?', so the caller appends the query text directly.
	 */
	public static final String LINE_SHARE_TEXT_URL = "http://line.naver.jp/R/msg/text/?";
	
	/**
	 * 0x2710 is 10000, equal to VELRITO_PARTY_LOGIN_SUCCESS, so a check against either value also
	 * matches the other.
	 */
	public static final int VELRITO_BIND_SUCCESS = 0x2710;

	// 注册注册接口的签名
	public static final String VELRITO_REGISTER_SIGNATURE = "POST/allGame/registerAuth.do";

	public static final String FB_REG_FROM = "fb";

	public static final String LINE_REG_FROM = "line";

	public static final String GOOGLE_REG_FROM = "go";

	/**
	 * A charset name accepted by standard Java APIs such as URLEncoder.encode and String.getBytes.
	 */
	public static final String ENCODING = "UTF-8";

	// 签名修改密码接口
	public static final String VELRITO_PASSWORD_UPDATE_SIGNATURE = "POST/allGame/changeAuthPassword.do";

	// 服务器签名
	public static final String SERVERLIST_SIGNATURE = "GET/allGame/listserver.do";

	// 服务器返回成功
	public static final String VELRITO_SERVERLIST_SUCCESS = "2000";
	// 服务器异常
	public static final String VELRITO_SERVERLIST_FAIL = "2001";
	// 服务器内部出错
	public static final String VELRITO_SERVERLIST_EXCEPTION = "2002";

	// 版本信息检测
	public static final String VELRITO_CHECK_VERSION_KEY = "GET/Updol.do/getVersionInfo_appandroid";

	// 签名Session有效性
	public static final String VELRITO_CHECK_SESSION_SIGNATURE = "GET/AllGameUserActionanCheckSession";

	/**
	 * A different string from VELRITO_CHECK_SESSION_SIGNATURE above; the two are not
	 * interchangeable.
	 */
	public static final String VELRITO_CHECK_SESSION_KEY = "GET/allGame.do/checkSession";

	// 后台记录签名
	public static final String VELRITO_BACK_LOG_SIGNATURE = "POST/allGame/getMobileMessage.do";

	// 后台记录的url
	public static final String VELRITO_BACK_LOG = "http://mobile.sdkhost.example/allGame.do?method=getAnMobileMessage";

	// 登录成功
	public static final int VELRITO_LOGIN_SUCCESS = 1000;

	// 子游Session校验成功
	public static final int VELRITO_CHECK_SESSION_SUCCESS = 1000;

	// 时间线类型
	public static final String VELRITO_TIME_LINE_TYPE = "b1";

	// Wifi网络标识符
	public static final int VELRITO_TYPE_WIFI = 50;

	// 手机网络标识符
	public static final int VELRITO_TYPE_MOBILE = 51;

	// GPRS网络
	public static final int NETWORK_TYPE_GPRS = 52;
	// EDGE网络
	public static final int NETWORK_TYPE_EDGE = 53;
	// CDMA网络
	public static final int NETWORK_TYPE_CDMA = 54;
	// IDEN网络
	public static final int NETWORK_TYPE_IDEN = 55;

	/**
	 * The network-type numbers leave 56–58 and 68–69 unassigned and use 99 for unknown; 50 and 51
	 * split Wi-Fi from mobile before the finer mobile types.
	 */
	public static final int NETWORK_TYPE_1xRTT = 59;

	public static final int NETWORK_TYPE_UMTS = 60;

	public static final int NETWORK_TYPE_EVDO_0 = 61;

	public static final int NETWORK_TYPE_EVDO_A = 62;

	public static final int NETWORK_TYPE_EVDO_B = 63;

	public static final int NETWORK_TYPE_HSDPA = 64;

	public static final int NETWORK_TYPE_HSUPA = 65;

	public static final int NETWORK_TYPE_HSPA = 66;

	public static final int NETWORK_TYPE_HSPAP = 67;

	public static final int NETWORK_TYPE_LTE = 70;

	public static final int NETWORK_TYPE_EHRPD = 71;

	public static final int NETWORK_TYPE_UNKNOWN = 99;

	/**
	 * Same value as VelritoConfig.VELRITO.
	 */
	public static final String VELRITO = "velrito";

	public static final String VELRITO_LANGUAGE_CODE = "zh_TW";

	/**
	 * All upper case, while VELRITO_LANGUAGE_CODE is "zh_TW", so String.equals between them is
	 * false and matching them needs equalsIgnoreCase.
	 */
	public static final String DEFUALT_LANGUAGE = "ZH_TW";

	/**
	 * Not final, so it is not a compile-time constant: readers load the current value at runtime,
	 * which starts as "zh_TW" and changes when any code assigns it.
	 */
	public static String VELRITO_LANGUAGE_STATE = VELRITO_LANGUAGE_CODE;

	/**
	 * Differs from VelritoConfig.VELRITO_USER, which is "userinfo", so the class named in the
	 * reference decides which string is used.
	 */
	public static final String VELRITO_USER = "velrito_user";
}
