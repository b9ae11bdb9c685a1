/* Stand-in for the LINE SDK's LineLoginFuture: the finished outcome of one login. */
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {

	public enum ProgressOfLogin {
		SUCCESS, CANCELED, FAILED
	}

	private final ProgressOfLogin progress;

	private final AccessToken accessToken;

	private final Throwable cause;

	LineLoginFuture(ProgressOfLogin progress, AccessToken accessToken, Throwable cause) {
		this.progress = progress;
		this.accessToken = accessToken;
		this.cause = cause;
	}

	/** The login is already complete, so the listener is called at once. */
	public void addFutureListener(LineLoginFutureListener listener) {
		listener.loginComplete(this);
	}

	public ProgressOfLogin getProgress() {
		return progress;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public Throwable getCause() {
		return cause;
	}
}
