/*
 * Stand-in for the Facebook SDK's AccessToken: the token the login screen handed back for an
 * account; the current one is that of the last successful login, none after a logout.
 */
package com.facebook;

public final class AccessToken {

  private static volatile AccessToken currentAccessToken;

  private final String token;
  private final String userId;

  public AccessToken(String token, String userId) {
    this.token = token;
    this.userId = userId;
  }

  public static AccessToken getCurrentAccessToken() {
    return currentAccessToken;
  }

  public static void setCurrentAccessToken(AccessToken accessToken) {
    currentAccessToken = accessToken;
  }

  /**
   * The Facebook SDK's getUserId is public; here it is package-private.
   */
  String getUserId() {
    return userId;
  }
}
