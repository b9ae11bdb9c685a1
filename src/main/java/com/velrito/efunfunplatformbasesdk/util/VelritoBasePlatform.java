/*
 * Acts as the single entry point through which a game drives the SDK's login, account binding,
 * server selection, payment, customer service, ranking, invite and share features. Most entry
 * methods store a caller's listener in a field and start an Activity, passing the user and server
 * details as Intent extras. Requests that go over the network run through action objects that have
 * this instance registered as their Observer, so their results come back into update(). update()
 * branches on the request type and ends by calling the stored listener, toasting, or reopening the
 * login page. Login flags, binding data and the current server are kept in the "velrito"
 * SharedPreferences file. initPlatform should run first, because the check-session branch of
 * update() uses the context it stores.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.velrito.base.core.Form;
import com.velrito.efunfunplatformbasesdk.action.login.VelritoBackgroundCountAction;
import com.velrito.efunfunplatformbasesdk.action.server.VelritoUserServerAction;
import com.velrito.efunfunplatformbasesdk.action.share.VelritoShareTimeLineAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoCSUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUser;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.listener.VelritoBindListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoCheckVersionListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoLoginListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoShareListener;
import com.velrito.efunfunplatformbasesdk.listener.VelritoUserServiceListener;
import com.velrito.efunfunplatformbasesdk.ui.VelritoAdAndVersionActivity;
import com.velrito.efunfunplatformbasesdk.ui.account.VelritoBindActivity;
import com.velrito.efunfunplatformbasesdk.ui.cs.VelritoCsCenterActivity;
import com.velrito.efunfunplatformbasesdk.ui.invite.VelritoLineInviteNewActivity;
import com.velrito.efunfunplatformbasesdk.ui.login.VelritoLineLoginActivity;
import com.velrito.efunfunplatformbasesdk.ui.pay.VelritoPayIndexActivty;
import com.velrito.efunfunplatformbasesdk.ui.ranking.VelritoRankingView;
import com.velrito.efunfunplatformbasesdk.ui.server.VelritoChangeServiceActivity;
import com.velrito.efunfunplatformbasesdk.util.file.FileUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;
import com.linecorp.lgcorelite.LGCoreLiteAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.line.android.sdk.model.User;

/**
 * @ClassName: VelritoBasePlatform
 * @Description: 平台基础接口类
 */
public class VelritoBasePlatform implements Observer {

    /**
     * Log tag, used here only for the WeChat share result.
     */
    private static final String TAG = "VelritoBasePlatform";
    /**
     * A single Toast is reused by showToast, so a new message replaces the text already on screen
     * instead of queuing another toast.
     */
    private Toast toast;
    /**
     * 当前游戏的上下文，可以使用applicationcontext 也可以采用Activity或其他context
     */
    private Context mContext;
    /**
     * Context of the latest call to velritoUserServiceLogin, velritoShareTimeLine or
     * saveLoginInfo. When an asynchronous result reaches update(), this context is used to toast,
     * write preferences and finish the screen, so whichever of those calls ran last wins.
     */
    private Context curentContext;
    /**
     * Filled from the "key" entry of a check-session response in update(); otherwise only reached
     * through getKey/setKey.
     */
    private String key;
    /**
     * 当前登录的用户对象
     */
    private VelritoUser user;

    /**
     * Set and read only through getCsuser/setCsuser.
     */
    private VelritoCSUser csuser;
    /**
     * 是否登录
     */
    private boolean islogin;

    /**
     * Holds the value isBind last read; the persisted flag under IS_BIND is what counts.
     */
    private boolean isBind;

    /**
     * Each listener is stored by the entry method that starts its flow and is called back later
     * from update() or getUserService. Storing a new one replaces the old, so only the latest
     * caller of a flow gets its result.
     */
    private VelritoLoginListener loginListener;
    private VelritoCheckVersionListener versionListener;
    private VelritoServerInfo userServerInfo;
    private VelritoBindListener bindListener;
    private VelritoChangeServiceListener serviceListener;
    private VelritoUserServiceListener userServiceListener;
    private VelritoShareListener shareListener;

    /**
     * Injected through setLgCoreLiteAPI; velritoSwitchAccount calls deleteAuthInfo on it, so it
     * has to be set before an account switch.
     */
    private LGCoreLiteAPI lgCoreLiteAPI;
    /**
     * The LINE token and user are read by velritoShareTimeLine, which dereferences lineUser.mid,
     * so both must be set before a timeline share.
     */
    private String lineToken;
    private User lineUser;

    /**
     * Only stored and returned through setServerInfos/getServerInfos.
     */
    private ArrayList<VelritoServerInfo> serverInfos;

    /**
     * Every go2LogingPage resets this static flag to false. While it is false, the login-result
     * paths in update() and getUserService finish the current Activity after reporting, and
     * setting it true keeps that screen open.
     */
    public static boolean LOGIN_TYPE_FLAG = false;
    /**
     * Name of the SharedPreferences file that holds the login, bind, first-login and
     * current-server entries; the constants below are its keys.
     */
    private final String VELRITO = "velrito";
    private final String IS_LOGINED = "isLogined";
    private final String IS_BIND = "isBind";
    private final String BIND_ACCOUNT = "bindAccountName";
    private final String LOGIN_ID = "loginId";
    private final String LOGIN_STATE = "loginState";
    private final String LOGIN_TYPE = "loginType";
    private final String LOGIN_SESSIONID = "sessionid";
    /**
     * The SERVER_* keys match the fields saveServerInfo writes and getLocalServerInfo reads back,
     * so a key added or renamed in one must change in the other.
     */
    private final String SERVER_ID = "SERVER_ID";
    private final String SERVER_NAME = "SERVER_NAME";
    private final String SERVER_ADDRESS = "SERVER_ADDRESS";
    private final String SERVER_TYPE = "SERVER_TYPE";
    private final String SERVER_PORT = "SERVER_PORT";
    private final String SERVER_IS_WALLED = "SERVER_IS_WALLED";
    private final String SERVER_VERS = "SERVER_VERS";
    private final String SERVER_MD5 = "SERVER_MD5";
    private final String SERVER_STATUS = "SERVER_STATUS";
    private final String SERVER_INFO = "SERVER_INFO";
    private final String SERVER_GAME = "SERVER_GAME";

    /**
     * Private so that instances come only from getInstance.
     */
    private VelritoBasePlatform() {
    }

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static VelritoBasePlatform mPlatform = null;

    /**
     * Holds the Activities registered through addActivity; velritoExit finishes them.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    /**
     * velritoLogin sets "normallogin" and velritoSwitchAccount sets "switchaccount" before opening
     * the login page.
     */
    private String currentLoginType = "normallogin";
    /**
     * Keeps the user's server record in two stores: one read with a context (getUserServer) and
     * one file-based (getUserServerByFile/fileIsExist). getUserService tries both before asking
     * the server.
     */
    VelritoUserServiceHelp serviceHelp = new VelritoUserServiceHelp();

    /**
     * Stores the context that update() uses for check-session results, turns off SDK logging and
     * sends one ad request for each call.
     */
    public static void initPlatform(Context context) {
        // Going through getInstance means later getInstance calls return the object that holds
        // this context.
        mPlatform = VelritoBasePlatform.getInstance();
        mPlatform.mContext = context;
        // 关闭所有Log输出
        VelritoLog.setInDevelope(false);
        VelritoAdUtil.getInstance().sendAdRequest(context);
    }

    public static VelritoBasePlatform getInstance() {
        if (mPlatform == null) {
            mPlatform = new VelritoBasePlatform();
        }
        return mPlatform;
    }

    /**
     * 登录接口
     */
    public void velritoLogin(Context context, VelritoLoginListener loginLisener) {
        setLoginListener(loginLisener);
        setCurrentLoginType("normallogin");
        go2LogingPage(context);
    }

    /**
     * 更換服務器
     *
     * @param context
     * @param user
     */
    public void velritoUserServiceLogin(Context context, VelritoUser user, VelritoServerInfo serverInfo, VelritoUserServiceListener lisener) {

        setUserServiceListener(lisener);
        curentContext = context;

        if (user != null && serverInfo != null) {
            VelritoUserServerAction userServerAction = new VelritoUserServerAction(context);
            // Registering as observer routes the action's result into update().
            userServerAction.addObserver(this);
            userServerAction.getServer(user.getLoginId(), serverInfo.getServerid());
        } else {
            // Strings are looked up by resource name at runtime, as they are throughout this
            // class. A missing name makes getIdentifier return 0, and getString then throws
            // Resources.NotFoundException.
            showToast(context, context.getString(context.getResources().getIdentifier("velrito_parameter_no_null", "string", context.getPackageName())));
        }

    }



    /**
     * 绑定接口
     */
    public void velritoBindGuestUser(Context context, VelritoBindListener bindListener, VelritoUser user) {
        setBindListener(bindListener);
        Intent intent = new Intent(context, VelritoBindActivity.class);
        intent.putExtra("userinfo", user);
        context.startActivity(intent);

    }

    /**
     * CS接口
     */
    public void velritoCSCenter(Context context, VelritoUser user, VelritoServerInfo userServerInfo, String rolename) {
        Intent intent = new Intent(context, VelritoCsCenterActivity.class);
        intent.putExtra("userinfo", user);
        intent.putExtra("serverinfo", userServerInfo);
        intent.putExtra("rolename", rolename);
        context.startActivity(intent);
    }

    /**
     * 公告和升级接口
     */
    public void velritoAdAndVersion(Context context, VelritoCheckVersionListener lisenermsg) {
        setVersionListener(lisenermsg);
        Intent intent = new Intent(context, VelritoAdAndVersionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 支付接口
     */
    public void velritoPay(Context context, VelritoUser user, VelritoServerInfo serverInfo, String roleName) {
        Intent intent = new Intent(context, VelritoPayIndexActivty.class);
        intent.putExtra("userinfo", user);
        intent.putExtra("role", roleName);
        intent.putExtra("servername", serverInfo.getName());
        intent.putExtra("servercode", serverInfo.getServerid());
        context.startActivity(intent);
    }

    /**
     * 切换账户
     */
    public void velritoSwitchAccount(Context context) {
        //改变登录状态
        setLoginState(context, false);
        getLgCoreLiteAPI().deleteAuthInfo();
        // The "LRK" name is also the first argument that velritoShareTimeLine passes to
        // sendToTimeLine.
        File authInfoDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "LRK");
        FileUtil.deleteFiles(authInfoDir);
        // Resets the "users" set and "savedate" in the separate VELRITO_RANK preferences file, so
        // the next account starts with empty ranking entries.
        SharedPreferences sp = context.getSharedPreferences("VELRITO_RANK", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putStringSet("users", new HashSet<String>());
        editor.putString("savedate", "");
        editor.commit();

        setCurrentLoginType("switchaccount");

        go2LogingPage(context);
    }

    /**
     * 短信分享
     *
     * @param context
     */
    public void velritoSmsShare(Context context, String message) {
        String deviceId = VelritoSDKUtil.getIMEI(context);
        if (deviceId == null || "".equals(deviceId.trim())) {
            showToast(context, context.getString(context.getResources().getIdentifier("velrito_not_phone", "string", context.getPackageName())));
            return;
        } else {
            VelritoSDKUtil.sendMsg(context, message);
        }
    }

    /**
     * line分享
     *
     * @param context
     */
    public void velritoLineShare(Context context,String message) {
        // Delegates directly to VelritoSDKUtil with no listener or result.
        VelritoSDKUtil.shareLine(context,message);
    }

    /**
     * line time line 分享
     * @param context
     */
    public void velritoShareTimeLine(Context context, String imageUrl, VelritoShareListener shareListener) {
        this.shareListener = shareListener;
        VelritoShareTimeLineAction timeLine = new VelritoShareTimeLineAction(context);
        curentContext = context;
        timeLine.addObserver(this);
        String channelId = context.getString(context.getResources().getIdentifier("velrito_line_channle_id", "string", context.getPackageName()));
        // Build.VERSION.SDK is the device API level as a string, sent as the last argument.
        String api = Build.VERSION.SDK;
        // The stored LINE token and user must already be set; getLineUser().mid is read here.
        timeLine.sendToTimeLine("LRK", getLineToken(), getLineUser().mid, channelId, imageUrl, api);
    }

    /**
     * 微信分享（网页）
     * @param context 上下文
     * @param title    标题
     * @param content  描述
     * @param webpageUrl  网页url
     * @param thumbResId 图标资源id
     */
    public void velritoWxShare(Context context, String title, String content, String webpageUrl, int thumbResId) {
        WxShareUtil.registerApp(context, "YOUR_WX_APP_ID");
        boolean result = WxShareUtil.sendWebpage(context, webpageUrl, title, content, thumbResId, SendMessageToWX.Req.WXSceneTimeline);
        VelritoLog.e(TAG, "weixin share is " + result);
    }

    /**
     * 记录activity，供efunfunExit统一关闭
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Activities are held in the list until velritoExit clears it.
        mList.add(activity);
    }

    /**
     * 关闭所有该类addActivity中push进去的activity
     */
    public void velritoExit() {
        try {
            for (Activity a : mList) {
                if (a != null) {
                    a.finish();
                }
            }
            mList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储用户信息（同步方法）
     */

    private synchronized void saveUserInfo(Context context, VelritoUser user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        edit.putString(LOGIN_ID, user.getLoginId());
        edit.putString(LOGIN_STATE, user.getState());
        edit.putString(LOGIN_TYPE, user.getUserType());
        edit.putString(LOGIN_SESSIONID, user.getSessionid());
        if (edit.commit()) {
            this.user = user;
        } else {
            showToast(context, "保存用戶信息失敗！");
        }
    }

    /**
     * setUser runs first, so update() can find the user when the count result arrives. With isBind
     * false, a machine code is required: if it is missing, the method toasts, reopens the login
     * page, finishes the calling Activity and returns. Otherwise it starts the background count,
     * whose success in update() saves the user, sets the login flag and loads the server list.
     * With isBind true, the user is saved at once with no server call and without writing
     * IS_LOGINED.
     */
    public void saveLoginInfo(Context context, VelritoUser user, boolean isBind) {
        setUser(user);
        curentContext = context;
        //先告知服务器信息，若服务器异常则不给登陆
        if (!isBind) {
            String machineCode = VelritoSDKUtil.getMachineCode(context);
            if (machineCode == null || "".equals(machineCode)) {
                showToast(context, context.getString(context.getResources().getIdentifier("velrito_get_mac_fail", "string", context.getPackageName())));
                go2LogingPage(context);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
                return;
            }
            VelritoBackgroundCountAction countAction = new VelritoBackgroundCountAction(context);
            countAction.addObserver(this);
            countAction.startCount(user, machineCode);
        } else {
            islogin = true;
            saveUserInfo(context, user);
        }
    }

    /**
     * Rebuilds a user from the four preference keys that saveUserInfo writes, using "" for any key
     * that is missing.
     */
    private VelritoUser getUserInfo(Context context) {
        VelritoUser uesr = new VelritoUser();
        SharedPreferences sharedPreference = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        uesr.setLoginId(sharedPreference.getString(LOGIN_ID, ""));
        uesr.setState(sharedPreference.getString(LOGIN_STATE, ""));
        uesr.setUserType(sharedPreference.getString(LOGIN_TYPE, ""));
        uesr.setSessionid(sharedPreference.getString(LOGIN_SESSIONID, ""));
        return uesr;
    }

    /**
     * @param context     上下文
     * @param messageStr 需要显示的话
     * @return void 返回类型
     */
    public void showToast(Context context, CharSequence messageStr) {
        if (toast == null) {
            toast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
        } else {
            toast.setText(messageStr);
        }
        toast.show();
    }

    /**
     * Resets LOGIN_TYPE_FLAG before starting the login screen, so result paths finish their screen
     * unless something sets the flag again.
     */
    private void go2LogingPage(Context curentContext) {
        LOGIN_TYPE_FLAG = false;
        Intent intent = new Intent(curentContext, VelritoLineLoginActivity.class);
        curentContext.startActivity(intent);
    }

    /**
     * Reads IS_LOGINED, which defaults to false, and caches it in islogin.
     */
    public boolean getLoginState(Context context) {
        islogin = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).getBoolean(IS_LOGINED, false);
        return islogin;
    }

    /**
     * Returns the synchronous commit result.
     */
    private boolean setLoginState(Context context, boolean isLogin) {
        SharedPreferences share = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean(IS_LOGINED, isLogin);
        return editor.commit();
    }

    /**
     * Reads IS_BIND, which defaults to false, and caches it in the isBind field.
     */
    public boolean isBind(Context context) {
        isBind = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).getBoolean(IS_BIND, false);
        return isBind;
    }

    public boolean setIsBindState(Context context, boolean isBind) {
        SharedPreferences share = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean(IS_BIND, isBind);
        return editor.commit();
    }

    //是否是首次登录，默认是true
    public boolean setIsFirstLogin(Context context, boolean isFirstLogin) {
        SharedPreferences share = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putBoolean("firstlogin", isFirstLogin);
        return editor.commit();
    }

    public boolean getIsFirstLogin(Context context) {
        SharedPreferences share = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        return share.getBoolean("firstlogin", true);
    }


    /**
     * Returns "" when no bound account name has been stored.
     */
    public String getBindAccount(Context context) {
        return context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE).getString(BIND_ACCOUNT, "");
    }

    public boolean setBindAccount(Context context, String bindAccount) {
        SharedPreferences share = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putString(BIND_ACCOUNT, bindAccount);
        return editor.commit();
    }

    /**
     * Only finishes an Activity that is not already finishing; any other kind of context is
     * ignored.
     */
    private void finishActivity(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public VelritoLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(VelritoLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public VelritoUser getUser() {
        return user;
    }

    public void setUser(VelritoUser user) {
        this.user = user;
    }

    public VelritoBindListener getBindListener() {
        return bindListener;
    }

    public void setBindListener(VelritoBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public VelritoCSUser getCsuser() {
        return csuser;
    }

    public void setCsuser(VelritoCSUser csuser) {
        this.csuser = csuser;
    }

    public VelritoCheckVersionListener getVersionListener() {
        return versionListener;
    }

    public void setVersionListener(VelritoCheckVersionListener versionListener) {
        this.versionListener = versionListener;
    }

    public VelritoChangeServiceListener getServiceListener() {
        return serviceListener;
    }

    public void setServiceListener(VelritoChangeServiceListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    /**
     * Handles results from the action objects this instance observes, choosing the branch by the
     * Form's request type. Each branch reads "code" from the data map with toString, so the map
     * must contain it. Request types matching no branch are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        Form form = (Form) arg;
        Map<String, Object> maps = null;
        // On code 1000, stores "key", puts "ck" on the current user and goes on through
        // saveLoginInfo with isBind false, which starts the background count. Code 404 toasts a
        // network failure and reopens login; any other code just reopens login. mContext here is
        // the context from initPlatform.
        if (form.getRequestType() == VelritoConfig.VELRITO_CHECK_SESSION_TYPE) {
            maps = form.getData();
            String code = maps.get("code").toString();
            if ("1000".equals(code)) {
                mPlatform.setKey(maps.get("key").toString());
                user.setValue(maps.get("ck").toString());
                this.saveLoginInfo(mContext, this.user, false);
            } else if("404".equals(code)) {
                showToast(mContext, mContext.getString(mContext.getResources().getIdentifier("velrito_network_fail", "string", mContext.getPackageName())));
                go2LogingPage(mContext);
            }else{
            	go2LogingPage(mContext);
            }
        } else if (form.getRequestType() == VelritoConfig.VELRITO_BACKGROUND_COUNT_TYPE) { //CountAction
            Map<String, Object> map = form.getData();
            String code = map.get("code").toString();
            if ("1000".equals(code)) { //保存成功
                saveUserInfo(curentContext, user);
                setLoginState(curentContext, true);

                getUserService(curentContext, user.getLoginId());
                // Sends the AppsFlyer event "login" with an empty value once local login state is
                // saved.
                AppsFlyerLib.sendTrackingWithEvent(curentContext, "login", "");

            } else {//保存失败
                if("404".equals(code)){
                    showToast(curentContext, curentContext.getString(curentContext.getResources().getIdentifier("velrito_network_fail", "string", curentContext.getPackageName())));
                    go2LogingPage(curentContext);
                }else{
                    go2LogingPage(curentContext);
                }

                if (!LOGIN_TYPE_FLAG) {
                    finishActivity(curentContext);
                }
            }
        }else if(form.getRequestType() == VelritoConfig.VELRITO_NEW_LOGIN_SERVER_TYPE){//UserServerAction
            maps = form.getData();
            String code = maps.get("code").toString();
            if("9001".equals(code)){ //有网络，返回新数据
                VelritoUserService userService = (VelritoUserService) maps.get("userService");
                userService.setUserId(user.getLoginId());

                serviceHelp.saveUserServer(curentContext, userService);
                try {
                    serviceHelp.saveUserServer(userService);
                    mPlatform.getLoginListener().onLoginResult(user, userService.getServerInfo());
                    if (!LOGIN_TYPE_FLAG) {
                        finishActivity(curentContext);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }



            }

            // Reached for any code other than 9001, or after the file save threw; login is still
            // reported, with null server info.
            mPlatform.getLoginListener().onLoginResult(user, null);
            if (!LOGIN_TYPE_FLAG) {
                finishActivity(curentContext);
            }
        }else if(form.getRequestType() == VelritoConfig.VELRITO_LOGIN_SERVER_TYPE){
            //UserServiceAction
            maps = form.getData();
            String code = maps.get("code").toString();
            if("9001".equals(code)){//有网络，返回新数据
                VelritoServerInfo serverInfo = (VelritoServerInfo) maps.get("serverinfo");
                getUserServiceListener().onUserServiceResult(Integer.valueOf(serverInfo.getStatus()), maps.get("noticeAlt").toString(), serverInfo);
                saveServerInfo(curentContext, serverInfo);
            }else if("404".equals(code)){
                getUserServiceListener().onUserServiceResult(-1, curentContext.getString(curentContext.getResources().getIdentifier("velrito_network_fail", "string", curentContext.getPackageName())), null);
            }else{
                getUserServiceListener().onUserServiceResult(-1, curentContext.getString(curentContext.getResources().getIdentifier("velrito_server_fail", "string", curentContext.getPackageName())) + curentContext.getString(curentContext.getResources().getIdentifier("velrito_error_code", "string", curentContext.getPackageName())) + code, null);
            }

        }else if(form.getRequestType() == VelritoConfig.VELRITO_LINE_TIME_LINE_TYPE){ //timeline
            // Parsed as an int, so a non-numeric code throws before the switch.
            int result = Integer.valueOf(form.getData().get("code").toString());
            switch (result) {
                case 1000:
                    shareListener.shareResult(0);
                    break;
                default:
                    showToast(curentContext, curentContext.getString(curentContext.getResources().getIdentifier("eff_line_time_line_share", "string", curentContext.getPackageName()))+ curentContext.getString(curentContext.getResources().getIdentifier("velrito_error_code", "string", curentContext.getPackageName())) + result);
                    shareListener.shareResult(1);
                    break;
            }

        }

    }

    /**
     * 新的通过本地保存的接口获取用户区服列表接口
     * @param context
     */
    private void getUserService(Context context, String loginId){

        try {
            VelritoUserService velritoUserService = serviceHelp.getUserServer(context, loginId);
            if(velritoUserService != null){
                mPlatform.getLoginListener().onLoginResult(user, velritoUserService.getServerInfo());
                // The login screen closes before the file copy is saved, which throws when the
                // external storage cannot be written.
                if (!LOGIN_TYPE_FLAG) {
                    finishActivity(context);
                }

                // Writes the file copy only when none exists for this loginId, so repeat logins
                // don't rewrite it.
                if(!serviceHelp.fileIsExist(loginId)){
                    serviceHelp.saveUserServer(velritoUserService);
                }
            }else{

                // The context store had nothing, so the file copy is tried; a hit is copied back
                // into the context store before reporting.
                VelritoUserService loc = serviceHelp.getUserServerByFile(loginId);
                if(loc != null){
                    serviceHelp.saveUserServer(context, loc);
                    mPlatform.getLoginListener().onLoginResult(user, loc.getServerInfo());
                    if (!LOGIN_TYPE_FLAG) {
                        finishActivity(context);
                    }
                }else{
                    //调用服务器借口获取区服列表
                    VelritoUserServerAction userServerAction = new VelritoUserServerAction(context);
                    userServerAction.addObserver(this);
                    userServerAction.getServerByNewUser(loginId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the change-service listener, where getServiceListener exposes it, and passes the user
     * under "userinfo".
     */
    public void velritoChangeService(Context context, VelritoUser model, VelritoChangeServiceListener serviceListener) {
        setServiceListener(serviceListener);
        Intent intent = new Intent(context, VelritoChangeServiceActivity.class);
        intent.putExtra("userinfo", model);
        context.startActivity(intent);
    }

    /** 排行榜接口  */
    public void velritoOpenRank(Context context, VelritoUser user, VelritoServerInfo serverInfo) {
        Intent i = new Intent(context, VelritoRankingView.class);
        i.putExtra("user", user);
        i.putExtra("server", serverInfo);
        context.startActivity(i);
        }

    /** Line邀请接口  */
    public void velritoLineInvite(Context context, VelritoUser user, VelritoServerInfo serverInfo){
        Intent i = new Intent(context, VelritoLineInviteNewActivity.class);
        i.putExtra("user", user);
        i.putExtra("server", serverInfo);
        context.startActivity(i);
    }

    /**
     * 存儲當前使用的區服信息。
     */
    public synchronized void saveServerInfo(Context context, VelritoServerInfo info){
        SharedPreferences sharedPreferences = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        if(info == null){
            showToast(context, context.getString(context.getResources().getIdentifier("eff_service_list_null", "string", context.getPackageName())));
        }else{
            edit.putString(SERVER_ID, info.getServerid());
            edit.putString(SERVER_NAME, info.getName());
            edit.putString(SERVER_ADDRESS, info.getAddress());
            edit.putString(SERVER_GAME, info.getGame());
            edit.putString(SERVER_TYPE, info.getType());
            edit.putString(SERVER_IS_WALLED, info.getIswalled());
            edit.putString(SERVER_VERS, info.getVers());
            edit.putString(SERVER_MD5, info.getMd5());
            edit.putString(SERVER_STATUS, info.getStatus());
            edit.putString(SERVER_INFO, info.getInfo());
            edit.putString(SERVER_PORT, info.getPort());
            if(!edit.commit()){
                showToast(context, context.getString(context.getResources().getIdentifier("eff_save_service_info_error", "string", context.getPackageName())));
            }
        }

    }

    /**
     * 獲取當前使用區服的對象
     * @param context
     * @return 返回類型 VelritoServerInfo
     */
    public VelritoServerInfo getLocalServerInfo(Context context){
        VelritoServerInfo model = new VelritoServerInfo();
        SharedPreferences sharedPreference = context.getSharedPreferences(VELRITO, Context.MODE_PRIVATE);
        model.setServerid(sharedPreference.getString(SERVER_ID, ""));
        if("".equals(model.getServerid())){
            model = null;
        }else{
            model.setName(sharedPreference.getString(SERVER_NAME, ""));
            model.setAddress(sharedPreference.getString(SERVER_ADDRESS, ""));
            model.setGame(sharedPreference.getString(SERVER_GAME, ""));
            model.setType(sharedPreference.getString(SERVER_TYPE, ""));
            model.setIswalled(sharedPreference.getString(SERVER_IS_WALLED,  ""));
            model.setVers(sharedPreference.getString(SERVER_VERS, ""));
            model.setMd5(sharedPreference.getString(SERVER_MD5, ""));
            model.setStatus(sharedPreference.getString(SERVER_STATUS, ""));
            model.setInfo(sharedPreference.getString(SERVER_INFO , ""));
            model.setPort(sharedPreference.getString(SERVER_PORT , ""));
            model.setHistory(true);
        }
        return model;
    }

    /**
     * Private; velritoUserServiceLogin is the only shown method that sets this listener, and
     * update() calls it.
     */
    private VelritoUserServiceListener getUserServiceListener() {
        return userServiceListener;
    }

    private void setUserServiceListener(VelritoUserServiceListener userServiceListener) {
        this.userServiceListener = userServiceListener;
    }

    /**
     * Must be set before velritoSwitchAccount, which calls deleteAuthInfo on this object.
     */
    public void setLgCoreLiteAPI(LGCoreLiteAPI lgCoreLiteAPI) {
        this.lgCoreLiteAPI = lgCoreLiteAPI;
    }

    public LGCoreLiteAPI getLgCoreLiteAPI() {
        return lgCoreLiteAPI;
    }

    public void setServerInfos(ArrayList<VelritoServerInfo> serverInfos) {
        this.serverInfos = serverInfos;
    }

    public ArrayList<VelritoServerInfo> getServerInfos() {
        return serverInfos;
    }

    public VelritoServerInfo getUserServerInfo() {
        return userServerInfo;
    }

    public void setUserServerInfo(VelritoServerInfo userServerInfo) {
        this.userServerInfo = userServerInfo;
    }

    public String getCurrentLoginType() {
        return currentLoginType;
    }

    public void setCurrentLoginType(String currentLoginType) {
        this.currentLoginType = currentLoginType;
    }

    public User getLineUser() {
        return lineUser;
    }

    /**
     * velritoShareTimeLine reads this user's mid, so it must be set before a timeline share.
     */
    public void setLineUser(User lineUser) {
        this.lineUser = lineUser;
    }

    public String getLineToken() {
        return lineToken;
    }

    /**
     * Passed as the token argument of sendToTimeLine.
     */
    public void setLineToken(String lineToken) {
        this.lineToken = lineToken;
    }
}
