/* Stand-in for the Appma ad SDK's install report: records what it is given (standin.Calls) and sends nothing. */
package com.appma.ad;

import standin.Calls;

public class AppURLConnection {

	public void sendinstall(String appId, String deviceId, String macAddress, String localTime) {
		Calls.record("AppURLConnection.sendinstall", appId, deviceId, macAddress, localTime);
	}
}
