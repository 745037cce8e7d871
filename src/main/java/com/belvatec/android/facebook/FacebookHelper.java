/*
 * Holds a single public log tag string.
 */
package com.belvatec.android.facebook;

public class FacebookHelper {
  public static final String TAG = "com.belvatec.android";
}
