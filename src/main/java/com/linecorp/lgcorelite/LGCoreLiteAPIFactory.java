/*
 * Each call builds a new LGCoreLite, which replaces the previous singleton, channel id and stored
 * Context.
 */
package com.linecorp.lgcorelite;

import android.content.Context;

import com.linecorp.lgcorelite.listener.LGCoreLiteListener;

/**
 * Creates the LGCoreLite instance for a LINE channel (appId); it becomes LGCoreLite.getInstance().
 */
public class LGCoreLiteAPIFactory {

	public static LGCoreLiteAPI createInstance(Context context, String appId, String logLevel, LGCoreLiteListener lgCoreLiteListener) {
		return new LGCoreLite(context, appId, logLevel, lgCoreLiteListener);
	}
}
