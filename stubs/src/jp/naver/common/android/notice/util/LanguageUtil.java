/* Stand-in for the LINE notice SDK's LanguageUtil: the device's country and language. */
package jp.naver.common.android.notice.util;

import java.util.Locale;

public class LanguageUtil {

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
}
