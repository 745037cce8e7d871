/*
 * Base class for store backends. It keeps the in-app price list and reports outcomes to the host
 * through ExtensionContext.current.dispatchEvent. A subclass fetches store SKU details and passes
 * them to onPricelistArrived. That method fills two arrays indexed like ProjectData.IAB_SKU_IDS
 * and builds a JSON price list. getSkuPrice_x100 and getSku then look up an id through those same
 * indexes. The on* helpers turn outcomes into named events, and iabInitSuccess carries the JSON
 * built by onPricelistArrived, so that method must succeed first.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.util.Log;

import com.belvatec.android.ExtensionContext;
import com.belvatec.android.ProjectData;
import com.belvatec.android.util.Currencies;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AbstractBackend {

    private static final String TAG = "com.belvatec.android";

    /**
     * Parallel to ProjectData.IAB_SKU_IDS: entry i belongs to id i, and the same holds for
     * inapp_skulist. Both are set only by onPricelistArrived.
     */
    protected int[] inapp_pricelist_x100;
    protected SKU[] inapp_skulist;
    /**
     * Once set, this is kept across later onPricelistArrived calls, because that method only fills
     * it while it is null.
     */
    protected String inapp_currency_code;

    protected String iab_pricelist_json = null;
    public boolean inapp_initialized = false;

    abstract public void init(Activity main_activity);

    abstract public void dispose();

    abstract public String id();

    abstract public String pushNotificationRegID();

    abstract public String applicationRateUrl();

    abstract public String getInstallSourceReferrer();

    // returns logged in player's login data as json
    abstract public String isLoggedIn();

    abstract public void login();

    abstract public void logout();

    abstract public void initializeInappPurchaseSystem();
    abstract public void initializeInappPurchaseFlow(String sku, String developerPayload);

    // returns price in minor currency units (multiplied by 100)
    public int getSkuPrice_x100(String sku) {
        // Linear search where the matching index into IAB_SKU_IDS selects the price, so the array
        // must already have been built by onPricelistArrived. An id not in the list returns 0
        // rather than failing.
        for (int i=0; i < ProjectData.IAB_SKU_IDS.length; i++) {
            if (ProjectData.IAB_SKU_IDS[i].equals(sku)) {
                return inapp_pricelist_x100[i];
            }
        }
        return 0;
    }

    public SKU getSku(String sku) {
        // Same index lookup as getSkuPrice_x100; an unknown id gives null.
        for (int i=0; i < ProjectData.IAB_SKU_IDS.length; i++) {
            if (ProjectData.IAB_SKU_IDS[i].equals(sku)) {
                return inapp_skulist[i];
            }
        }
        return null;
    }

    //-------------------------------------------- utility functions

    public void onInappPurchaseSystemInitializationFailed(String reason) {
        ExtensionContext.current.dispatchEvent("iabInitError", reason);
    }

    protected void onInappPurchaseSystemInitializationDone() {
        // The payload is null unless onPricelistArrived has completed.
        ExtensionContext.current.dispatchEvent("iabInitSuccess", iab_pricelist_json);
    }

    public void onInappPurchaseFailed(String reason) {
        ExtensionContext.current.dispatchEvent("iabPurchaseError", reason);
    }

    public void onInappPurchaseSuccess(String sku) {
        ExtensionContext.current.dispatchEvent("iabPurchaseSuccess", sku);
    }

    protected void onGooglePlayGamesLoginSuccess() {
        // Login events carry an empty string as payload.
        ExtensionContext.current.dispatchEvent("loginSuccess", "");
    }

    protected void onGooglePlayGamesLoginFailed() {
        ExtensionContext.current.dispatchEvent("loginFailure", "");
    }

    protected String onPricelistArrived(Map<String, SKU> skulist) {
        // successfully received prices; compose pricelist and save it locally
        inapp_pricelist_x100 = new int[ProjectData.IAB_SKU_IDS.length];
        inapp_skulist = new SKU[ProjectData.IAB_SKU_IDS.length];

        JSONArray json_pricelist = new JSONArray();
        for (int i=0; i < ProjectData.IAB_SKU_IDS.length; i++) {
            String s = ProjectData.IAB_SKU_IDS[i];
            SKU sku = skulist.get(s);
            if (sku != null) {
                inapp_skulist[i] = sku;
                // The currency comes from the first SKU found, and an explicit code wins over one
                // estimated from the display price.
                if (inapp_currency_code == null) {
                    if (sku.currency_code != null) {
                        inapp_currency_code = sku.currency_code;
                    } else
                    inapp_currency_code = Currencies.estimateCurrencyCode(sku.localized_price);
                }

                int sku_price_x100 = Currencies.extractCurrencyAmount_x100(sku.localized_price);

                inapp_pricelist_x100[i] = sku_price_x100;

                JSONObject j_entry  = new JSONObject();
                try {
                    j_entry.put("id", s);
                    j_entry.put("price_x100", sku_price_x100);
                    j_entry.put("display_price", sku.localized_price);
                    json_pricelist.put(j_entry);
                } catch (JSONException ex) {
                    // A failed entry is logged and left out of the JSON, but its price is already
                    // stored in the array.
                    Log.e(TAG, ex.getMessage());
                }
            } else {
                // Any id with no SKU aborts the whole build. For example, ids {"a","b"} with only
                // "a" in skulist return "failed to get sku: b", leaving the arrays partly filled
                // and iab_pricelist_json unchanged.
                return "failed to get sku: " + s;
            }
        }

        // Reached only when every SKU was found yet none set a code. It falls back to the device
        // currency, then to "USD".
        if (inapp_currency_code == null) {
            inapp_currency_code = Currencies.deviceCurrencyCode();
            if (inapp_currency_code == null) {
                inapp_currency_code = "USD";
            }
        }

        JSONObject j_pricelist = new JSONObject();
        try {
            j_pricelist.put("currency_code", inapp_currency_code);
            j_pricelist.put("pricelist", json_pricelist);
        } catch (JSONException ex) {
            Log.e(TAG, ex.getMessage());
        }

        iab_pricelist_json = j_pricelist.toString();

        // null signals success; callers treat any string as the failure reason.
        return null;
    }

}
