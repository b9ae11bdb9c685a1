/* Stand-in for the LINE SDK's User: a LINE user; two users are equal when their mids are. */
package jp.line.android.sdk.model;

import java.util.Objects;

public class User {

	public final String mid;

	public final String displayName;

	public final String pictureUrl;

	public User(String mid, String displayName, String pictureUrl) {
		this.mid = mid;
		this.displayName = displayName;
		this.pictureUrl = pictureUrl;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof User && Objects.equals(mid, ((User) o).mid);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mid);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mid + ", " + displayName + "]";
	}
}
