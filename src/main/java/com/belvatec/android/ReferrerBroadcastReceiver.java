/*
 * Receives a broadcast and keeps its "referrer" string extra in a static field, which holds only
 * the latest value and is null until a broadcast arrives.
 */
package com.belvatec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {

  public final static String TAG = "com.belvatec.android";
  
  public static String referrer_query;

  @Override
  public void onReceive(Context ctx, Intent referrer) {
      if (referrer == null) {
        return;
      }
      String r_query = referrer.getStringExtra("referrer");
      // Overwritten on every non-null intent, with null when the "referrer" extra is absent.
      ReferrerBroadcastReceiver.referrer_query = r_query;
      Log.d(TAG, "ReferrerBroadcastReceiver: " + r_query);
  }
}
