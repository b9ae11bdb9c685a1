/*
 * Static helpers for Android bitmaps. They check that external storage is mounted, read a bitmap
 * from a file path, fetch one with HTTP GET, and render an HTML string into a bitmap by laying out
 * an off-screen TextView and taking its drawing cache. The methods keep no mutable state between
 * calls. getLocalBitmap catches every error and returns null, while getHttpBitmap passes its
 * errors on to the caller.
 */
package com.velrito.efunfunplatformbasesdk.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VelritoBitmapUtil {
private static final String Findback_gamename_notice_1 = "此圖為您在Efunfun平台";
private static final String Findback_gamename_notice_2 = "中創建的Efunfun賬號";

	private static final String Game_name_notice_1 = "此圖為Efunfun平台試玩角色恢復資料，用於恢復您在";
	private static final String Game_name_notice_2 = "中創建的試玩角色";

	public static final String NO_SDCARD = "no_sd_card";

	public static final String HAS_EXCEPTION = "has_exception";

	/**
	 * 判断存储卡是否可以用
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Returns the external storage root, or an empty string when storage is not mounted, so
	 * callers get "" rather than null.
	 */
	public static String getSdCardPath() {
		String path = "";
		if (hasSDCard()) {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

	
	/**
	 * Decodes the file through a BitmapDrawable; any error, such as a missing file, is printed and
	 * gives null.
	 */
	public static Bitmap getLocalBitmap(String path) {
		Bitmap bitmap = null;
		try {

			FileInputStream fis = new FileInputStream(new File(path));
			BitmapDrawable d = new BitmapDrawable(fis);
			bitmap = d.getBitmap();
			if (fis != null) {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/*
	 * 加载网络图片
     */
	public static Bitmap getHttpBitmap(String url) throws Exception {
		Bitmap bitmap = null;

		URL netUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
		// Waits up to 5 seconds to connect and 5 seconds for each read. URL and I/O errors go to
		// the caller.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Only a 200 response is decoded; any other status returns null without reading the body,
		// and decodeStream itself can also return null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		conn.disconnect();
		return bitmap;

	}

	/**
	 * Renders s as HTML into a bitmap of width by heigh pixels at a text size of size pixels; the
	 * EXACTLY measure specs fix the bitmap to that size whatever the text length.
	 */
	public static Bitmap drawRect(Context ctx,String s, int width, int heigh,
			int backgroundColor, float size) {
		TextView textView = new TextView(ctx);
		int textColor = Color.BLACK;
		int gravity = Gravity.CENTER; 
		// Text containing the velrito_game_name string is drawn white and left-aligned; all other
		// text is black and centred.
		if(s.contains(ctx.getString(ctx.getResources().getIdentifier("velrito_game_name", "string", ctx.getPackageName())))){
			textColor = Color.WHITE;
			gravity = Gravity.LEFT;
		}
		textView.setText(Html.fromHtml(s));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size); // 以像素为单位设置字号
		textView.setDrawingCacheEnabled(true);
		textView.measure(
				View.MeasureSpec.makeMeasureSpec(width,
						View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(heigh,
						View.MeasureSpec.EXACTLY));
		// Layout must follow measure so the view has bounds before its drawing cache is built.
		textView.layout(0, 0, textView.getMeasuredWidth(),
				textView.getMeasuredHeight());

		// Background, colour and gravity are set before buildDrawingCache, so they appear in the
		// captured bitmap.
		textView.setBackgroundColor(backgroundColor);
		textView.setTextColor(textColor);
		textView.setGravity(gravity);
		textView.buildDrawingCache();
		return textView.getDrawingCache();
	}
	
	public static BitmapParamsObject getBitmapParamsObj(){
		return new BitmapParamsObject();
	}

}
