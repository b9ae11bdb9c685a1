/*
 * Keeps one lazily created instance whose only job is to send the device's machine code through a
 * new VelritoAdAction on each call.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;

import com.velrito.efunfunplatformbasesdk.action.VelritoAdAction;

/**
 * Reports this device (its machine code) to the platform's ad server.
 */
public class VelritoAdUtil {

	private static VelritoAdUtil adUtil;

	private VelritoAdUtil() {
	}

	public static VelritoAdUtil getInstance() {
		if (adUtil == null) {
			adUtil = new VelritoAdUtil();
		}
		return adUtil;
	}

	/**
	 * Sends the ad request (type 21) with the machine code.
	 */
	public void sendAdRequest(Context context) {
		// A new action is created on each call, bound to the caller's context.
		VelritoAdAction adAction = new VelritoAdAction(context);
		adAction.sendAdAction(VelritoSDKUtil.getMachineCode(context));
	}
}
