/*
 * Stand-in for Google Analytics' Tracker: keeps its tracking id and the screen name set on it, and
 * sends a hit by writing its parameters, with those two added, to the Android log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
  private static final String TAG = "GoogleAnalytics";

  private final String trackingId;
  private String screenName;

  Tracker(String trackingId) {
    this.trackingId = trackingId;
  }

  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  /**
   * Only logs the hit, unlike the library, which queues it and dispatches it to Google Analytics.
   */
  public void send(Map<String, String> params) {
    Map<String, String> hit = new LinkedHashMap<String, String>();
    hit.put("tid", trackingId);
    if (screenName != null) {
      hit.put("cd", screenName);
    }
    hit.putAll(params);
    Log.i(TAG, "send " + hit);
  }
}
