/*
 * Stand-in for the Facebook SDK's AppEventsLogger: writes the app-activated event it would send
 * to the Android log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

  private static final String TAG = "AppEventsLogger";

  /**
   * Only writes to the log, unlike the SDK, which sends the event to Facebook.
   */
  public static void activateApp(Context context) {
    Log.i(TAG, "activateApp app_id=" + FacebookSdk.getApplicationId() + " package=" + context.getPackageName());
  }
}
