/*
 * Stand-in for Google Play Games' Games entry point: the Games API name a client is built with and
 * Players.getCurrentPlayer.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
  /**
   * A plain string in this stub; in Play services, Games.API is an Api object.
   */
  public static final String API = "Games.API";

  public static final class Players {
    /** The signed-in player of a connected client built with the Games API, else null. */
    public static Player getCurrentPlayer(GoogleApiClient client) {
      return client.hasApi(API) ? client.getSignedInPlayer() : null;
    }
  }
}
