/* Stand-in for the LINE SDK's LineAuthManager: login "succeeds" with the account of this device and keeps its token
   until logout; a test may set the outcome of the next login. */
package jp.line.android.sdk.login;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineLoginFuture.ProgressOfLogin;
import jp.line.android.sdk.model.AccessToken;

public class LineAuthManager {

	/** Outcome of the next login only (a test sets it); back to SUCCESS once used. */
	public static ProgressOfLogin nextLoginOutcome = ProgressOfLogin.SUCCESS;

	private AccessToken accessToken;

	private final List<OnAccessTokenChangedListener> listeners = new ArrayList<>();

	/** Completes at once: the user of this device signs in (or, as set, cancels or fails). */
	public LineLoginFuture login(Activity activity) {
		ProgressOfLogin outcome = nextLoginOutcome;
		nextLoginOutcome = ProgressOfLogin.SUCCESS;
		if (outcome == ProgressOfLogin.CANCELED) {
			return new LineLoginFuture(outcome, null, null);
		}
		if (outcome == ProgressOfLogin.FAILED) {
			return new LineLoginFuture(outcome, null,
					new LineSdkLoginException(LineSdkLoginError.FAILED_A2A_LOGIN, -1, "LINE login failed"));
		}
		try {
			JSONObject account = LineSdkContext.account();
			setAccessToken(new AccessToken(account.getString("mid"), account.getString("accessToken")));
			return new LineLoginFuture(ProgressOfLogin.SUCCESS, accessToken, null);
		} catch (Exception e) {
			return new LineLoginFuture(ProgressOfLogin.FAILED, null,
					new LineSdkLoginException(LineSdkLoginError.UNKNOWN, -1, e.toString()));
		}
	}

	/** Drops the stored token. */
	public void logout() {
		setAccessToken(null);
	}

	/** The stored token, null when logged out. */
	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void addOnAccessTokenChangedListener(OnAccessTokenChangedListener listener) {
		listeners.add(listener);
	}

	/** Listeners hear when a stored token is removed or replaced by another. */
	private void setAccessToken(AccessToken token) {
		AccessToken old = accessToken;
		accessToken = token;
		if (old != null && (token == null || !old.accessToken.equals(token.accessToken))) {
			for (OnAccessTokenChangedListener listener : listeners) {
				listener.onAccessTokenChanged(token);
			}
		}
	}
}
