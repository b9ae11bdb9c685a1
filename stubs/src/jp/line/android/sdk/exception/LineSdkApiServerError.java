/* Stand-in for the LINE SDK's LineSdkApiServerError: the error body a LINE server returned. */
package jp.line.android.sdk.exception;

public class LineSdkApiServerError {

	public final int statusCode;

	public final String statusMessage;

	public LineSdkApiServerError(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}
}
