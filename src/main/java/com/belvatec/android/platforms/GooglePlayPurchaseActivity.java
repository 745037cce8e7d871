/*
 * Runs one in-app purchase through to consumption, then closes itself. onCreate reads the product
 * id and payload extras and starts the purchase flow on the GooglePlay backend's helper. The
 * store's answer returns through onActivityResult to that helper, which calls
 * mPurchaseFinishedListener. A successful purchase is committed through the backend, whose result
 * reaches mConsumeFinishedListener; that listener reports success or failure to the backend and
 * finishes the activity.
 */
package com.belvatec.android.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvatec.android.ExtensionContext;

public class GooglePlayPurchaseActivity extends Activity {
	public static final String TAG = "com.belvatec.android";
	/**
	 * The same code is passed to launchPurchaseFlow and checked in onActivityResult, so it must
	 * not change while a purchase is open.
	 */
	public static int UNIQUE_REQUEST_CODE = 856723;

    private static GooglePlay googleplay()
    {
    	// ExtensionContext.backend must hold a GooglePlay instance whenever a callback runs; any
    	// other backend type makes this cast throw ClassCastException.
    	return (GooglePlay)ExtensionContext.backend;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode != UNIQUE_REQUEST_CODE) return;
		
        googleplay().iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String sku = getIntent().getStringExtra("sku_id");
        String payload = getIntent().getStringExtra("payload");
        
        googleplay().iabHelper.launchPurchaseFlow(this, sku, UNIQUE_REQUEST_CODE, mPurchaseFinishedListener, payload);
	}
	
    private GooglePlayIabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    	= new GooglePlayIabHelper.OnIabPurchaseFinishedListener() {
    	    public void onIabPurchaseFinished(GooglePlayIabResult result, GooglePlayPurchase purchase) 
    	    {
    	        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

    	        // A failed purchase is reported and ends the activity without a commit.
    	        if (result.isFailure()) {
    	        	googleplay().onInappPurchaseFailed("onIabPurchaseFinished: " + result);
    	            GooglePlayPurchaseActivity.this.finish();
    	            return;
    	        }        

    	        Log.d(TAG, "Purchase successful. Consuming it now.");

                googleplay().commitTransactionAsync(purchase, mConsumeFinishedListener, false);
    	    }
    };

    GooglePlayIabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
        new GooglePlayIabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(GooglePlayPurchase purchase, GooglePlayIabResult result) {
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                    Log.d(TAG, "Consumption successful.");
                    googleplay().onInappPurchaseSuccess(purchase.getSku());
                }
                else {
                	googleplay().onInappPurchaseFailed("consumeFailed");
                }
                
                Log.d(TAG, "End of consumption flow.");
                
                GooglePlayPurchaseActivity.this.finish();
            }
        };
}
