/* Stand-in for the LINE SDK's PostEventResult: the event that was posted. */
package jp.line.android.sdk.model;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PostEventResult {

	public final List<String> toMids;

	public final int toChannel;

	public final String eventType;

	public final Map<String, Object> content;

	public PostEventResult(String[] toMids, int toChannel, String eventType, Map<String, Object> content) {
		this.toMids = Arrays.asList(toMids);
		this.toChannel = toChannel;
		this.eventType = eventType;
		this.content = content;
	}

	@Override
	public String toString() {
		return "PostEventResult[" + toMids + ", " + toChannel + ", " + eventType + ", " + content + "]";
	}
}
