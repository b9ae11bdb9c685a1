/* Stand-in for the LINE SDK's ApiClient: answers from the account of this device (LineSdkContext.account()) for the
   token the auth manager holds, records the events posted, and lets a test make the next request fail. */
package jp.line.android.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.PostEventResult;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.User;
import jp.line.android.sdk.model.Users;

public class ApiClient {

	/** Every event posted, oldest first. */
	public static final List<PostEventResult> postedEvents = new ArrayList<>();

	/** Set by a test: the next request fails with this error; cleared once used. */
	public static LineSdkApiException nextError;

	private final LineAuthManager authManager;

	public ApiClient(LineAuthManager authManager) {
		this.authManager = authManager;
	}

	private interface Answer<T> {
		T from(JSONObject account) throws Exception;
	}

	public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
		return request(listener, account -> new Profile(account.getString("mid"), account.getString("displayName"),
				account.getString("pictureUrl"), account.optString("statusMessage")));
	}

	public ApiRequestFuture<Users> getFriends(int start, int display, ApiRequestFutureListener<Users> listener) {
		return request(listener, account -> friends(account, false, start, display));
	}

	/** Friends who play this game (same channel). */
	public ApiRequestFuture<Users> getSameChannelFriend(int start, int display, ApiRequestFutureListener<Users> listener) {
		return request(listener, account -> friends(account, true, start, display));
	}

	public ApiRequestFuture<PostEventResult> postEvent(String[] toMids, int toChannel, String eventType,
			Map<String, Object> content, Map<String, Object> push, ApiRequestFutureListener<PostEventResult> listener) {
		return request(listener, account -> {
			PostEventResult result = new PostEventResult(toMids, toChannel, eventType, content);
			postedEvents.add(result);
			return result;
		});
	}

	/** The friends page from start (1 = first) of at most display users. */
	private static Users friends(JSONObject account, boolean gameOnly, int start, int display) throws Exception {
		JSONArray all = account.getJSONArray("friends");
		List<User> users = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.getJSONObject(i);
			if (!gameOnly || f.getBoolean("playsGame")) {
				users.add(new User(f.getString("mid"), f.getString("displayName"), f.getString("pictureUrl")));
			}
		}
		int from = Math.min(Math.max(start - 1, 0), users.size());
		List<User> page = users.subList(from, Math.min(from + display, users.size()));
		return new Users(page.size(), users.size(), start, display, page);
	}

	/** Checks the token against the account's, answers and tells the listener before returning. */
	private <T> ApiRequestFuture<T> request(ApiRequestFutureListener<T> listener, Answer<T> answer) {
		ApiRequestFuture<T> future;
		try {
			LineSdkApiException error = nextError;
			nextError = null;
			if (error != null) {
				throw error;
			}
			AccessToken token = authManager.getAccessToken();
			if (token == null) {
				throw new LineSdkApiException(LineSdkApiError.NOT_FOUND_ACCESS_TOKEN, 0, null, "access token not found");
			}
			JSONObject account = LineSdkContext.account();
			if (!token.accessToken.equals(account.getString("accessToken"))) {
				throw new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 401,
						new LineSdkApiServerError(401, "access token expired"), "access token expired");
			}
			future = new ApiRequestFuture<T>(FutureStatus.SUCCESS, answer.from(account), null);
		} catch (LineSdkApiException e) {
			future = new ApiRequestFuture<T>(FutureStatus.FAILED, null, e);
		} catch (Exception e) {
			future = new ApiRequestFuture<T>(FutureStatus.FAILED, null,
					new LineSdkApiException(LineSdkApiError.ILLEGAL_RESPONSE, 0, null, e.toString()));
		}
		if (listener != null) {
			listener.requestComplete(future);
		}
		return future;
	}
}
