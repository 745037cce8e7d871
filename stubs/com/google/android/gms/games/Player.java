/*
 * Stand-in for Google Play Games' Player: the id, display name and image URIs of the signed-in
 * account; an image the account has not set is null.
 */
package com.google.android.gms.games;

import android.net.Uri;

/**
 * A concrete class built from strings in this stub; in Play Games, Player is an interface that
 * can't be constructed.
 */
public class Player {
  private final String playerId;
  private final String displayName;
  private final String iconImageUri;
  private final String bannerImageUri;

  public Player(String playerId, String displayName, String iconImageUri, String bannerImageUri) {
    this.playerId = playerId;
    this.displayName = displayName;
    this.iconImageUri = iconImageUri;
    this.bannerImageUri = bannerImageUri;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Uri getIconImageUri() {
    return uri(iconImageUri);
  }

  public Uri getBannerImagePortraitUri() {
    return uri(bannerImageUri);
  }

  private static Uri uri(String text) {
    return text == null ? null : Uri.parse(text);
  }
}
