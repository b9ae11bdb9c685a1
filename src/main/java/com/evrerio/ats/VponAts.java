/*
 * Sends one tracking record for a URL to a server and reports the outcome to a VponAtsListener.
 * tracker() runs d.a().a(ctx) on a new worker thread and then posts a task to the main looper.
 * That task reads the pending-conversion flag, builds the request URL with b.a and starts an
 * UploadTask. The task sends a JSON body built by a.a and turns the X-ADON-STATUS response header
 * into an integer code, where zero or more counts as success and a negative value as failure.
 */
package com.evrerio.ats;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.json.JSONObject;

import vpadn.a;
import vpadn.b;
import vpadn.d;
import vpadn.e;
import vpadn.h;
import vpadn.i;

/**
 * VponAts's Class.
 * <p>
 * Sends an install or conversion tracking record in the background.
 * <p>
 * Sample Code<br>
 * VponAts vAts = new VponAts(context, url, listener);<br>
 * vAts.tracker();
*/
public final class VponAts {
	
	public static final String LT = "VPADN-ATS";
	/**
	 * Written in upload() on the AsyncTask worker thread and passed to a.a; all three are reset to
	 * 0 when i.a(context).b() returns null.
	 */
	double latitude = 0;
	double longitude = 0;
	float accuracy = 0;
	
	/*
	 * Curent Application Context
	 */
	private Context 			context;
	/*
	 * Track the target URL initial empty strings
	 */
	private String 				url = "";
	/*
	 * The result listener
	 */
	private VponAtsListener 	listener;

	/**
	 * Constructor VponAts object from the current activity context
	 * @param 	context current activity
	 * @param 	url 	track target url
	 * @param 	listener Listening for tracker result call back
	 */
	public VponAts(Context context, String url, VponAtsListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
		try{
			// Any exception here is only logged, so construction still succeeds.
			i.a(context).a();
		}catch (Exception e) {
			Log.w(LT, "AdManager Permission:No android.permission.ACCESS_FINE_LOCATION");
		}
	}
	
	/**
	 * Application track ats
	 */
	public final void tracker() {	
		String allowed = e.a(url);
		// A non-empty result from e.a(url) is passed to the listener as a warning, and tracking
		// still continues.
		if(allowed != "" && listener != null) {
			listener.onVponAtsWarning(allowed);
		}
		final Context ctx = context;
		final Runnable postTask = new Runnable(){
			@Override
			public void run() {
				// Read just before the upload; the same flag is read again in onPostExecute to
				// decide whether to mark the conversion accepted.
				final boolean isConversion = StorageSharedPreference.isConversionPending(context);
				// The arguments are passed in the order upload() unpacks them: request URL,
				// original URL, conversion flag.
				String requestUrl = b.a(url,isConversion );
				/** Sending record */
				new UploadTask().execute(requestUrl ,url ,isConversion);
			}
		};
		/** Switch to the thread is queried by Google ID */
		new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						// A failure here is logged and the upload is still posted.
						d.a().a(ctx);
					} catch (Exception e) {
						Log.e(LT, "AdvertisingIdHolder.instance().getAdvertisingId(mc); return Exception",e);
					}
					try {
						// Posting to the main looper makes postTask, and so UploadTask.execute,
						// run on the UI thread.
						new Handler(ctx.getMainLooper()).post(postTask);
					} catch (Exception e) {
						Log.e(LT, "go back main thread throw Exception", e);
					}
				}
			}).start();
		}	
		/**
		 * 傳送紀錄
		 * Send web data start record 
		 */
		class UploadTask extends AsyncTask<Object, Void, Integer> {

			@Override
			protected Integer doInBackground(Object... params) {
				return upload(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Both -1002 from upload() and any negative header value take the failure branch.
				if(result >= 0) {
					if(StorageSharedPreference.isConversionPending(context)) {
						// The conversion is marked accepted only after a successful response.
						StorageSharedPreference.setConversionAccepted(context);
					}
					if(listener != null) {
						listener.onVponAtsSuccess(String.valueOf(result));
					}
				}else {
					e.a(result);
					if(listener != null) {
						listener.onVponAtsFail(String.valueOf(result));
					}
				}
			}

			/**
			 * Send data url 
			 */
			private Integer upload(Object... params) {
				String urlStr = (String) params[0];
				String claim = (String) params[1];
				Boolean isConver = (Boolean) params[2];
				try {
					if(i.a(context).b() != null){
						latitude = i.a(context).b().getLatitude();
						longitude =  i.a(context).b().getLongitude();
						accuracy = i.a(context).b().getAccuracy();
					}else {
						latitude = 0;
						longitude = 0;
						accuracy = 0;
					}
					JSONObject jsonObject = a.a(context,latitude,longitude,accuracy,claim);
					/**
					 * Reset method = Conversion
					 * 如果 conv = true 表示為Conver 次 method 須修改
					 */
					if(isConver){
						jsonObject.remove("method");
						jsonObject.put("method", "Conversion");
					}
					Log.i(LT, "JSON:" + jsonObject.toString()+ "\n");
					Log.i(LT, "url: "+ urlStr+ "\n");
					Log.i(LT, "key: "+ claim+ "\n");
					// The status comes from the last X-ADON-STATUS header of the response.
					HttpResponse response = h.a().a(jsonObject.toString(), urlStr, "1.0.2");
					for(Header s : response.getAllHeaders()) {
						Log.i(LT, "response header:"+ s.getValue());
					}
					Header rspCode = response.getLastHeader("X-ADON-STATUS");
					// If that header is absent or its value is not a number, the exception reaches
					// the final catch and the method returns -1002.
					return Integer.valueOf(rspCode.getValue());
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (NoSuchPaddingException e) {
					e.printStackTrace();
				} catch (InvalidKeySpecException e) {
					e.printStackTrace();
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				} catch (BadPaddingException e) {
					e.printStackTrace();
				} catch (NoSuchProviderException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ServiceUnavailableException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// This line is reached only after a caught exception; every failure is printed and
				// reported as this single code.
				return -1002;
			}
		}
}
