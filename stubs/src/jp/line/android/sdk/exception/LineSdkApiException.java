/* Stand-in for the LINE SDK's LineSdkApiException: a failed API request. */
package jp.line.android.sdk.exception;

public class LineSdkApiException extends Exception {

	public final LineSdkApiError apiError;

	public final int httpStatusCode;

	/** The server's error body, or null. */
	public final LineSdkApiServerError serverError;

	public LineSdkApiException(LineSdkApiError apiError, int httpStatusCode, LineSdkApiServerError serverError, String message) {
		super(message);
		this.apiError = apiError;
		this.httpStatusCode = httpStatusCode;
		this.serverError = serverError;
	}

	/** The server refused the token as expired (HTTP 401). */
	public boolean isAccessTokenExpired() {
		return httpStatusCode == 401;
	}
}
