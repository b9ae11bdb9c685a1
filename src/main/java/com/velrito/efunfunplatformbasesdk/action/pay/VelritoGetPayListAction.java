/*
 * Fetches the pay list for a user and server with a GET query and turns the reply into
 * VelritoPayEntry items under payitem. Entries from infoArr get type 0 and entries from infoAdvArr
 * get type 1, both with language ZH_TW. Repeats are skipped through List.contains, which relies on
 * VelritoPayEntry.equals. The reply code is always stored as a string, while requestFailHandle
 * stores VELRITO_NETWORK_ERROR instead.
 */
package com.velrito.efunfunplatformbasesdk.action.pay;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velrito.base.core.ext.JsonRequestAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoPayEntry;
import com.velrito.efunfunplatformbasesdk.util.VelritoLog;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.config.VelritoConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelritoGetPayListAction extends JsonRequestAction {
    public VelritoGetPayListAction(Context context) {
        super(context);
    }

    public void getPayList(String userid, String servcode, String wireless) {
        // The query takes the network type from checkNetworkType(context); e.g. userid "u1" and
        // servcode "s2" end the URL with "&userid=u1&servercode=s2".
        String url = "http://egdc.platform.example/jsp/andMgLang.jsp?" + "gamecode=" + "LRK" + "&wireless=" +
                VelritoSDKUtil.checkNetworkType(context) + "&userid=" + userid +
                "&servercode=" + servcode;
        getJsonRequest(url, VelritoConfig.VELRITO_PAYLIST_TYPE, null);
    }

    @Override
    public void requestBefore() {
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int requestType) {
        map = getEmptyMap();
        // optString turns a numeric 91000 into "91000", so a number or a string code both match
        // here.
        if ("91000".equals(response.optString("code"))) {
            List<VelritoPayEntry> payitem = new ArrayList<VelritoPayEntry>();
            // If infoArr is missing, payitem is never put even though the code matched.
            if (response.has("infoArr")) {
                try {
                    JSONArray array = response.getJSONArray("infoArr");
                    for (int i = 0; i < array.length(); i++) {
                        VelritoPayEntry entry = new VelritoPayEntry();
                        entry.setType(0);
                        entry.setGold_code(array.getJSONObject(i).optString("goldcode"));
                        entry.setLanguage("ZH_TW");
                        entry.setPic_url(array.getJSONObject(i).optString("goldpic_url"));
                        entry.setSkip_url(array.getJSONObject(i).optString("gold_url"));
                        entry.setAreacode(array.getJSONObject(i).optString("areacode"));
                        if (!payitem.contains(entry)) {
                            payitem.add(entry);
                        }
                    }
                    // infoAdvArr is read only inside the infoArr branch, so ads without plain
                    // entries are ignored.
                    if (response.has("infoAdvArr")) {
                        VelritoLog.e("infoAdvArr", "infoAdvArr");
                        array = response.getJSONArray("infoAdvArr");
                        for (int i = 0; i < array.length(); i++) {
                            VelritoPayEntry entry = new VelritoPayEntry();
                            entry.setType(1);
                            // For ad entries, pic_info fills the gold code, and no areacode is
                            // set.
                            entry.setGold_code(array.getJSONObject(i).optString("pic_info"));
                            entry.setLanguage("ZH_TW");
                            entry.setPic_url(array.getJSONObject(i).optString("pic_url"));
                            VelritoLog.e("pic_url", entry.getPic_url());
                            entry.setSkip_url(array.getJSONObject(i).optString("adv_url"));
                            if (!payitem.contains(entry)) {
                                payitem.add(entry);
                            }
                        }
                    }
                    map.put("payitem", payitem);
                } catch (JSONException e) {
                    e.printStackTrace();
                    map.put("payitem", null);
                }
            }
        }
        // Stored last and for every reply; a missing code becomes an empty string through
        // optString.
        map.put("code", response.optString("code"));
    }

    @Override
    public void requestFailHandle(VolleyError error, int requestType) {
        map = getEmptyMap();
        map.put("code", VelritoConfig.VELRITO_NETWORK_ERROR);
    }
}
