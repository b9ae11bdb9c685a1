/*
 * Wraps the LINE SDK ApiClient so a game can fetch the signed-in user's profile, friend list and
 * same-channel friend list, and can post a templated message event to friends. Every outcome is
 * reported through the one LGCoreLiteSocialGraphListener passed to each call. Each public method
 * hands an anonymous ApiRequestFutureListener to an ApiClient call. When the request finishes,
 * that listener maps the future's status and cause to a result code, a message and, for the three
 * fetches, a result object. The only shared state is the LineSdkContext and the ApiClient taken
 * from it in the constructor. The context is used again only to log out when the access token has
 * expired.
 */
package com.linecorp.lgcorelite;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGCoreLiteError;
import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.api.FutureStatus;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Users;

/** ************ LGリクエスト処理用クラス ************ */
/**
 *         各種プラットフォーム情報を取得します。<br>
 *
 */
public class LGSocialGraph {

    // private static final
    private static final String TAG = "LGSocialGraph";

    // private variables
    private final LineSdkContext lineSdkContext;
    /**
     * Taken once from the context in the constructor and reused by all four request methods, so
     * one LGSocialGraph always sends its requests through the same client.
     */
    private final ApiClient apiClient;

    /**
     * ApiClientを取得
     *
     * @param lineSdkContext
     */
    public LGSocialGraph(LineSdkContext lineSdkContext) {
        // Kept so that the failure callbacks can reach the auth manager and log out when the SDK
        // reports an expired access token.
        this.lineSdkContext = lineSdkContext;
        // Read once here, so every later request uses the client the context supplied at
        // construction time.
        this.apiClient = lineSdkContext.getApiClient();
    }

    /**
     * サインインしているユーザのプロフィールを取得
     * Profileオブジェクトが返る
     */
    public void getMyProfile(final LGCoreLiteSocialGraphListener lgSocialGraphListener){

        Log.d(TAG, "is called.");
        // getMyProfile returns nothing itself; the Profile, or a placeholder on failure, arrives
        // later through onGetMyProfileAsyncComplete when the SDK calls requestComplete.
        apiClient.getMyProfile(new ApiRequestFutureListener<Profile>() {
            @Override
            public void requestComplete(ApiRequestFuture<Profile> apiRequestFuture) {
                // The status chooses the result code: SUCCESS gives NONE with the SDK's Profile,
                // while CANCELED and FAILED are judged by the future's cause.
                switch (apiRequestFuture.getStatus()) {
                    case SUCCESS:
                        Log.d(TAG, "get profile." + apiRequestFuture.getResponseObject().toString());
                        // On success the listener gets the SDK's own Profile object together with
                        // the NONE code and NONE message.
                        lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.NONE.getCode()
                                , LGCoreLiteErrorMsg.NONE.getMsg(), apiRequestFuture.getResponseObject());
                        break;
                    // CANCELED shares the FAILED path, so a cancelled request is classified by its
                    // cause exactly like a failed one.
                    case CANCELED:
                    case FAILED:
                        Throwable cause = apiRequestFuture.getCause();
                        // instanceof is false for a null cause or for any other Throwable. Those
                        // cases skip this block and fall through into default, which reports
                        // UNKNOWN. For example, a FAILED future whose cause is a plain
                        // RuntimeException ends with LGCoreLiteError.UNKNOWN and the UNKNOWN_ERROR
                        // message.
                        if (cause instanceof LineSdkApiException) {
                            LineSdkApiException e = (LineSdkApiException) cause;
                            if (e.isAccessTokenExpired()) {
                                Log.e(TAG,
                                        "The access token was already expired.\nShould logout and remove the access token.");
                                // Logout is requested before the callback, so when the listener
                                // sees EXPIRED_ACCESSTOKEN, the SDK has already been told to log
                                // out.
                                lineSdkContext.getAuthManager().logout();
                                // A placeholder Profile is passed instead of null, so the listener
                                // can read the third argument without a null check; only the code
                                // tells it apart from a real profile.
                                lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.EXPIRED_ACCESSTOKEN.getCode(),
                                        LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg(), new Profile("","","","") );
                                // This break leaves the outer status switch. Without it, control
                                // would run on into default and report a second result with the
                                // UNKNOWN code.
                                break;
                            }else {
                                LineSdkApiError apiError = e.apiError;
                                int httpStatusCode = e.httpStatusCode;

                                // The HTTP status is only logged; it has no effect on which code
                                // or message the listener receives.
                                Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                                Log.d(TAG, "profile apiException(" +e.getMessage()+"):" + e.getLocalizedMessage());

                                // Each of the four apiError cases below maps to CHANNEL_API_FAIL.
                                // They differ only in the log line and in where the message text
                                // comes from.
                                switch (apiError) {
                                    case SERVER_ERROR:
                                        LineSdkApiServerError serverError = e.serverError;
                                        // serverError can be null even when apiError is
                                        // SERVER_ERROR. In that case the exception's own message
                                        // is sent instead of the server's statusMessage. When
                                        // serverError is present, its statusCode is only logged,
                                        // and its statusMessage becomes the message verbatim.
                                        if (serverError != null) {
                                            int statusCode = serverError.statusCode;
                                            String statusMessage = serverError.statusMessage;
                                            Log.e(TAG,
                                                    "The error was returned from a server. statusCode:"
                                                            + statusCode + ", statusMessage:" + statusMessage);
                                            lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , statusMessage, new Profile("","","","") );
                                        } else {
                                            Log.e(TAG, "serverError is empty");
                                            lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , e.getMessage(), new Profile("","","","") );
                                        }
                                        break;
                                    case ILLEGAL_RESPONSE:
                                        Log.e(TAG, "A format of the response was unusual.");
                                        // A malformed response is still reported as
                                        // CHANNEL_API_FAIL, with the exception message as the
                                        // text.
                                        lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Profile("","","","") );
                                        break;
                                    case NOT_FOUND_ACCESS_TOKEN:
                                        Log.e(TAG, "Access token not found.");
                                        // A missing token is not treated like an expired one: no
                                        // logout happens, and only CHANNEL_API_FAIL is reported.
                                        lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Profile("","","","") );
                                        break;
                                    case UNKNOWN:
                                        Log.e(TAG, "Unexpected error occurred.");
                                        lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Profile("","","","") );
                                        break;
                                }
                                // Ends the CANCELED/FAILED case after the inner switch so that the
                                // default branch does not also fire for an SDK API exception.
                                break;
                            }
                        }
                    // Reached by fall-through from CANCELED/FAILED when the cause is not a
                    // LineSdkApiException, and directly for any status not listed above.
                    default:
                        Log.e(TAG, "Uncatched Error.");
                        lgSocialGraphListener.onGetMyProfileAsyncComplete(LGCoreLiteError.UNKNOWN.getCode()
                                , LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg(), new Profile("","","","") );
                        break;
                }
            }
        });
    }

    /**
     * サインインしているユーザの友だちリストを取得
     * Usersオブジェクトが返る
     */
    public void getMyFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, final LGCoreLiteSocialGraphListener lgSocialGraphListener){

        Log.d(TAG, "is called.");
        // start and display are passed to getFriends unchanged. The model's values are not checked
        // here, so whatever range the SDK accepts applies. For example, start 1 and display 10 go
        // through as exactly 1 and 10.
        apiClient.getFriends(lgGetFriendsRequestModel.start(), lgGetFriendsRequestModel.display(),
                new ApiRequestFutureListener<Users>() {
                    @Override
                    public void requestComplete(ApiRequestFuture<Users> apiRequestFuture) {
                        // Same status mapping as getMyProfile, but the result type is Users and
                        // every report goes to onGetMyFriendsAsyncComplete.
                        switch (apiRequestFuture.getStatus()) {
                            case SUCCESS:
                                Log.d(TAG, "get friends." + apiRequestFuture.getResponseObject().toString());
                                lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.NONE.getCode()
                                        , LGCoreLiteErrorMsg.NONE.getMsg(), apiRequestFuture.getResponseObject());
                                break;
                            case CANCELED:
                            case FAILED:
                                Throwable cause = apiRequestFuture.getCause();
                                if (cause instanceof LineSdkApiException) {
                                    LineSdkApiException e = (LineSdkApiException) cause;
                                    if (e.isAccessTokenExpired()) {
                                        Log.e(TAG,
                                                "The access token was already expired.\nShould logout and remove the access token.");
                                        // The expired-token path logs out first and then reports
                                        // EXPIRED_ACCESSTOKEN, so the caller must sign in again
                                        // before retrying.
                                        lineSdkContext.getAuthManager().logout();
                                        // Failure results carry a new Users with four zero numeric
                                        // fields and a fresh empty ArrayList, so listeners can
                                        // iterate the list without a null check.
                                        lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.EXPIRED_ACCESSTOKEN.getCode()
                                                , LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg(), new Users(0,0,0,0,new ArrayList<Profile>()) );
                                        break;
                                    } else {
                                        LineSdkApiError apiError = e.apiError;
                                        int httpStatusCode = e.httpStatusCode;

                                        Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                                        Log.d(TAG, "profile apiException(" +e.getMessage()+"):" + e.getLocalizedMessage());
                                        // The same four apiError cases as in getMyProfile all
                                        // yield CHANNEL_API_FAIL, with statusMessage or the
                                        // exception message as the text.
                                        switch (apiError) {
                                            case SERVER_ERROR:
                                                LineSdkApiServerError serverError = e.serverError;
                                                // When the server sent no error body, the
                                                // exception's message takes the place of
                                                // statusMessage.
                                                if (serverError != null) {
                                                    int statusCode = serverError.statusCode;
                                                    String statusMessage = serverError.statusMessage;
                                                    Log.e(TAG,
                                                            "The error was returned from a server. statusCode:"
                                                                    + statusCode + ", statusMessage:" + statusMessage);
                                                    lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                            , statusMessage, new Users(0,0,0,0,new ArrayList<Profile>()));
                                                } else {
                                                    Log.e(TAG, "serverError is empty");
                                                    lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                            , e.getMessage(), new Users(0,0,0,0,new ArrayList<Profile>() ) );
                                                }
                                                break;
                                            case ILLEGAL_RESPONSE:
                                                Log.e(TAG, "A format of the response was unusual.");
                                                lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                        , e.getMessage(), new Users(0,0,0,0,new ArrayList<Profile>() ));
                                                break;
                                            case NOT_FOUND_ACCESS_TOKEN:
                                                Log.e(TAG, "Access token not found.");
                                                lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                        , e.getMessage(), new Users(0,0,0,0,new ArrayList<Profile>() ) );
                                                break;
                                            case UNKNOWN:
                                                Log.e(TAG, "Unexpected error occurred.");
                                                lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                        , e.getMessage(), new Users(0,0,0,0,new ArrayList<Profile>() ) );
                                                break;
                                        }
                                        // Stops the CANCELED/FAILED case here so that a handled
                                        // SDK exception is not reported a second time by default.
                                        break;
                                    }
                                }
                            // Any cause that is not a LineSdkApiException, including a null cause,
                            // ends here with UNKNOWN and an empty Users.
                            default:
                                Log.e(TAG, "Uncatched Error.");
                                lgSocialGraphListener.onGetMyFriendsAsyncComplete(LGCoreLiteError.UNKNOWN.getCode()
                                        , LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg(), new Users(0,0,0,0,new ArrayList<Profile>() ) );
                                break;
                        }
                    }
                });
    }

    /**
     * 同じゲームをプレイしているfriendsのリストを取得
     * Usersオブジェクトが返る
     */
    public void getMyGameFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, final LGCoreLiteSocialGraphListener lgSocialGraphListener){

        Log.d(TAG, "is called.");
        // Uses the same start and display pair as getMyFriends, but calls getSameChannelFriend, so
        // one request model can drive either list.
        apiClient.getSameChannelFriend(lgGetFriendsRequestModel.start(), lgGetFriendsRequestModel.display()
                , new ApiRequestFutureListener<Users>() {
            @Override
            public void requestComplete(ApiRequestFuture<Users> apiRequestFuture) {
                // Identical mapping to getMyFriends, except that results go to
                // onGetMyGameFriendsAsyncComplete.
                switch (apiRequestFuture.getStatus()) {
                    case SUCCESS:
                        Log.d(TAG, "get gameFriends."+apiRequestFuture.getResponseObject().toString());
                        lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.NONE.getCode()
                                , LGCoreLiteErrorMsg.NONE.getMsg(), apiRequestFuture.getResponseObject());
                        break;
                    case CANCELED:
                    case FAILED:
                        Throwable cause = apiRequestFuture.getCause();
                        if (cause instanceof LineSdkApiException) {
                            LineSdkApiException e = (LineSdkApiException) cause;
                            if (e.isAccessTokenExpired()) {
                                Log.e(TAG,
                                        "The access token was already expired.\nShould logout and remove the access token.");
                                // Logs out before reporting EXPIRED_ACCESSTOKEN, matching the
                                // other three methods.
                                lineSdkContext.getAuthManager().logout();
                                lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.EXPIRED_ACCESSTOKEN.getCode()
                                        , LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg(), new Users(0, 0, 0, 0, new ArrayList<Profile>()) );
                                break;
                            } else {
                                LineSdkApiError apiError = e.apiError;
                                int httpStatusCode = e.httpStatusCode;

                                Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                                Log.d(TAG, "profile apiException(" +e.getMessage()+"):" + e.getLocalizedMessage());

                                switch (apiError) {
                                    case SERVER_ERROR:
                                        LineSdkApiServerError serverError = e.serverError;
                                        // With a server error body present, its statusMessage is
                                        // sent as the message; otherwise the exception message is
                                        // used.
                                        if (serverError != null) {
                                            int statusCode = serverError.statusCode;
                                            String statusMessage = serverError.statusMessage;
                                            Log.e(TAG,
                                                    "The error was returned from a server. statusCode:"
                                                            + statusCode + ", statusMessage:" + statusMessage);
                                            lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , statusMessage, new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                                        } else {
                                            Log.e(TAG, "serverError is empty");
                                            lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , e.getMessage(), new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                                        }
                                        break;
                                    case ILLEGAL_RESPONSE:
                                        Log.e(TAG, "A format of the response was unusual.");
                                        lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                                        break;
                                    case NOT_FOUND_ACCESS_TOKEN:
                                        Log.e(TAG, "Access token not found.");
                                        lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                                        break;
                                    case UNKNOWN:
                                        Log.e(TAG, "Unexpected error occurred.");
                                        lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage(), new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                                        break;
                                }
                                // Prevents the handled exception from falling into default and
                                // producing a second, UNKNOWN report.
                                break;
                            }
                        }
                    // Also reached when the cause is null or of another type, giving UNKNOWN with
                    // an empty Users.
                    default:
                        Log.e(TAG, "Uncatched Error.");
                        lgSocialGraphListener.onGetMyGameFriendsAsyncComplete(LGCoreLiteError.UNKNOWN.getCode()
                                , LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg(), new Users(0, 0, 0, 0, new ArrayList<Profile>()));
                        break;
                }
            }
        });
    }

    /**
     * メッセージを送信
     */
    public void sendMessage(LGSendMessageModel lgSendMessageModel, final LGCoreLiteSocialGraphListener lgSocialGraphListener){

        Log.d(TAG, "is called.");
        // 送信先ユーザのMIDを取得
        int userSize = lgSendMessageModel.userIds().size();
        // The array is sized once from the id list, and the loop copies ids in order, so array
        // index i holds the i-th user id. For example, ids u1 and u2 give an array of length 2 in
        // the same order. An empty list gives an empty array, and the post is still made.
        String[] friendsMidArray = new String[userSize];

        for(int i = 0; i < userSize; i++) {
            String eachUser = lgSendMessageModel.userIds().get(i);
            // Each id is logged under the tag eachUser rather than TAG.
            Log.d("eachUser", eachUser);
            friendsMidArray[i] = eachUser;
        }

        // 送信用情報
        String channelId = LGCoreLiteConstants.toChannelId;
        // The channel and the event type both come from LGCoreLiteConstants and not from the
        // model, so every message sent by this class uses the same channel and event type.
        String eventType = LGCoreLiteConstants.eventType;

        // 送信用のマップ
        Map<String, Object> content = new HashMap<>();
        // The five map keys are fixed strings, and each value is taken from the model as it is,
        // with no checks here.
        content.put("templateId", lgSendMessageModel.templateId());
        content.put("textParams", lgSendMessageModel.msg());
        content.put("subTextParams", lgSendMessageModel.subMsg());
        content.put("altTextParams", lgSendMessageModel.altMsg());
        content.put("linkTextParams", lgSendMessageModel.linkMsg());

        // Integer.parseInt runs before the request starts. A channel id that is not numeric throws
        // NumberFormatException out of sendMessage itself, and the listener is never called. The
        // fifth argument is always null here.
        apiClient.postEvent(friendsMidArray, Integer.parseInt(channelId), eventType, content, null
                , new ApiRequestFutureListener<PostEventResult>() {

            @Override
            public void requestComplete(
                    ApiRequestFuture<PostEventResult> apiRequestFuture) {
                // Logs the future itself on every completion, before its status is examined.
                Log.d(TAG, "Check:"+apiRequestFuture.toString());
                switch (apiRequestFuture.getStatus()) {
                    case SUCCESS:
                        Log.d(TAG, "sendMessage"+apiRequestFuture.getResponseObject().toString());
                        // Send results carry only a code and a message; the PostEventResult is
                        // logged but not passed to the listener.
                        lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.NONE.getCode()
                                , LGCoreLiteErrorMsg.NONE.getMsg());
                        break;
                    case CANCELED:
                    case FAILED:
                        // A null cause or a cause that is not a LineSdkApiException fails the
                        // instanceof check and falls through to default.
                        Throwable cause = apiRequestFuture.getCause();
                        if (cause instanceof LineSdkApiException) {
                            LineSdkApiException e = (LineSdkApiException) cause;
                            if (e.isAccessTokenExpired()) {
                                Log.e(TAG,
                                        "The access token was already expired.\nShould logout and remove the access token.");
                                // Logout is requested before EXPIRED_ACCESSTOKEN is reported, as
                                // in the fetch methods.
                                lineSdkContext.getAuthManager().logout();
                                lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.EXPIRED_ACCESSTOKEN.getCode()
                                        , LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg());
                                break;
                            } else {
                                LineSdkApiError apiError = e.apiError;
                                int httpStatusCode = e.httpStatusCode;

                                Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                                Log.d(TAG, "profile apiException(" +e.getMessage()+"):" + e.getLocalizedMessage());

                                switch (apiError) {
                                    case SERVER_ERROR:
                                        LineSdkApiServerError serverError = e.serverError;
                                        // statusMessage is used when the server returned an error
                                        // body; otherwise the exception message is used. The code
                                        // is CHANNEL_API_FAIL either way.
                                        if (serverError != null) {
                                            int statusCode = serverError.statusCode;
                                            String statusMessage = serverError.statusMessage;
                                            Log.e(TAG,
                                                    "The error was returned from a server. statusCode:"
                                                            + statusCode + ", statusMessage:" + statusMessage);
                                            lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , statusMessage);
                                        } else {
                                            Log.e(TAG, "serverError is empty");
                                            lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                    , e.getMessage());
                                        }
                                        break;
                                    case ILLEGAL_RESPONSE:
                                        Log.e(TAG, "A format of the response was unusual.");
                                        lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage());
                                        break;
                                    case NOT_FOUND_ACCESS_TOKEN:
                                        Log.e(TAG, "Access token not found.");
                                        lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage());
                                        break;
                                    case UNKNOWN:
                                        Log.e(TAG, "Unexpected error occurred.");
                                        lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.CHANNEL_API_FAIL.getCode()
                                                , e.getMessage());
                                        break;
                                }
                                // Leaves the status switch so a handled SDK exception does not
                                // also reach default.
                                break;
                            }
                        }
                    // Reports UNKNOWN with the UNKNOWN_ERROR message for a cause that is not an
                    // SDK API exception, or for any status not listed above.
                    default:
                        Log.e(TAG, "Uncatched Error.");
                        lgSocialGraphListener.onSendMessageAsyncComplete(LGCoreLiteError.UNKNOWN.getCode()
                                , LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg());
                        break;
                }
            }
        });
    }
}
