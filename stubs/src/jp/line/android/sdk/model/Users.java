/* Stand-in for the LINE SDK's Users: one page of a user list. */
package jp.line.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Users {

	/** Users on this page, total users, first index (from 1) and page size asked. */
	public final int count, total, start, display;

	public final List<User> userList;

	public Users(int count, int total, int start, int display, List<? extends User> users) {
		this.count = count;
		this.total = total;
		this.start = start;
		this.display = display;
		this.userList = new ArrayList<User>(users);
	}

	@Override
	public String toString() {
		return "Users[" + count + "/" + total + " " + userList + "]";
	}
}
