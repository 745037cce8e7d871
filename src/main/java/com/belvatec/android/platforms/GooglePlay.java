/*
 * Google Play backend. init registers an activity-result forwarder with the AIR wrapper and builds
 * the games sign-in helper when Play services are present. Billing starts in
 * initializeInappPurchaseSystem, which sets up iabHelper, queries inventory and turns the SKU
 * details into the shared price list. It then commits and consumes each owned purchase one at a
 * time before dispatching iabInitSuccess. A new purchase goes from launchPurchaseFlow to
 * mPurchaseFinishedListener, is posted to ProjectData.PAYMENT_GATEWAY by commitTransactionAsync,
 * and is consumed only after the server accepts it. init must run before anything that uses
 * activity or context.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.IAIRActivityResultCallback;
import com.belvatec.android.ProjectData;
import com.belvatec.android.ReferrerBroadcastReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlay extends AbstractBackend {

    private static final String TAG = "com.belvatec.android";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean playservices_available;

    private Activity activity;
    private Context context;

    /**
     * Null when Play services were unavailable at init; login, logout and isLoggedIn check for
     * that.
     */
    public GooglePlayGameHelper gameHelper;

    @Override
    public String id() {
        return "gp";
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        int status = gaa.isGooglePlayServicesAvailable(context);
        // Any non-success status returns false. The log line is written only for errors the user
        // cannot resolve, and no resolution dialog is shown.
        if (status != ConnectionResult.SUCCESS) {
            if (!gaa.isUserResolvableError(status)) {
                Log.e(TAG, "Google Play Services not found, this device is not supported.");
            }
            return false;
        }
        return true;
    }

    private static int getAppVersion(Context context) {
        try {
            // Reads the version code of this app's own package; a missing package becomes an
            // unchecked RuntimeException.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void init(Activity main_activity) {
        activity = main_activity;
        context = activity.getApplicationContext();

        // Registered first so billing activity results can reach iabHelper once it exists; dispose
        // removes this same instance.
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(iab_activity_callback);

        // Debug output only: logs each extra of the launching intent.
        if (activity.getIntent().getExtras() != null) {
            for (String key : activity.getIntent().getExtras().keySet()) {
                Log.d(TAG, "Key: " + key + " Value: " + activity.getIntent().getExtras().get(key));
            }
        }

        if (checkPlayServices()) {
            Log.v(TAG, "GooglePlay Services available");

            // create the Google API GameHelper with the games client
            gameHelper = new GooglePlayGameHelper(activity, GooglePlayGameHelper.CLIENT_GAMES);
            // Debug logging and error dialogs of the helper are both switched by
            // ProjectData.DEVELOPER_MODE.
            gameHelper.enableDebugLog(ProjectData.DEVELOPER_MODE);
            gameHelper.setShowErrorDialogs(ProjectData.DEVELOPER_MODE);
            gameHelper.setup();
        } else {
            playservices_available = false;
            return;
        }
        playservices_available = true;
    }

    public void dispose() {
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(iab_activity_callback);
        // iabHelper exists only after initializeInappPurchaseSystem, hence the null check.
        if (iabHelper != null) iabHelper.dispose();
    }

    public String pushNotificationRegID() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public String applicationRateUrl() {
        // Play Store URI for this app's package; it needs init to have set activity.
        return "market://details?id=" + activity.getPackageName();
    }

    /**
     * Returns JSON with id, name, avatar_url and banner_url. Returns null when not signed in, when
     * there is no current player, or when building the JSON fails. avatar_url and banner_url are
     * null for a player who has no such image.
     */
    public String isLoggedIn() {
        if (gameHelper != null && gameHelper.isSignedIn()) {
            Player player = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
            if (player != null) {
                JSONObject decodedPlayer = new JSONObject();
                try {
                    decodedPlayer.put("id", player.getPlayerId());
                    decodedPlayer.put("name", player.getDisplayName());
                    decodedPlayer.put("avatar_url", player.getIconImageUri() == null ? JSONObject.NULL : player.getIconImageUri().toString());
                    decodedPlayer.put("banner_url", player.getBannerImagePortraitUri() == null ? JSONObject.NULL : player.getBannerImagePortraitUri().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return decodedPlayer.toString();
            }
        }
        return null;
    }

    public void login() {
        if (gameHelper != null) {
            // The intent carries no extras, so the sign-in activity reads shouldStartSignInFlow as
            // false and does not call beginUserInitiatedSignIn itself.
            Intent showLoginIntent = new Intent(activity.getApplicationContext(), GooglePlayGamesSignInActivity.class);
            activity.startActivity(showLoginIntent);
        }
    }

    public void logout() {
        if (gameHelper != null) {
            // No event is dispatched on sign-out.
            gameHelper.signOut();
        }
    }

    //-------------------------------------------- IAB subsystem

    private IAIRActivityResultCallback iab_activity_callback = new IAIRActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Results that arrive before initializeInappPurchaseSystem creates the helper are
            // dropped.
            if (iabHelper != null) {
                iabHelper.handleActivityResult(requestCode, resultCode, intent);
            }
        }
    };

    // The helper object
    public GooglePlayIabHelper iabHelper;

    private GooglePlayIabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new GooglePlayIabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(GooglePlayIabResult result, GooglePlayPurchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // A failed result never reaches the payment server or consumption.
            if (result.isFailure()) {
                onInappPurchaseFailed("onIabPurchaseFinished: " + result);
                return;
            }
            Log.d(TAG, "Purchase successful. Consuming it now.");
            // ignore_fails is false here. A server failure therefore reports iabPurchaseError
            // inside commitTransactionAsync, and mConsumeFinishedListener is not called.
            commitTransactionAsync(purchase, mConsumeFinishedListener, false);
        }
    };

    GooglePlayIabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new GooglePlayIabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(GooglePlayPurchase purchase, GooglePlayIabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Success is reported only after both the server commit and the Play consumption have
            // succeeded.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful.");
                onInappPurchaseSuccess(purchase.getSku());
            } else {
                onInappPurchaseFailed("consumeFailed");
            }
            Log.d(TAG, "End of consumption flow.");
        }
    };

    /**
     * Owned purchases found by the inventory query; consumeNextPendingPurchase takes them from the
     * front, one per step.
     */
    List<GooglePlayPurchase> pending_items_to_consume = null;

    GooglePlayIabHelper.OnConsumeFinishedListener mConsumePendingFinishedListener = new GooglePlayIabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(GooglePlayPurchase purchase, GooglePlayIabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Failure is only logged. The chain moves on, so one bad purchase cannot stall
            // initialization.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful.");
            }
            Log.d(TAG, "End consumption flow.");

            consumeNextPendingPurchase();
        }
    };

    public void initializeInappPurchaseSystem() {
        Log.d(TAG, "Starting IAB setup.");
        // Replaces any earlier helper; results forwarded by iab_activity_callback go to this new
        // one.
        iabHelper = new GooglePlayIabHelper(activity, ProjectData.GP_PUBLIC_KEY);
        iabHelper.enableDebugLogging(ProjectData.DEVELOPER_MODE, TAG);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup(new GooglePlayIabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(GooglePlayIabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    onInappPurchaseSystemInitializationFailed("Problem setting up in-app billing: " + result);
                    return;
                }
                Log.d(TAG, "Setup successful. Querying inventory.");

                // Queries using the full IAB_SKU_IDS list, and the result lands in
                // mGotInventoryListener.
                iabHelper.queryInventoryAsync(true, Arrays.asList(ProjectData.IAB_SKU_IDS), mGotInventoryListener);
            }
        });
    }

    public String getInstallSourceReferrer() {
        // Raw query string stored by ReferrerBroadcastReceiver; null when none was received.
        String s_referrer = ReferrerBroadcastReceiver.referrer_query;
        if (s_referrer == null) return null;

        String utm_source = null;
        String utm_medium = null;
        String final_camname = null;

        String[] search_pairs = s_referrer.split("&");
        for (String pair : search_pairs) {
            // Pairs without exactly one '=', such as "a" or "a=b=c", are skipped.
            String[] s = pair.split("=");
            if (s.length == 2) {
                String key = URLDecoder.decode(s[0]);
                String value = URLDecoder.decode(s[1]);
                // A campaign key wins outright and stops the scan, discarding any source or medium
                // seen earlier. For example, "utm_source=ads&utm_campaign=spring" returns
                // "spring".
                if (key.equals("utm_campaign") || key.equals("campaignid")) {
                    final_camname = value;
                    break;
                } else if (key.equals("utm_medium")) {
                    utm_medium = value;
                } else if (key.equals("utm_source")) {
                    utm_source = value;
                }
            }
        }

        if (final_camname == null) {
            // Without a campaign, both parts are joined, so "utm_source=ads&utm_medium=cpc" gives
            // "ads_cpc". Either part alone is returned as is, and neither gives null.
            if (utm_source != null && utm_medium != null) {
                final_camname = utm_source + "_" + utm_medium;
            } else if (utm_medium != null) {
                final_camname = utm_medium;
            } else if (utm_source != null) {
                final_camname = utm_source;
            }
        }

        if (final_camname != null) {
            Log.d(TAG, "getInstallSourceReferrer: " + final_camname);
        }

        return final_camname;
    }

    public void commitTransactionAsync(final GooglePlayPurchase purchase, final GooglePlayIabHelper.OnConsumeFinishedListener consumedlistener, final boolean ignore_fails) {
        // Needs a Looper on the calling thread. The request runs on a thread of its own; the later
        // consumeAsync, or the failure result for ignore_fails, is posted back to the calling thread.
        final Handler handler = new Handler();

        // the request runs off the calling thread, so it never blocks the main thread
        Runnable r = new Runnable() {

            public void run() {
                HttpURLConnection conn = null;
                try {
                    Log.d(TAG, "commitTransactionAsync: going to send txn commit request to remote server...");

                    StringBuilder sb = new StringBuilder();
                    sb.append("google_resp=");
                    // The body is form-encoded: the purchase's original JSON and its signature,
                    // each URL-encoded as UTF-8.
                    sb.append(URLEncoder.encode(purchase.getOriginalJson(), "UTF-8"));
                    sb.append("&google_sig=");
                    sb.append(URLEncoder.encode(purchase.getSignature(), "UTF-8"));

                    conn = (HttpURLConnection) new URL(ProjectData.PAYMENT_GATEWAY).openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    byte[] postData = sb.toString().getBytes("UTF-8");
                    // The length is the UTF-8 byte count of the body, not its character count.
                    conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    conn.setUseCaches(false);

                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    try {
                        wr.write(postData);
                    } finally {
                        wr.flush();
                        wr.close();
                    }

                    Log.d(TAG, "commitTransactionAsync: waiting for remote server...");

                    int response_code = conn.getResponseCode();
                    if (response_code == 200) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();

                        // Lines are joined with no separators, so a body with the lines "done" and
                        // "x" reads "donex".
                        while ( ( inputLine = in.readLine() ) != null ) {
                            response.append(inputLine);
                        }
                        in.close();

                        Log.d(TAG, "commitTransactionAsync: received valid response: " + response);

                        // Prefix match: the body must start with "done" or "already_processed".
                        // Both count as committed, so a purchase the server has already seen still
                        // gets consumed.
                        if (response.indexOf("done") == 0 || response.indexOf("already_processed") == 0) {
                            // Consumption is posted to the calling thread's Looper. The return
                            // below skips the ignore_fails block, so a success never produces a
                            // second callback.
                            handler.post(new Runnable() {

                                public void run() {
                                    Log.i(TAG, "commitTransactionAsync: remote transaction successful");
                                    iabHelper.consumeAsync(purchase, consumedlistener);
                                }
                            });

                            return;
                        } else {
                            Log.e(TAG, "commitTransactionAsync: invalid response: '" + response + "'");
                            // Each failure path dispatches iabPurchaseError, whether or not
                            // ignore_fails is set.
                            onInappPurchaseFailed("invalid response: " + response);
                        }
                    } else {
                        Log.e(TAG, "commitTransactionAsync: response code != 200: " + response_code);
                        onInappPurchaseFailed("invalid response code: " + response_code);
                    }
                } catch (Throwable ex) {
                    // failed to reach the payment gateway
                    Log.e(TAG, "commitTransactionAsync: exception occured: " + ex.getMessage(), ex);
                    onInappPurchaseFailed("exception in commitTransactionAsync: " + ex.getMessage());
                } finally {
                    // Runs on every path, including the early return after success.
                    if (conn != null) { conn.disconnect(); }
                }

                // Reached only on failure. With ignore_fails, the listener still gets a failure
                // result on the calling thread, which keeps the pending-purchase chain moving;
                // without it, the listener is never called.
                if (ignore_fails) {
                    handler.post(new Runnable() {

                        public void run() {
                            consumedlistener.onConsumeFinished(purchase, new GooglePlayIabResult(5, "remote request failed"));
                        }
                    });
                }
            }
        };
        new Thread(r).start();
    }

    private GooglePlayIabHelper.QueryInventoryFinishedListener mGotInventoryListener = new GooglePlayIabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(GooglePlayIabResult result,
                                             GooglePlayInventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                onInappPurchaseSystemInitializationFailed("onQueryInventoryFinished: failed to query inventory: " + result);
                return;
            }

            // The whole list from getAllPurchases is queued for consumption.
            pending_items_to_consume = inventory.getAllPurchases();

            Log.d(TAG, "Query inventory was successful: " + pending_items_to_consume.size() + " pending purchases.");

            Map<String, SKU> skulist = new HashMap<String, SKU> ();

            for (int i=0; i < ProjectData.IAB_SKU_IDS.length; i++) {
                String s = ProjectData.IAB_SKU_IDS[i];
                GooglePlaySkuDetails gp_sku = inventory.getSkuDetails(s);
                // A SKU without details is left out of the map, which makes onPricelistArrived
                // fail with that id.
                if (gp_sku != null) {
                    SKU sku = new SKU();
                    sku.id = s;
                    sku.localized_price = gp_sku.getPrice();
                    sku.description = gp_sku.getDescription();
                    sku.currency_code = gp_sku.getCurrencyCode();
                    skulist.put(sku.id, sku);
                }
            }

            String failure_reason = GooglePlay.this.onPricelistArrived(skulist);
            if (failure_reason == null) {
                // Pending purchases are drained only after the price list is built, and
                // iabInitSuccess comes when that drain ends.
                consumeNextPendingPurchase();
            } else {
                Log.e(TAG, "IAB initialization failed, reason: " + failure_reason);
                onInappPurchaseSystemInitializationFailed(failure_reason);
            }
        }
    };

    public void initializeInappPurchaseFlow(String sku, String developerPayload) {
        // Requires initializeInappPurchaseSystem to have created iabHelper; the outcome arrives in
        // mPurchaseFinishedListener.
        iabHelper.launchPurchaseFlow(activity, sku, 100001, mPurchaseFinishedListener, developerPayload);
    }

    private void consumeNextPendingPurchase() {
        // Each call takes one purchase, and its commit callback mConsumePendingFinishedListener
        // calls back here. Purchases are therefore processed strictly one after another, and an
        // empty or null queue ends initialization.
        if (pending_items_to_consume != null && pending_items_to_consume.size() > 0) {
            GooglePlayPurchase purchase = pending_items_to_consume.get(0);
            pending_items_to_consume.remove(0);

            Log.d(TAG, "Consuming pending purchase: " + purchase.getSku());

            commitTransactionAsync(purchase, mConsumePendingFinishedListener, true);
        } else {
            // Set before the dispatch, so the flag is already true when the host handles
            // iabInitSuccess.
            inapp_initialized = true;
            Log.d(TAG, "IAB successfully initialized");
            onInappPurchaseSystemInitializationDone();
        }

    }
}
