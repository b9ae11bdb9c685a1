/*
 * Wraps LINE SDK login for the game library and reports every outcome to an LGCoreLiteListener.
 * The constructor takes the auth manager from the SDK context and registers a token-change
 * callback that asks the listener to retry login. login() starts the SDK login. When it completes,
 * the callback marks login done on the LGCoreLite singleton and fetches the profile by blocking on
 * getProfile(). It then sets the user id on LGLitmus and LGLan, creates LGScc and starts it on the
 * UI thread. getProfile() signals failure with placeholder profiles whose mid is empty and whose
 * display name is an LGProfileNameType marker.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.text.TextUtils;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGCoreLiteError;
import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.linecorp.lgcorelite.enums.LGProfileNameType;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.linecorp.lgcorelite.util.LGResourceUtil;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.login.OnAccessTokenChangedListener;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public class LGLogin {

    private static final String TAG = "LGLogin";

    /**
     * Upper bound in milliseconds for the polling loop in getProfile(); it is unboxed when
     * compared with the elapsed long.
     */
    private static final Long TIMEOUT = Long.valueOf(5000); // 5秒
    
    // LineSdk
    private final LineSdkContext lineSdkContext;
    /**
     * Taken from lineSdkContext once in the constructor and used for login, logout and the
     * token-change registration.
     */
    private final LineAuthManager lineAuthManager;

    // LGCoreLite Listener
    private LGCoreLiteListener lgCoreLiteListener;

    /**
     * AccessTokenの状態が変更されたリスナ
     *
     */
    private OnAccessTokenChangedListener onAccessTokenChangedListener = new OnAccessTokenChangedListener() {
        @Override
        public void onAccessTokenChanged(AccessToken newAccessToken) {
            Log.i(TAG, "onAccessTokenChanged.");
            // Reads the lgCoreLiteListener field at callback time, so a listener installed later
            // through setLGCoreLiteListener receives the retry request.
            lgCoreLiteListener.onRetryLogin();
        }
    };

    /**
     * コンストラクタ.
     *
     * @param lineSdkContext
     * @param lgCoreLiteListener
     */
    public LGLogin(final LineSdkContext lineSdkContext, final LGCoreLiteListener lgCoreLiteListener) {
        Log.d(TAG, "is called. lineSdkContext:" + lineSdkContext + ", lgCoreLiteListener:" + lgCoreLiteListener);
        this.lineSdkContext = lineSdkContext;
        this.lineAuthManager = lineSdkContext.getAuthManager();
        this.lgCoreLiteListener = lgCoreLiteListener;

        // Registered in the constructor so every token change after construction triggers
        // onRetryLogin.
        this.lineAuthManager.addOnAccessTokenChangedListener(onAccessTokenChangedListener);
    }

    public void setLGCoreLiteListener(final LGCoreLiteListener lgCoreLiteListener) {
        Log.d(TAG, "is called. lgCoreLiteListener:" + lgCoreLiteListener);
        // Pending login callbacks and token-change callbacks read this field when they fire, so
        // they report to the listener set here.
        this.lgCoreLiteListener = lgCoreLiteListener;
    }

    /**
     * ログインを行う.
     * 
     * @param activity
     */
    public void login(final Activity activity) {
        Log.d(TAG, "is called. activity:" + activity);

        // The SDK returns a future at once; the outcome arrives only through the listener added
        // below.
        final LineLoginFuture loginFuture = lineAuthManager.login(activity);
        loginFuture.addFutureListener(new LineLoginFutureListener() {
            @Override
            public void loginComplete(final LineLoginFuture future) {
                // Starts as NONE, which is what a normal success reports; every other branch
                // replaces it before notifying.
                LGErrorResponse lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.NONE.getCode(), LGCoreLiteErrorMsg.NONE.getMsg());
                // Runs before the switch, so success, cancel and failure all mark login as done.
                LGCoreLite.getInstance().setLoginDone();
                switch (future.getProgress()) {
                    case SUCCESS: {
                        // Blocks the thread running this callback for up to TIMEOUT while the
                        // profile request is polled.
                        final Profile myProfile = getProfile();

                        // An empty mid identifies a placeholder from getProfile(); the display
                        // name then tells expired-token from other failures.
                        if (TextUtils.isEmpty(myProfile.mid)) {
                            Log.e(TAG, "get Profile fail!!");
                            if (LGProfileNameType.EXPIRED.getName().equals(myProfile.displayName)) {
                                // AccessTokenの有効期限が切れた、ログアウトさせてTokenを無効化する
                                Log.e(TAG, "accessToken is expired! Do logout!");
                                // Logs out to discard the expired token. The break below skips the
                                // success path, so no user ids are set and SCC is not started.
                                lineAuthManager.logout();

                                lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.LOGIN_FAIL_EXPIRED_ACCESSTOKEN.getCode(), LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg());
                                lgCoreLiteListener.onLoginResult(LGLoginState.FAIL
                                        , LGLoginData.create("", "", new Profile("", "", "", ""))
                                        ,lgErrorResponse);
                                break;
                            } else if(LGProfileNameType.UNKNOWN.getName().equals(myProfile.displayName)) {
                                Log.e(TAG, "api call return error.");
                                // Only the error response changes here. Execution continues into
                                // the success path, so the listener gets SUCCESS together with
                                // LOGIN_PROFILE_ERROR and a profile whose mid is empty.
                                lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.LOGIN_PROFILE_ERROR.getCode(), LGCoreLiteErrorMsg.LOGIN_PROFILE_ERROR.getMsg());
                            }
                        }

                        // ログイン情報の生成
                        LGLoginData lgLoginData = LGLoginData.create( future.getAccessToken().mid, future.getAccessToken().accessToken, myProfile);

                        // Litmus と Lanにセット
                        LGLitmus.setUserId(lgLoginData.mid());
                        // The id comes from the access token's mid, not from the profile. It is
                        // therefore set even when the profile fetch returned a placeholder.
                        LGLan.setUserId(lgLoginData.mid());

                        // SCCを生成してUIスレッドで起動
                        LGScc.create(
                                "http://scc.example",
                                LGCoreLite.getInstance().getAppId(),
                                lgLoginData.mid(),
                                "NONE");

                        // LGScc.create ran on the callback thread; start is posted to the UI
                        // thread of the activity held by LGResourceUtil. Because it is posted, it
                        // can run after onLoginResult below has already returned.
                        LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "runOnUiThread. scc start");
                                LGScc.start();
                            }
                        });

                        // lgLoginData carries the token's mid and access token plus whatever
                        // profile getProfile() returned.
                        lgCoreLiteListener.onLoginResult(LGLoginState.SUCCESS, lgLoginData, lgErrorResponse);
                        break;
                    }
                    case CANCELED: {
                        // Canceled
                        lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.LOGIN_CANCEL.getCode(), LGCoreLiteErrorMsg.LOGIN_CANCEL.getMsg());
                        // Cancel reports empty login data and an empty Profile, matching the other
                        // failure notifications.
                        lgCoreLiteListener.onLoginResult(LGLoginState.CANCEL,
                                LGLoginData.create("", "", new Profile("", "", "", "")),
                                lgErrorResponse);
                        break;
                    }
                    default: {
                        // A LineSdkLoginException forwards its own errorCode and localized
                        // message. Any other cause, including null (instanceof is false for null),
                        // maps to UNKNOWN.
                        final Throwable cause = future.getCause();
                        if (cause instanceof LineSdkLoginException) {
                            final LineSdkLoginException loginException = (LineSdkLoginException) cause;
                            final LineSdkLoginError error = loginException.error;
                            Log.e(TAG, "errorCode:" + loginException.errorCode);
                            Log.e(TAG, "errorMessage:" + loginException.getLocalizedMessage());
                            // This switch only logs. The response below is built from errorCode
                            // whatever the enum value is.
                            switch (error) {
                                case FAILED_START_LOGIN_ACTIVITY:
                                    Log.e(TAG, "Failed launching LINE application or WebLoginActivity (Activity may be null)");
                                    break;
                                case FAILED_A2A_LOGIN:
                                    Log.e(TAG, "Failed LINE login");
                                    break;
                                case FAILED_WEB_LOGIN:
                                    Log.e(TAG, "Failed Web login");
                                    break;
                                case UNKNOWN:
                                    Log.e(TAG, "Un expected error occurred");
                                    break;
                                default:
                                    break;
                            }
                            lgErrorResponse = LGErrorResponse.create(loginException.errorCode, loginException.getLocalizedMessage());
                        } else {
                            Log.e(TAG, "login fail.", cause);
                            lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.UNKNOWN.getCode(), LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg());
                        }
                        // Every non-success, non-cancel progress value ends here with FAIL and
                        // empty login data.
                        lgCoreLiteListener.onLoginResult(LGLoginState.FAIL,
                                LGLoginData.create("", "", new Profile("", "", "", "")),
                                lgErrorResponse);
                        break;
                    }
                }
            }
        });
    }

    /**
     * ログアウトする.
     *
     */
    public void logout() {
        Log.d(TAG, "is called.");
        // Only delegates to the SDK; no listener callback is made.
        this.lineAuthManager.logout();
    }

    /**
     * プロフィールの取得を行う.
     *
     * @return Profile
     */
    protected Profile getProfile() {
        Log.d(TAG, "ProfileData(fetch)");
        // Asynchronously.
        ApiRequestFuture<Profile> resProfile = this.lineSdkContext.getApiClient().getMyProfile(null);

        // Timeout実装
        long startTime = System.currentTimeMillis();
        // Polls about every millisecond until the request is done or TIMEOUT has passed. For
        // example, if the request never finishes, the first check where elapsed time is at least
        // 5000 ms breaks out and the status is read while the request may still be pending.
        while (!resProfile.isDone()) {
            if((System.currentTimeMillis() - startTime) >= TIMEOUT) {
                break;
            }
            try{
                // An interrupt is caught and printed, and the loop keeps polling, so the interrupt
                // does not end the wait.
                Thread.sleep(1);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        
        // A status other than SUCCESS, CANCELED or FAILED, such as one still pending after the
        // timeout, goes to default and yields the UNKNOWN placeholder.
        switch (resProfile.getStatus()) {
            case SUCCESS:
                Log.d(TAG, "login after get profile." + resProfile.toString());
                return resProfile.getResponseObject();
            case CANCELED:
                // fall through
            case FAILED:
                final Throwable cause = resProfile.getCause();
                // Token expiry is checked before the apiError switch, so an expired token always
                // returns the EXPIRED marker. login() turns that marker into a logout.
                if (cause instanceof LineSdkApiException) {
                    final LineSdkApiException apiException = (LineSdkApiException) cause;

                    // Note: Access Token expired error.
                    // Should logout and remove the access token once.
                    if (apiException.isAccessTokenExpired()) {
                        Log.e(TAG, "The access token was already expired.\nShould logout and remove the access token.");
                        // The EXPIRED marker is placed where login() reads it back as displayName;
                        // the empty first argument is what login() sees as the empty mid.
                        return new Profile("", LGProfileNameType.EXPIRED.getName(), "", "");

                    }

                    final LineSdkApiError error = apiException.apiError;
                    int httpStatusCode = apiException.httpStatusCode;
                    Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                    // The cases below only log. Every non-expired API failure falls out to the
                    // UNKNOWN placeholder at the end.
                    switch (error) {
                        case NOT_FOUND_ACCESS_TOKEN:
                            Log.e(TAG, "Access token not found.");
                            break;
                        case ILLEGAL_RESPONSE:
                            Log.e(TAG, "A format of the response was unusual.");
                            break;
                        case SERVER_ERROR:
                            final LineSdkApiServerError serverError = apiException.serverError;
                            if (serverError != null) {
                                int statusCode = serverError.statusCode;
                                String statusMessage = serverError.statusMessage;
                                Log.e(TAG, "The error was returned from a server. statusCode:" + statusCode + ", statusMessage:" + statusMessage);
                            } else {
                                Log.e(TAG, "serverError is empty");
                            }
                            break;
                        case UNKNOWN:
                            Log.e(TAG, "Unexpected error occurred.");
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "login after get profile fail.");
        // This placeholder has an empty mid and the UNKNOWN marker name, which login() reports as
        // LOGIN_PROFILE_ERROR.
        return new Profile("", LGProfileNameType.UNKNOWN.getName(), "", "");
    }

}
