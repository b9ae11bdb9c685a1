/* Not a stand-in itself: the shared, ordered record of the calls the ad and tracking stand-ins
 * (AppsFlyer, MobileAppTracker, InMobi, Appma, Facebook, Google advertising id) were given, for tests to read. */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Calls recorded in the order they arrived, across all ad and tracking stand-ins.
 */
public final class Calls {

	/** One received call: "Class.method" and the arguments as given. */
	public static final class Call {
		public final String name;
		public final List<Object> args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = Collections.unmodifiableList(Arrays.asList(args));
		}

		@Override
		public String toString() {
			return name + args;
		}
	}

	public static final List<Call> LIST = Collections.synchronizedList(new ArrayList<Call>());

	private Calls() {
	}

	public static void record(String name, Object... args) {
		LIST.add(new Call(name, args));
	}

	/** The names of the recorded calls, in order. */
	public static List<String> names() {
		List<String> names = new ArrayList<String>();
		synchronized (LIST) {
			for (Call c : LIST) {
				names.add(c.name);
			}
		}
		return names;
	}

	public static void clear() {
		LIST.clear();
	}
}
