/*
 * Shares web pages through WeChat's Open SDK. registerApp creates the one static IWXAPI that
 * sendWebpage later sends through, so both methods depend on that shared field, and each new
 * registration replaces the earlier API.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sharing through WeChat's Open SDK. registerApp must run before sendWebpage.
 */
public class WxShareUtil {

	private static final int THUMB_SIZE = 150;

	/**
	 * Shared by both methods and replaced by every registerApp call.
	 */
	private static IWXAPI api;

	/**
	 * Creates the WeChat API for appId and registers the app with WeChat; returns WeChat's answer.
	 */
	public static boolean registerApp(Context context, String appId) {
		// The third argument true asks the SDK to check the app's signature.
		api = WXAPIFactory.createWXAPI(context, appId, true);
		return api.registerApp(appId);
	}

	/**
	 * Shares a web page (url, title, description, the drawable thumbResId as thumbnail) to the
	 * scene (SendMessageToWX.Req.WXSceneSession 0, WXSceneTimeline 1); returns whether WeChat
	 * took the request.
	 */
	public static boolean sendWebpage(Context context, String url, String title,
			String description, int thumbResId, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// decodeResource gives null when the resource is not a decodable image; the message then
		// goes out without a thumbnail.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbResId);
		if (bmp != null) {
			// Scaled to a fixed 150 by 150 square, whatever the drawable's aspect ratio.
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond clock makes the transaction id differ from one request to the next.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}
}
