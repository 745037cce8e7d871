/*
 * Stand-in for Google Play's in-app billing service on the device (the store's side of
 * IInAppBillingService). It sells the products it is given as JSON ([{"productId", "title", "price",
 * "price_currency_code"}, ...]), keeps what the user owns and signs purchase data with its own RSA
 * key (publicKey() is its public half, base64). It answers unpaid: the buy screen only lets the user
 * cancel, unless markNextPurchasePaid() was called; then the purchase is made when its buy screen is
 * opened, the user owns it until it is consumed, and buyScreenResult() is RESULT_OK with the signed
 * purchase data. buyScreenResult() is what the newest buy screen answers.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStore extends IInAppBillingService.Stub {
  private static final int RESULT_OK = 0;
  private static final int RESULT_USER_CANCELED = 1;
  private static final int RESULT_BILLING_UNAVAILABLE = 3;
  private static final int RESULT_ITEM_UNAVAILABLE = 4;
  private static final int RESULT_ITEM_ALREADY_OWNED = 7;
  private static final int RESULT_ITEM_NOT_OWNED = 8;

  private final Context context;
  private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
  /** What the user owns, by product id: {purchase data, signature, purchase token}. */
  private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
  private final KeyPair key;
  private boolean nextPurchasePaid;
  private Instrumentation.ActivityResult buyScreenResult;

  public InAppBillingStore(Context context, String productsJson) throws JSONException, GeneralSecurityException {
    this.context = context;
    JSONArray list = new JSONArray(productsJson);
    for (int i = 0; i < list.length(); i++) {
      JSONObject product = list.getJSONObject(i);
      product.put("type", "inapp");
      products.put(product.getString("productId"), product);
    }
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    key = generator.generateKeyPair();
  }

  public String publicKey() {
    return Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP);
  }

  public void markNextPurchasePaid() {
    nextPurchasePaid = true;
  }

  public Instrumentation.ActivityResult buyScreenResult() {
    return buyScreenResult;
  }

  private static Bundle response(int code) {
    Bundle answer = new Bundle();
    answer.putInt("RESPONSE_CODE", code);
    return answer;
  }

  @Override
  public int isBillingSupported(int apiVersion, String packageName, String type) {
    // Only "inapp" is supported here; Google Play also answers RESULT_OK for "subs".
    return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
  }

  @Override
  public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
    if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
      return response(RESULT_BILLING_UNAVAILABLE);
    }
    ArrayList<String> details = new ArrayList<String>();
    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
      if (products.containsKey(sku)) {
        details.add(products.get(sku).toString());
      }
    }
    Bundle answer = response(RESULT_OK);
    answer.putStringArrayList("DETAILS_LIST", details);
    return answer;
  }

  @Override
  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
    if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
      return response(RESULT_BILLING_UNAVAILABLE);
    } else if (!products.containsKey(sku)) {
      return response(RESULT_ITEM_UNAVAILABLE);
    } else if (owned.containsKey(sku)) {
      return response(RESULT_ITEM_ALREADY_OWNED);
    }
    buyScreenResult = new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
        new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
    // The purchase is recorded here, when the buy intent is requested and before any screen runs;
    // on Google Play it exists only after the user confirms on the buy screen.
    if (nextPurchasePaid) {
      nextPurchasePaid = false;
      try {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject()
            .put("orderId", "GPA." + UUID.randomUUID())
            .put("packageName", packageName)
            .put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", 0)
            .put("developerPayload", developerPayload)
            .put("purchaseToken", token)
            .toString();
        // Google Play signs purchase data with SHA1withRSA, but this stub uses SHA256withRSA, so a
        // verifier must use the same algorithm to accept it.
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(sku, new String[] {data, signature, token});
        buyScreenResult = new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()
            .putExtra("RESPONSE_CODE", RESULT_OK)
            .putExtra("INAPP_PURCHASE_DATA", data)
            .putExtra("INAPP_DATA_SIGNATURE", signature));
      } catch (Exception e) {
        throw new IllegalStateException("cannot sign the purchase", e);
      }
    }
    Intent screen = new Intent("com.android.vending.billing.PURCHASE")
        .putExtra("productId", sku)
        .putExtra("price", products.get(sku).optString("price"));
    Bundle answer = response(RESULT_OK);
    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    return answer;
  }

  @Override
  public Bundle getPurchases(int apiVersion, String packageName, String type) {
    if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
      return response(RESULT_BILLING_UNAVAILABLE);
    }
    ArrayList<String> data = new ArrayList<String>();
    ArrayList<String> signatures = new ArrayList<String>();
    // Every owned item comes back in one answer, whatever packageName is given; Google Play's
    // getPurchases pages its results with a continuation token.
    for (String[] purchase : owned.values()) {
      data.add(purchase[0]);
      signatures.add(purchase[1]);
    }
    Bundle answer = response(RESULT_OK);
    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    return answer;
  }

  @Override
  public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
    for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
      if (purchase.getValue()[2].equals(purchaseToken)) {
        owned.remove(purchase.getKey());
        return RESULT_OK;
      }
    }
    return RESULT_ITEM_NOT_OWNED;
  }
}
