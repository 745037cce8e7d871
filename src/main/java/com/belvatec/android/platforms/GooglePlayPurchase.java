/*
 * Parses a purchase's JSON once, when constructed, taking its productId and purchaseToken. It
 * keeps the full text and the signature unchanged for the signature check.
 */
package com.belvatec.android.platforms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its purchase data JSON, kept as received because
 * the signature covers exactly that text, and the signature.
 */
public class GooglePlayPurchase {
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public GooglePlayPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString returns a default instead of throwing when a key is missing, so only malformed
        // JSON makes the constructor throw.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
