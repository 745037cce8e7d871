/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: writes each event, user property, user id
 * and current screen it is given to the Android log. Event and Param hold the event and parameter
 * names Firebase documents.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  public static class Event {
    public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
    public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    public static final String SELECT_CONTENT = "select_content";
    public static final String TUTORIAL_BEGIN = "tutorial_begin";
    public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
    public static final String POST_SCORE = "post_score";
  }

  public static class Param {
    public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    public static final String VALUE = "value";
    public static final String ITEM_NAME = "item_name";
    public static final String CONTENT_TYPE = "content_type";
    public static final String ITEM_ID = "item_id";
    public static final String ACHIEVEMENT_ID = "achievement_id";
    public static final String SCORE = "score";
    public static final String LEVEL = "level";
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  /**
   * This stub checks no names and logs every event, unlike Firebase Analytics, which rejects event
   * names over 40 characters or with reserved prefixes such as firebase_.
   */
  public void logEvent(String name, Bundle params) {
    Map<String, Object> values = new TreeMap<String, Object>();
    if (params != null) {
      for (String key : params.keySet()) {
        values.put(key, params.get(key));
      }
    }
    Log.i(TAG, "logEvent " + name + " " + values);
  }

  public void setUserProperty(String name, String value) {
    Log.i(TAG, "setUserProperty " + name + "=" + value);
  }

  public void setUserId(String id) {
    Log.i(TAG, "setUserId " + id);
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Log.i(TAG, "setCurrentScreen " + screenName + " (" + screenClassOverride + ")");
  }
}
