/*
 * Talks to the billing service over its binder. startSetup binds, and once isBillingSupported
 * answers OK for in-app items it stores the service in mService, which every query, buy and
 * consume checks first. Caught failures become a GooglePlayIabResult, built directly or carried by
 * a GooglePlayIabException, so the listener gets a result code instead of an exception. A purchase
 * spans two calls: launchPurchaseFlow saves the request code and listener, and
 * handleActivityResult matches the returned result against them, verifies the signature and clears
 * the listener, so each answer is reported once.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (version 3) for in-app products through Google Play's billing service: binds to
 * it, reads owned purchases and SKU details, runs the store's buy screen and consumes purchases. A
 * purchase whose signature does not verify against the app's base64 public key (SHA256withRSA) is
 * a failure. The inventory and consume listeners are called on the calling thread before the call
 * returns; the setup listener when the service connects, the purchase listener from
 * handleActivityResult.
 */
public class GooglePlayIabHelper {
    // Response codes of the billing service
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own failures
    static final int IABHELPER_REMOTE_EXCEPTION = -1;
    static final int IABHELPER_BAD_RESPONSE = -2;
    static final int IABHELPER_VERIFICATION_FAILED = -3;
    static final int IABHELPER_SEND_INTENT_FAILED = -4;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -5;

    /**
     * Passed on every service call. Setup fails unless isBillingSupported accepts it for in-app
     * items.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(GooglePlayIabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(GooglePlayIabResult result, GooglePlayInventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(GooglePlayIabResult result, GooglePlayPurchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(GooglePlayPurchase purchase, GooglePlayIabResult result);
    }

    private Context mContext;
    private String mSignatureBase64;
    private boolean mDebugLog = false;
    private String mDebugTag = "GooglePlayIabHelper";

    // Null until the service connects, and again after dispose
    private IInAppBillingService mService;
    /**
     * Kept so dispose can unbind. It is null when binding failed or after dispose, so dispose
     * unbinds at most once.
     */
    private ServiceConnection mServiceConn;

    // The purchase waiting for its buy screen's answer
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public GooglePlayIabHelper(Context ctx, String base64PublicKey) {
        // The application context is used for binding and unbinding, so the helper holds no
        // activity and both calls use the same context.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // onServiceDisconnected clears mService, so later calls fail with BILLING_UNAVAILABLE
        // through checkConnected. If the system reconnects, onServiceConnected runs again,
        // rechecks support and calls the setup listener again.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface returns null for a null binder, which is reported as billing
                // unavailable.
                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
                if (billing == null) {
                    listener.onIabSetupFinished(new GooglePlayIabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = billing.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new GooglePlayIabResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new GooglePlayIabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // mService is set only after the support check, so a service without version 3
                // in-app support is never used.
                mService = billing;
                logDebug("In-app billing version 3 supported for " + mContext.getPackageName());
                listener.onIabSetupFinished(new GooglePlayIabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means nothing could be bound. The listener hears at once, before
        // startSetup returns, and the connection is dropped so dispose will not unbind it. A true
        // return means the listener is called later from onServiceConnected.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new GooglePlayIabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Owned purchases, then (when querySkuDetails) the details of moreSkus the store knows. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        // Purchases are read before SKU details. A failure skips the details, and the listener
        // gets the error result with whatever the inventory holds so far: if the third purchase's
        // JSON fails to parse, the first two are still there.
        GooglePlayInventory inventory = new GooglePlayInventory();
        GooglePlayIabResult result = new GooglePlayIabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            queryPurchases(inventory);
            if (querySkuDetails) {
                querySkuDetails(inventory, moreSkus);
            }
        } catch (GooglePlayIabException e) {
            result = e.getResult();
        }
        listener.onQueryInventoryFinished(result, inventory);
    }

    private void checkConnected() throws GooglePlayIabException {
        if (mService == null) {
            throw new GooglePlayIabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not connected.");
        }
    }

    private void queryPurchases(GooglePlayInventory inventory) throws GooglePlayIabException {
        checkConnected();
        try {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
            // Bundle.getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE is read
            // as OK.
            int response = owned.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new GooglePlayIabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i belongs to purchase i. Purchases are keyed
            // by SKU, so a SKU listed twice keeps the later purchase.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                GooglePlayPurchase purchase = new GooglePlayPurchase(purchaseDataList.get(i), signatureList.get(i));
                logDebug("Owned: " + purchase);
                inventory.mPurchaseMap.put(purchase.getSku(), purchase);
            }
        } catch (RemoteException e) {
            throw new GooglePlayIabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new GooglePlayIabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * There is no checkConnected here because this only runs after queryPurchases has passed its
     * own check.
     */
    private void querySkuDetails(GooglePlayInventory inventory, List<String> skus) throws GooglePlayIabException {
        Bundle querySkus = new Bundle();
        // The copy needs skus to be non-null when details are asked for; a null list throws
        // NullPointerException, which nothing here catches.
        querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        try {
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
            int response = skuDetails.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new GooglePlayIabException(response, "Error refreshing inventory (querying prices of items).");
            }
            for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                GooglePlaySkuDetails details = new GooglePlaySkuDetails(ITEM_TYPE_INAPP, json);
                logDebug("Got sku details: " + details);
                // Details are keyed by SKU, so a SKU listed twice keeps the later details.
                inventory.mSkuMap.put(details.getSku(), details);
            }
        } catch (RemoteException e) {
            throw new GooglePlayIabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying sku details.", e);
        } catch (JSONException e) {
            throw new GooglePlayIabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while querying sku details.", e);
        }
    }

    /**
     * Opens the store's buy screen for sku from act. Its answer must be handed to
     * handleActivityResult, which reports to listener; a refused request reports at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        GooglePlayIabResult result;
        try {
            checkConnected();
            logDebug("Constructing buy intent for " + sku);
            // extraData goes to getBuyIntent unchanged.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Both are saved before the screen starts, so the answer can be matched even if it
                // arrives at once.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new GooglePlayIabResult(response, "Unable to buy item");
        } catch (GooglePlayIabException e) {
            result = e.getResult();
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener keeps a stray result from reporting again after the failure
            // below is reported.
            mPurchaseListener = null;
            result = new GooglePlayIabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new GooglePlayIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every path that reaches this point failed, and the listener is given no purchase.
        Log.e(mDebugTag, "In-app billing error: " + result);
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Reads the buy screen's answer for the pending purchase. Returns false, doing nothing, for
     * any other request code: every activity result of the app passes through here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and a pending listener must match. The listener is taken and
        // cleared first, so a second result for the same request returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new GooglePlayIabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, so a plain RESULT_OK with purchase data and
        // signature still goes on to verification.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        logDebug("Purchase result: resultCode " + resultCode + ", response " + responseCode);

        GooglePlayIabResult result;
        GooglePlayPurchase purchase = null;
        // RESULT_OK with response 0 goes to verification. RESULT_OK with another response reports
        // that code: response 7 gives a result of 7, "Problem purchasing item." RESULT_CANCELED
        // reports code 1, and any other resultCode reports -5.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new GooglePlayIabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    // The purchase is parsed before verification, so a failed check still reports
                    // the purchase object. A parse failure leaves purchase null and reports
                    // BAD_RESPONSE.
                    purchase = new GooglePlayPurchase(purchaseData, dataSignature);
                    if (verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                        result = new GooglePlayIabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } else {
                        result = new GooglePlayIabResult(IABHELPER_VERIFICATION_FAILED,
                                "Signature verification failed for sku " + purchase.getSku());
                    }
                } catch (JSONException e) {
                    result = new GooglePlayIabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new GooglePlayIabResult(responseCode, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new GooglePlayIabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            result = new GooglePlayIabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** True only when signature (base64) is signedData's SHA256withRSA signature by the key. */
    private boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        try {
            // The key text must be base64 of an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase JSON as received, which
            // is why the raw string is verified and not a parsed form.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A key or signature that cannot be read verifies nothing.
            Log.e(mDebugTag, "Signature verification error: " + e);
            return false;
        }
    }

    /**
     * Consumption is by purchase token, and the listener is called before this returns. The result
     * carries the service's own code, which is 0 on success and the service's error code
     * otherwise.
     */
    public void consumeAsync(GooglePlayPurchase purchase, OnConsumeFinishedListener listener) {
        GooglePlayIabResult result;
        try {
            checkConnected();
            logDebug("Consuming sku: " + purchase.getSku() + ", token: " + purchase.mToken);
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                result = new GooglePlayIabResult(response, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new GooglePlayIabResult(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (GooglePlayIabException e) {
            result = e.getResult();
        } catch (RemoteException e) {
            // The message includes the purchase's text.
            result = new GooglePlayIabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
        }
        listener.onConsumeFinished(purchase, result);
    }
}
