/*
 * Lists the priced items from three parallel string arrays and, when a row is tapped, buys the
 * item and then reports the purchase. Control runs from onItemClick to buy to reportPurchase,
 * which posts on a new thread and returns to the UI thread for showReport. A failure in buy is
 * shown at once as a toast, while a report failure is shown later by showReport. Resources are
 * found by name at run time through getId, and onCreate must run first because it sets the fields
 * every later step reads.
 */
package com.velrito.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.exception.VelritoPayException;
import com.velrito.pay.trade.util.AndroidHttpAccess;
import com.velrito.pay.trade.util.MD5;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play pay screen. Extras: uid, sv (server code), gameCode, and, from the long form of
 * goPayPage and the pay index, serverName and roleName. Each row of the price list buys its item
 * through Google Play billing; a paid purchase is reported to the platform with an MD5 signature.
 */
public class VelritoGooglePayActivity extends Activity implements OnItemClickListener {

	private static final String TAG = "VelritoGooglePayActivity";

	/** The platform's record of Google Play purchases; it answers JSON with "code" (1000 = credited). */
	private static final String REPORT_URL = "http://mport.platform.example/pay.do?method=anGooglePay";

	/**
	 * Set from the launching Intent's extras in onCreate; each field stays null when its extra is
	 * absent.
	 */
	private String uid;
	private String sv;
	private String gameCode;
	private String serverName;
	private String roleName;

	/** Product ids, one per row of the price list. */
	private String[] skus;
	/**
	 * Holds the coin and money arrays and the screen size, which onConfigurationChanged updates.
	 */
	private VelritoPayAdapter_new adapter;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getId returns 0 for an unknown name, and setContentView then throws
		// Resources.NotFoundException.
		setContentView(getId("velrito_google_pay", "layout"));

		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		sv = intent.getStringExtra("sv");
		gameCode = intent.getStringExtra("gameCode");
		serverName = intent.getStringExtra("serverName");
		roleName = intent.getStringExtra("roleName");

		findViewById(getId("velrito_google_pay_back", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The short form of goPayPage sends no server or role name, so the line is hidden then.
		TextView info = (TextView) findViewById(getId("velrito_google_pay_info", "id"));
		if (serverName != null) {
			// The string resource is a format with two arguments, filled with the server name and
			// then the role name.
			info.setText(getString(getId("velrito_google_pay_info", "string"), serverName, roleName));
		} else {
			info.setVisibility(View.GONE);
		}

		// The three arrays run in the same order: row i sells skus[i] for money[i] and gives coin[i].
		skus = getResources().getStringArray(getId("velrito_google_sku", "array"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		adapter = new VelritoPayAdapter_new(this, getResources().getStringArray(getId("velrito_google_coin", "array")),
				getResources().getStringArray(getId("velrito_google_money", "array")), dm.heightPixels, dm.widthPixels);
		ListView list = (ListView) findViewById(getId("velrito_google_pay_list", "id"));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs only for changes the activity handles itself; it gives the adapter the new screen
		// size and redraws the rows without rebuilding the list.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		adapter.setScreenH(dm.heightPixels);
		adapter.setScreenW(dm.widthPixels);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes skus directly, so the rows must follow sku order; a failed buy
			// throws before reportPurchase, so only a paid purchase is reported.
			reportPurchase(buy(skus[position]));
		} catch (VelritoPayException e) {
			// Only failures from buy reach this catch; report failures are shown later by
			// showReport.
			showToast(e.getResult().getMessage());
		}
	}

	/**
	 * Buys one item from Google Play; returns the purchase data, or throws with billing's response
	 * code when it was not paid.
	 */
	private JSONObject buy(String sku) throws VelritoPayException {
		Bundle answer = PlayBilling.purchase(getPackageName(), sku, uid);
		int response = answer.getInt(PlayBilling.RESPONSE_CODE);
		// Any code other than OK throws with the code appended to the message: for code 7 the text
		// ends with the error-code label and then "7".
		if (response != PlayBilling.BILLING_RESPONSE_RESULT_OK) {
			throw new VelritoPayException(response,
					getResString("velrito_google_pay_unpaid") + getResString("velrito_error_code") + response);
		}
		try {
			// A paid answer whose purchase data is not valid JSON still throws, and the exception
			// keeps the OK code.
			return new JSONObject(answer.getString(PlayBilling.INAPP_PURCHASE_DATA));
		} catch (JSONException e) {
			throw new VelritoPayException(response, getResString("velrito_google_pay_unpaid"), e);
		}
	}

	/**
	 * Posts the purchase to the platform as a form body, signed with
	 * MD5(uid + gameCode + sv + orderId + productId + time), off the main thread.
	 */
	private void reportPurchase(JSONObject purchase) {
		// optString gives "" for a field missing from the purchase data, and that empty text then
		// goes into both the body and the signature.
		String orderId = purchase.optString("orderId");
		String productId = purchase.optString("productId");
		// The same millisecond value is sent as time and goes into the signature, so the server
		// can recompute the signature.
		String time = System.currentTimeMillis() + "";
		// LinkedHashMap iterates in insertion order, so the fields keep the order in which they
		// are put.
		final Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("uid", uid);
		body.put("sv", sv);
		body.put("gameCode", gameCode);
		body.put("serverName", serverName);
		body.put("roleName", roleName);
		body.put("orderId", orderId);
		body.put("productId", productId);
		body.put("purchaseToken", purchase.optString("purchaseToken"));
		body.put("time", time);
		// Only these six values are signed, in this exact order; serverName, roleName and
		// purchaseToken are sent unsigned. For example, uid "7", gameCode "g", sv "s1", orderId
		// "o", productId "p" and time "100" sign the text "7gs1op100".
		body.put("sign", MD5.getMD5(uid + gameCode + sv + orderId + productId + time));
		// The blocking post runs on its own thread because Android refuses network access on the
		// main thread; the result comes back through runOnUiThread because toasts must be shown
		// from the UI thread.
		new Thread() {
			@Override
			public void run() {
				// showReport treats a null result as no answer.
				final String result = AndroidHttpAccess.httpPost(REPORT_URL, null, body);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showReport(result);
					}
				});
			}
		}.start();
	}

	/** Shows the platform's answer: 1000 credits the purchase; anything else, or no answer (-1), fails. */
	private void showReport(String result) {
		// Stays -1 for a null answer or for text that cannot be parsed, and optInt also falls back
		// to -1 when "code" is absent or not a number, so every failure path shows a code.
		int code = -1;
		if (result != null) {
			try {
				code = new JSONObject(result).optInt("code", -1);
			} catch (JSONException e) {
				// Only logged; the user still sees the failure toast with code -1.
				VelritoLog.e(TAG, "report answer: " + result);
			}
		}
		if (code == 1000) {
			showToast(getResString("velrito_google_pay_success"));
		} else {
			// For example, code 1001 shows the report-failure text, then the error-code label,
			// then 1001.
			showToast(getResString("velrito_google_pay_report_fail") + getResString("velrito_error_code") + code);
		}
	}

	private void showToast(String text) {
		// One Toast is reused, so a new message replaces the old one.
		if (toast == null) {
			// LENGTH_LONG is fixed when the toast is created; later setText calls keep that
			// duration.
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	private String getResString(String name) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return getString(getId(name, "string"));
	}

	private int getId(String name, String type) {
		// Looks the name up in this app's own package at run time and gives 0 when no resource
		// matches.
		return getResources().getIdentifier(name, type, getPackageName());
	}
}
