/*
 * Keeps the values given to create in static fields, so one session exists per process and a
 * second create overwrites the first. start only reads them back for its log line; before any
 * create it logs nulls.
 */
package com.linecorp.lgcorelite;

import com.linecorp.game.commons.android.Log;

/**
 * The SCC session of the logged-in user: create keeps its address, channel, user and log level; start (posted to
 * the UI thread by LGLogin) begins it. No SCC service is reachable from here, so the start is only logged.
 */
public class LGScc {

	private static final String TAG = "LGScc";

	private static String address;
	private static String appId;
	private static String mid;
	private static String logLevel;

	public static void create(String address, String appId, String mid, String logLevel) {
		Log.d(TAG, "create. address:" + address + ", appId:" + appId + ", mid:" + mid + ", logLevel:" + logLevel);
		LGScc.address = address;
		LGScc.appId = appId;
		LGScc.mid = mid;
		LGScc.logLevel = logLevel;
	}

	public static void start() {
		Log.d(TAG, "started. address:" + address + ", appId:" + appId + ", mid:" + mid + ", logLevel:" + logLevel);
	}
}
