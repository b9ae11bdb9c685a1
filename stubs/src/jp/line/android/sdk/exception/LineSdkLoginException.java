/* Stand-in for the LINE SDK's LineSdkLoginException: a failed login. */
package jp.line.android.sdk.exception;

public class LineSdkLoginException extends Exception {

	public final LineSdkLoginError error;

	public final int errorCode;

	public LineSdkLoginException(LineSdkLoginError error, int errorCode, String message) {
		super(message);
		this.error = error;
		this.errorCode = errorCode;
	}
}
