/*
 * Asks the platform connectivity service whether an active network exists and is connected.
 */
package com.linecorp.lgcorelite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class LGNetworkUtil {

	public static boolean isNetworkConnected() {
		// Uses LGResourceUtil's stored context, so an LGCoreLite must exist first; no active
		// network counts as disconnected.
		ConnectivityManager manager = (ConnectivityManager) LGResourceUtil.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
