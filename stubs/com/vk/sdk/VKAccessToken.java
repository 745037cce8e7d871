/*
 * Stand-in for the VK Android SDK's VKAccessToken: the signed-in user's id and access token with
 * their expiry. VKSdk makes it current and keeps it in the app's preferences until logout.
 */
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken {
  private static final String PREFERENCES = "com.vk.sdk.VKAccessToken";

  private static VKAccessToken current;

  public final String userId;
  public final String accessToken;
  /** Milliseconds since the epoch; 0 for a token that never expires. */
  private final long expiresAt;

  VKAccessToken(String userId, String accessToken, long expiresAt) {
    this.userId = userId;
    this.accessToken = accessToken;
    this.expiresAt = expiresAt;
  }

  public static VKAccessToken currentToken() {
    return current;
  }

  public boolean isExpired() {
    return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
  }

  /** Makes token the current one and stores it; a null token forgets both. */
  static void setCurrent(Context context, VKAccessToken token) {
    current = token;
    SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear();
    if (token != null) {
      editor.putString("userId", token.userId).putString("accessToken", token.accessToken).putLong("expiresAt", token.expiresAt);
    }
    editor.apply();
  }

  /** Makes the stored token the current one and returns it, null when none is stored. */
  static VKAccessToken restore(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String userId = preferences.getString("userId", null);
    current = userId == null ? null
        : new VKAccessToken(userId, preferences.getString("accessToken", null), preferences.getLong("expiresAt", 0));
    return current;
  }
}
