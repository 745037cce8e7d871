/*
 * Holds two lookups keyed by SKU: the store's details for each SKU and the purchases the user
 * owns. The maps are package-visible, so classes of this package fill them and callers read them
 * through the getters.
 */
package com.belvatec.android.platforms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What queryInventoryAsync found: the details of the SKUs the store knows and the purchases the
 * user owns, both by SKU.
 */
public class GooglePlayInventory {
    Map<String, GooglePlaySkuDetails> mSkuMap = new HashMap<String, GooglePlaySkuDetails>();
    Map<String, GooglePlayPurchase> mPurchaseMap = new HashMap<String, GooglePlayPurchase>();

    /** Null for an SKU the store did not return. */
    public GooglePlaySkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /** A new list on each call, so the caller may remove from it. */
    public List<GooglePlayPurchase> getAllPurchases() {
        // The list is built from the map's values, so its order follows HashMap iteration, and
        // removing from it leaves the map unchanged.
        return new ArrayList<GooglePlayPurchase>(mPurchaseMap.values());
    }
}
