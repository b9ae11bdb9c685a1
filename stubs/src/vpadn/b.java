/* Stand-in for the Vpon tracker library's (obfuscated) URL builder vpadn.b: where VponAts sends its record.
 * The host ats.vpadn.example is reached through the hosts-file setting; the stand-in server answers it. */
package vpadn;

public class b {

	private static final String TRACK_URL = "http://ats.vpadn.example/ats";

	/** The request URL for a license key (passed as given) and the record's kind. */
	public static String a(String key, boolean conversion) {
		return TRACK_URL + "?key=" + key + "&type=" + (conversion ? "conversion" : "open");
	}
}
