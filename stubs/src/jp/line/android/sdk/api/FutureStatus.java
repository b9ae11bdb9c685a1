/* Stand-in for the LINE SDK's FutureStatus: how a request ended. */
package jp.line.android.sdk.api;

public enum FutureStatus {
	SUCCESS, CANCELED, FAILED
}
