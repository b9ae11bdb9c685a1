/* Stand-in for the LINE SDK's ApiRequestFuture: the finished answer of one API request. */
package jp.line.android.sdk.api;

public class ApiRequestFuture<T> {

	private final FutureStatus status;

	private final T responseObject;

	private final Throwable cause;

	ApiRequestFuture(FutureStatus status, T responseObject, Throwable cause) {
		this.status = status;
		this.responseObject = responseObject;
		this.cause = cause;
	}

	/** The stand-in answers before returning, so a future is always done. */
	public boolean isDone() {
		return true;
	}

	public FutureStatus getStatus() {
		return status;
	}

	public T getResponseObject() {
		return responseObject;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return "ApiRequestFuture[" + status + ", " + (cause != null ? cause : responseObject) + "]";
	}
}
