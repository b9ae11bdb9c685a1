/*
 * Holds the SDK's shared lookup values: service endpoint URLs (many as production and TEST_
 * pairs), integer request-type codes, preference file names and request/response field keys.
 * Nothing here runs; other code reads these public static finals. Because each String and int here
 * is set from a literal or constant arithmetic, it is a compile-time constant that callers embed
 * when compiled, so changing a value means rebuilding every class that uses it. Most int codes are
 * chained with + 1 from an earlier one, so shifting one code moves every later code in that chain.
 */
package com.velrito.efunfunplatformbasesdk.util.config;

/**
 * Once every chain and literal below is resolved, the request-type codes run from 1 to 33, spread
 * over a login chain, a customer-service chain, an invite chain, a Line chain and a few standalone
 * literals.
 */
public class VelritoConfig {

	// Efun的Sharepreferences的名字
	public static final String VELRITO = "velrito";
	// 角色信息约定的sharepreference的名字
	public static final String VELRITO_SERVER = "serverinfo";
	// 用户信息约定的sharepreference的名字
	public static final String VELRITO_USER = "userinfo";

	public static final String VELRITO_LANGUAGE_URL = "http://egdc.sdkhost.example/jsp/mobileMgLang.jsp";
	// 登录接口
	public static final String VELRITO_LOGIN_URL = "http://mobile.sdkhost.example/allGame.do?method=anLogin";
	/**
	 * Each TEST_ entry pairs with the unprefixed name just above it; this class does not pick
	 * between them, so the caller decides which environment a request goes to.
	 */
	public static final String TEST_VELRITO_LOGIN_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anLogin";

	// 游客登录链接
	public static final String VELRITO_GUEST_LOGIN_URL = "http://mobile.sdkhost.example/guessLogin.do?method=touristLogin";
	/**
	 * The test and production guest-login entries differ in their method parameter, not only in
	 * host, so switching environments means using the TEST_ constant rather than editing the host
	 * alone.
	 */
	public static final String TEST_VELRITO_GUEST_LOGIN_URL = "http://tsmobile.sdkhost.example/guessLogin.do?method=anGuessLogin";

	// 游客绑定链接
	public static final String VELRITO_GUEST_BIND_URL = "http://mobile.sdkhost.example/guessLogin.do?method=touristBind";
	public static final String TEST_VELRITO_GUEST_BIND_URL = "http://tsmobile.sdkhost.example/guessLogin.do?method=anGuessBind";

	// 游客试玩找回账号
	public static final String VELRITO_TRYPLAY_FINDBACK_BIND_URL = "http://mobile.sdkhost.example/guessLogin.do?method=demoUserLogin";

	// 忘记密码Url
	public static final String VELRITO_FORGET_PASSWORD_URL = "http://apps.sdkhost.example/GameAccess/Login/forget_password_mobile.jsp";

	// cp 登录接口
	public static final String VELRITO_PARTNER_LOGIN_URL = "http://mport.sdkhost.example/login.do?method=anPartnerLogin";
	public static final String TEST_VELRITO_PARTNER_LOGIN_URL = "http://tsmport.sdktest.example/login.do?method=anPartnerLogin";

	// 注册接口
	public static final String VELRITO_REGISTER_URL = "http://mobile.sdkhost.example/allGame.do?method=anRegisterAuth";
	public static final String TEST_VELRITO_REGISTER_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anRegisterAuth";

	// 修改密码接口
	public static final String VELRITO_PASSWORD_MODIFY_URL = "http://mobile.sdkhost.example/allGame.do?method=anChangeAuthPassword";
	public static final String TEST_VELRITO_PASSWORD_MODIFY_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anChangeAuthPassword";

	// 获取服务器列表Url
	public static final String VELRITO_SERVER_URL = "http://mobile.sdkhost.example/allGame.do?method=anListserver";
	public static final String TEST_VELRITO_SERVER_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anListserver";

	// 获取最新服务器接口
	public static final String VELRITO_LOGIN_SERVER_URL = "http://mobile.sdkhost.example/allGame.do?method=getNewestAndAssignServer";

	// 检测session有效性Url
	public static final String VELRITO_CHECK_SESSION_URL = "http://mobile.sdkhost.example/allGame.do?method=anCheckSession";
	public static final String TEST_VELRITO_CHECK_SESSION_URL = "http://tsmobile.sdkhost.example/allGame.do?method=anCheckSession";

	// 版本检测
	public static final String VELRITO_VERSION_URL = "http://mobile.sdkhost.example/Updol/anVerInfo.do?method=getAnAppVersionInfo";
	public static final String TEST_VELRITO_VERSION_URL = "http://tsmobile.sdkhost.example/Updol/appVer.do?method=getAnAppVersionInfo";

	// 获取角色的url
	public static final String VELRITO_ROLE_URL = "http://tsmapps.sdktest.example/interface/gamerole.jsp";

	// 游客登录记录Url
	public static final String VELRITO_GUEST_LOGIN_RECORD_URL = "http://mobile.sdkhost.example/mebileRecord.do?method=touristLoginRecord";
	// 广告出现、点击率统计接口
	public static final String VELRITO_AD_URL = "http://madv.sdkhost.example/mobileAdv.do?method=mobile_adv_saveuse";
	// 客服电话
	public static final String VELRITO_CS_PHONE = "http://mapps.sdkhost.example/interface/csphone/getCsPhone.jsp";

	// 获取所有的问题
	public static final String GET_QUESTION_LIST_URL = "http://csapps.sdkhost.example/question/gameQuestion.do?method=js_getQuestionListMobile";

	// 获取问题的详情
	public static final String GET_QUESTION_DETAIL_URL = "http://csapps.sdkhost.example/question/gameQuestion.do?method=js_getQuestionMobile";

	// 提交问题
	public static final String SUBMIT_QUESTION_URL = "http://csapps.sdkhost.example/question/gameQuestion.do?method=js_questionMobile";

	// 回复用户回复
	public static final String USER_RESPONSE_URL = "http://csapps.sdkhost.example/question/gameQuestion.do?method=js_answerMobile";

	// 问题解决
	public static final String QUESTION_SOLVE_URL = "http://csapps.sdkhost.example/question/gameQuestion.do?method=js_mobile_givemark";

	// 解析名称
	public static final String USER_NAME = "username";
	/**
	 * Like USER_NAME above, this is a field name read from parsed data, not a value.
	 */
	public static final String USER_EMAIL = "email";

	/**
	 * 0x0F is 15, one past the 14 where the login chain ends, and starts the customer-service
	 * chain: 16 single question, 17 submit, 18 user response, 19 solve, 20 phone, 21 guest login
	 * record.
	 */
	public static final int VELRITO_CS_ALL_QUESTION = 0x0F;

	public static final int VELRITO_CS_SIG_QUESTION = VELRITO_CS_ALL_QUESTION + 1;

	public static final int VELRITO_SUBMIT_QUESTION = VELRITO_CS_SIG_QUESTION + 1;

	public static final int VELRITO_USER_RESPONSE = VELRITO_SUBMIT_QUESTION + 1;

	public static final int VELRITO_QUESTION_SOLVE = VELRITO_USER_RESPONSE + 1;

	public static final int VELRITO_CS_PHONE_TYPE = VELRITO_QUESTION_SOLVE + 1;

	/**
	 * Derives to 21 and ends the customer-service chain; inserting a code anywhere above it in
	 * that chain raises this one too.
	 */
	public static final int VELRITO_GUEST_LOGIN_RECORD_TYPE = VELRITO_CS_PHONE_TYPE + 1;

	// 服务器请求失败
	public static final int VELRITO_NETWORK_ERROR = 404;
	// 登录关键约定字段
	public static final String IS_VERIFY_USED = "isVerifyUsed";

	// 是否是手机
	public static final String IS_NOT_PHONE = "this machine is not a phone!";

	/**
	 * "an" is the same prefix carried by many method parameters in the URLs above, such as
	 * anLogin, anRegisterAuth and anCheckSession.
	 */
	public static final String AndroidIntenface = "an";

	// Google返回码
	public static final int GOOGLE_AUTH_CODE = 0x64;
	public static final int GOOGLE_AUTH_CANCEL_CODE = 0x65;

	/**
	 * Login chain: 1 login, 2 register, 3 guest login, 4 guest bind, 5 password modify, 6 partner
	 * login, 7 server list, 8 forget password, 9 check session, 10 check version.
	 */
	public static final int VELRITO_LOGIN_TYPE = 1;
	public static final int VELRITO_REGISTER_TYPE = VELRITO_LOGIN_TYPE + 1;
	public static final int VELRITO_GUEST_LOGIN_TYPE = VELRITO_REGISTER_TYPE + 1;
	public static final int VELRITO_GUEST_BIND_TYPE = VELRITO_GUEST_LOGIN_TYPE + 1;
	public static final int VELRITO_PASSWORD_MODIFY_TYPE = VELRITO_GUEST_BIND_TYPE + 1;
	public static final int VELRITO_PARTNER_LOGIN_TYPE = VELRITO_PASSWORD_MODIFY_TYPE + 1;
	public static final int VELRITO_SERVER_TYPE = VELRITO_PARTNER_LOGIN_TYPE + 1;
	public static final int VELRITO_FORGET_PASSWORD_TYPE = VELRITO_SERVER_TYPE + 1;
	public static final int VELRITO_CHECK_SESSION_TYPE = VELRITO_FORGET_PASSWORD_TYPE + 1;
	public static final int VELRITO_CHECK_VERSION_TYPE = VELRITO_CHECK_SESSION_TYPE + 1;
	/**
	 * A literal outside the chain; 1000 is the same value as VelritoConstant.VELRITO_LOGIN_SUCCESS
	 * and VELRITO_CHECK_SESSION_SUCCESS.
	 */
	public static final int VELRITO_REG_SUCCESS = 1000;
	/**
	 * Skips one: 10 + 2 gives 12, leaving 11 free, which EEFUNFUN_ROLE_TYPE takes as a literal;
	 * the chain then continues with 13 pay list and 14 background count.
	 */
	public static final int VELRITO_GET_LANGUAGE_TYPE = VELRITO_CHECK_VERSION_TYPE + 2;
	public static final int VELRITO_PAYLIST_TYPE = VELRITO_GET_LANGUAGE_TYPE + 1;
	public static final int VELRITO_BACKGROUND_COUNT_TYPE = VELRITO_PAYLIST_TYPE + 1;
	/**
	 * Literal 21, not chained, so edits to the chains above do not move it.
	 */
	public static final int VELRITO_AD_TYPE = 21;
	/**
	 * Ends with an empty gamecode parameter, so the caller must append the code itself,
	 * URL-encoded if it can hold reserved characters.
	 */
	public static final String VELRITO_PAYLIST_URL = "http://egdc.sdkhost.example/jsp/andMgLang.jsp?gamecode=";
	/**
	 * Literal 23, and the next constant derives 24 from it; 22 is held by
	 * VELRITO_GUEST_TRYPLAY_FINDBACK.
	 */
	public static final int VELRITO_LOGIN_SERVER_TYPE = 23;
	// 最新最热服务器请求类型
	public static final int VELRITO_NEW_LOGIN_SERVER_TYPE = VELRITO_LOGIN_SERVER_TYPE + 1;

	public static final int VELRITO_GUEST_TRYPLAY_FINDBACK = 22;

	/**
	 * 11 fills the gap the login chain leaves between 10 and 12.
	 */
	public static final int EEFUNFUN_ROLE_TYPE = 11;
	
	//Line相关
	public static final int VELRITO_GET_GAME_USER_INFO = 28;
	
	/**
	 * Line chain from the literal 28: 29 ranking reward, 30 bind, then below 31 timeline, 32
	 * privacy, 33 ranking info.
	 */
	public static final int VELRITO_RANKING_REWARD = VELRITO_GET_GAME_USER_INFO + 1;
	
	public static final int VELRITO_LINE_BIND_TYPE = VELRITO_RANKING_REWARD + 1;
	
    public static final String VELRITO_LINE_BIND_URL = "http://mport.sdkhost.example/login.do?method=anPartnerbind";
	
	public static final int VELRITO_LINE_TIME_LINE_TYPE = VELRITO_LINE_BIND_TYPE + 1;
	
    public static final String VELRITO_LINE_TIME_LINE_URL = "http://mactive.sdkhost.example/line.do?method=timeline";
	
    /**
     * Goes with the timeline URL above; the ranking-info, invite-config, invite-reward and
     * invite-props keys below each go with the URL or type of the same name, a link kept only by
     * naming.
     */
    public static final String VELRITO_LINE_TIME_LINE_KEY = "YOUR_LINE_TIME_LINE_KEY";
	
	public static final int VELRITO_LINE_PRIVACY_TYPE = VELRITO_LINE_TIME_LINE_TYPE + 1;
	
    public static final String VELRITO_LINE_PRIVACY_URL = "http://mapps.sdkhost.example/interface/getGameRoomNoticeUrl.jsp";
	
	public static final int VELRITO_LINE_RANKING_INFO_TYPE = VELRITO_LINE_PRIVACY_TYPE + 1;
	
    public static final String VELRITO_LINE_RANKING_INFO_URL = "http://mactive.sdkhost.example/line.do?method=getRewardInfo";
    
    public static final String VELRITO_LINE_RANKING_INFO_KEY = "YOUR_LINE_RANKING_INFO_KEY";
	
    public static final String VELRITO_LINE_INVITE_CONFIG_KEY = "YOUR_LINE_INVITE_CONFIG_KEY";
    
    public static final String VELRITO_LINE_INVITE_REWARD_KEY = "YOUR_LINE_INVITE_REWARD_KEY";
    
    public static final String VELRITO_LINE_INVITE_PROPS_KEY = "YOUR_LINE_INVITE_PROPS_KEY";
    
    /**
     * Literal 25 starts the invite chain: 26 reward and 27 props, ending one below the 28 where
     * the Line chain starts.
     */
    public static final int VELRITO_LINE_INVITE_CONFIG_TYPE = 25;
    
    public static final String VELRITO_LINE_INVITE_CONFIG_URL = "http://mactive.sdkhost.example/line.do?method=getConfigInfo";
	
    public static final String TEST_VELRITO_LINE_INVITE_CONFIG_URL = "http://tsmactive.sdktest.example/line.do?method=getConfigInfo";
    
    public static final int VELRITO_LINE_INVITE_REWARD_TYPE = VELRITO_LINE_INVITE_CONFIG_TYPE + 1;
    
    public static final String VELRITO_LINE_INVITE_REWARD_URL = "http://mactive.sdkhost.example/line.do?method=inviteReward";
    
    public static final String TEST_VELRITO_LINE_INVITE_REWARD_URL = "http://tsmacsourcetive.sdktest.example/line.do?method=inviteReward";
	
    public static final int VELRITO_LINE_INVITE_PROPS_TYPE = VELRITO_LINE_INVITE_REWARD_TYPE + 1;
    
    /**
     * This URL and GET_GAME_USER_INFO below share names with the int codes VELRITO_RANKING_REWARD
     * (29) and VELRITO_GET_GAME_USER_INFO (28); nothing in this class ties a code to its URL.
     */
    public static final String RANKING_REWARD = "http://mactive.sdkhost.example/line.do?method=rankingReward";
    
    public static final String TEST_RANKING_REWARD = "http://tsmactive.sdktest.example/line.do?method=rankingReward";
    
    public static final String GET_GAME_USER_INFO = "http://mactive.sdkhost.example/line.do?method=getGameUserInfo";
    
    public static final String TEST_GET_GAME_USER_INFO = "http://tsmactive.sdktest.example/line.do?method=getGameUserInfo";
    
    public static final String TEST_EFUNFUNP_LINE_INVITE_PROPS_URL = "http://tsmactive.sdktest.example/line.do?method=sendInviteProps";
    
    public static final String EFUNFUNP_LINE_INVITE_PROPS_URL = "http://mactive.sdkhost.example/line.do?method=sendInviteProps";

    public static final String OPENID_IDENTITY = "identity";

    // 请求及响应字段
    public static final String RES_ANDROID = "android";
    /**
     * Names used as request parameters and response fields, kept in alphabetical order of constant
     * name; adding new ones in place keeps the list easy to scan for duplicates.
     */
    public static final String RES_AUTHOR = "Authorization";
    public static final String RES_CK = "ck";
    public static final String RES_CODE = "code";
    public static final String RES_CRTIME = "crtime";
    public static final String RES_CUSTOM_LANGUAGE = "customlanguage";
    public static final String RES_FLAG = "flag";
    public static final String RES_GAMECODE = "gamecode";
    public static final String RES_KEY = "key";
    public static final String RES_MACHINEID = "machineid";
    public static final String RES_MESSAGE = "message";
    public static final String RES_MOBILEFROM = "mobilefrom";
    public static final String RES_PASSWORD = "password";
    public static final String RES_REGFROM = "regfrom";
    public static final String RES_SESSIONID = "sessionid";
    public static final String RES_SIGNATURE = "signature";
    public static final String RES_STATE = "state";
    public static final String RES_SYSTEM_LANGUAGE = "systemlanguage";
    public static final String RES_TIMESTAMP = "timestamp";
    public static final String RES_USERID = "userid";
    /**
     * Same string as USER_NAME, so either constant reads or writes the same field.
     */
    public static final String RES_USERNAME = "username";
    public static final String RES_USERTYPE = "usertype";
}
