/* Stand-in for the LINE SDK's Profile: a user with a status message. */
package jp.line.android.sdk.model;

public class Profile extends User {

	public final String statusMessage;

	public Profile(String mid, String displayName, String pictureUrl, String statusMessage) {
		super(mid, displayName, pictureUrl);
		this.statusMessage = statusMessage;
	}
}
