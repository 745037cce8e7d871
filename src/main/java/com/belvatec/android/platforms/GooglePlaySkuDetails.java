/*
 * Parses one product-details JSON string into fields at construction and keeps the raw text for
 * toString.
 */
package com.belvatec.android.platforms;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    String mCurrencyCode;
    
    public GooglePlaySkuDetails(String jsonSkuDetails) throws JSONException {
        // Without an item type the product is treated as "inapp".
        this("inapp", jsonSkuDetails);
    }
    public GooglePlaySkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException out of the constructor; a missing key leaves its
        // field as the empty string, since optString returns "" for absent keys.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrencyCode = o.optString("price_currency_code");
    }
    
	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getCurrencyCode() { return mCurrencyCode; }
	public String getDescription() { return mDescription; }
	
	@Override
	public String toString() {
		// The raw JSON is shown, not the parsed fields.
		return "SkuDetails:" + mJson;
	}
}
