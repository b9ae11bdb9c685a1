/* Stand-in for the LINE SDK's LineSdkApiError: kinds of API failure. */
package jp.line.android.sdk.exception;

public enum LineSdkApiError {
	NOT_FOUND_ACCESS_TOKEN, ILLEGAL_RESPONSE, SERVER_ERROR, UNKNOWN
}
