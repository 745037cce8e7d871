/*
 * Stand-in for Google Play services' GoogleApiClient: an app's connection to Play services with the
 * APIs it was built with. It connects only while a player is signed in to Play Games on the device.
 * The sign-in screen is an Intent of this stand-in's own action; its RESULT_OK answer carries the
 * account in the extras EXTRA_ACCOUNT_ID and EXTRA_DISPLAY_NAME, and the URIs of its images, where
 * it has any, in EXTRA_ICON_IMAGE and EXTRA_BANNER_IMAGE.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Player;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
  public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
  public static final String EXTRA_ACCOUNT_ID = "account_id";
  public static final String EXTRA_DISPLAY_NAME = "display_name";
  public static final String EXTRA_ICON_IMAGE = "icon_image";
  public static final String EXTRA_BANNER_IMAGE = "banner_image";

  private static final String TAG = "GoogleApiClient";

  /** The player signed in to Play Games on the device, kept by Play services; null when none. */
  private static Player signedInPlayer;

  private final Set<String> apis;
  private boolean connected;

  public static class Builder {
    private final Set<String> apis = new HashSet<String>();

    public Builder(Context context) {
    }

    public Builder addApi(String api) {
      apis.add(api);
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(apis);
    }
  }

  private GoogleApiClient(Set<String> apis) {
    this.apis = apis;
  }

  public boolean hasApi(String api) {
    return apis.contains(api);
  }

  public void connect() {
    // This stub connects at once, and only while a player is signed in, with no callback; Play
    // services' connect is asynchronous and reports through ConnectionCallbacks.
    connected = signedInPlayer != null;
  }

  public boolean isConnected() {
    return connected;
  }

  public Intent getSignInIntent() {
    return new Intent(ACTION_SIGN_IN);
  }

  /** Signs in the account of the sign-in screen's answer; false unless it is RESULT_OK with an account. */
  public boolean completeSignIn(int resultCode, Intent data) {
    if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null
        || data.getStringExtra(EXTRA_DISPLAY_NAME) == null) {
      return false;
    }
    signedInPlayer = new Player(data.getStringExtra(EXTRA_ACCOUNT_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
        data.getStringExtra(EXTRA_ICON_IMAGE), data.getStringExtra(EXTRA_BANNER_IMAGE));
    Log.i(TAG, "signed in: " + signedInPlayer.getPlayerId());
    return true;
  }

  public void signOut() {
    signedInPlayer = null;
    connected = false;
  }

  /** The signed-in player while connected, else null. */
  public Player getSignedInPlayer() {
    return connected ? signedInPlayer : null;
  }
}
