/*
 * Stand-in for the Facebook SDK's FacebookSdk: keeps the application id and name the app gives it
 * (the service's screens are told them) and reports itself initialized.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

  public interface InitializeCallback {
    void onInitialized();
  }

  private static final String TAG = "FacebookSdk";

  private static volatile boolean debugEnabled;
  private static volatile String applicationId;
  private static volatile String applicationName;

  public static void setIsDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static void setApplicationId(String id) {
    applicationId = id;
  }

  public static String getApplicationId() {
    return applicationId;
  }

  public static void setApplicationName(String name) {
    applicationName = name;
  }

  public static String getApplicationName() {
    return applicationName;
  }

  /**
   * Only logs and calls the callback at once, unlike the SDK, which sets itself up before telling
   * the callback.
   */
  public static void sdkInitialize(Context context, InitializeCallback callback) {
    Log.d(TAG, "sdkInitialize " + applicationId + " (" + applicationName + ") in " + context.getPackageName());
    callback.onInitialized();
  }
}
