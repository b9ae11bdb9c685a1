package com.linecorp.lgcorelite;

import jp.naver.common.android.notice.model.LineNoticePhase;
import jp.naver.common.android.notice.util.LanguageUtil;

public class LGCoreLiteConstants {

    /**
     * Module Version
     */
    public final static int MAJOR_VERSION = 0;

    public final static int MINOR_VERSION = 2;

    public final static int PATCH_VERSION = 7;

    public final static int BUILD_VERSION = 11;

    static public final String getVersion() {
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + PATCH_VERSION + "." + BUILD_VERSION;
    }

    public static final String SCC_LOGLEVEL = "NONE";

    public static final String SCC_ADDRESS = "http://scc.line.me";

    // Board setting
    public static final boolean BOARD_PC_VIEW = false;

    public static final int BOARD_NEW_MARK_TERM = 3;

    public static final long BOARD_LIST_SIZE = 20;

    public static final boolean BOARD_INCLUDE_BODY = false;

    public static final long BOARD_CACHE_INTERVAL = 30;

    // LitmusLite log option
    public static final long LITMUS_FUNCTION_LOG_OPTION = 0x7F;

    public static final long LITMUS_LOG_OPTION = 0xF4;

    // Country code & language code for lgcorelite
    public static String countryCode = LanguageUtil.getCountryCode();

    public static String languageCode = LanguageUtil.getLanguageCode();

    /**
     * These fields are not final, so other code can change them at run time. toChannelId is a placeholder until an
     * LGCoreLite instance is created: it then holds that instance's channel (appId), which sendMessage parses.
     */
    public static String defaultLanguageCode = "en";

    public static String defaultMarketCode = "googleplay";

    public static String toChannelId = "YOUR_CHANNEL_ID";

    public static String eventType = "137299299800026303";

    // Real notice phase
    public static final LineNoticePhase lineNoticePhase = LineNoticePhase.REAL;

}
