/*
 * Stand-in for Google Play Games' Player: the id and display name of the signed-in account, with
 * image URIs made from the id.
 */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
  private final String playerId;
  private final String displayName;

  public Player(String playerId, String displayName) {
    this.playerId = playerId;
    this.displayName = displayName;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Uri getIconImageUri() {
    return imageUri("icon");
  }

  public Uri getBannerImagePortraitUri() {
    return imageUri("banner_portrait");
  }

  private Uri imageUri(String kind) {
    return new Uri.Builder().scheme("content").authority("com.google.android.gms.games")
        .appendPath("players").appendPath(playerId).appendPath(kind).build();
  }
}
