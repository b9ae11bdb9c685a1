/* Stand-in for Google Play billing (the Play Store's in-app purchase service): a purchase answers
 * "unpaid" (the user did not pay) unless a test has called setPaid(true). */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PlayBilling {

	/** Keys and response codes of the billing answer, as Google Play names them. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static boolean paid = false;

	/** For tests only: whether the store answers the next purchases as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Buys one item. The answer holds RESPONSE_CODE and, when paid, INAPP_PURCHASE_DATA (JSON:
	 * orderId, packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken).
	 */
	public static Bundle purchase(String packageName, String sku, String developerPayload) {
		Bundle answer = new Bundle();
		if (!paid) {
			answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
			return answer;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", "GPA." + UUID.randomUUID());
			data.put("packageName", packageName);
			data.put("productId", sku);
			data.put("purchaseTime", System.currentTimeMillis());
			data.put("purchaseState", 0);
			data.put("developerPayload", developerPayload);
			data.put("purchaseToken", UUID.randomUUID().toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// No INAPP_DATA_SIGNATURE is put beside the purchase data in this stub, unlike Google
		// Play, whose purchase result also carries a signature of that data.
		answer.putString(INAPP_PURCHASE_DATA, data.toString());
		return answer;
	}
}
