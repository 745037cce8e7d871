/*
 * Stand-in for the VK Android SDK's VKSdk: keeps the app id, starts VK's login screen for a
 * result, makes the current VKAccessToken from that screen's answer, restores and forgets it.
 * The login screen is an outside activity, started with an Intent of action ACTION_LOGIN (no
 * component) and request code LOGIN_REQUEST_CODE. It signs in only by answering RESULT_OK with
 * the string extras user_id and access_token, and optionally expires_in (seconds; none or "0"
 * for a token that never expires).
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
  public static final String ACTION_LOGIN = "com.vk.sdk.action.LOGIN";
  public static final int LOGIN_REQUEST_CODE = 0x564B;
  public static final String EXTRA_APP_ID = "client_id";
  public static final String EXTRA_SCOPE = "scope";
  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_ACCESS_TOKEN = "access_token";
  public static final String EXTRA_EXPIRES_IN = "expires_in";

  public enum LoginState {
    LoggedOut,
    LoggedIn
  }

  private static Context context;
  private static int appId;

  public static void customInitialize(Context ctx, int vkAppId, String apiVersion) {
    context = ctx.getApplicationContext();
    // This stub ignores apiVersion; VKSdk keeps it as the API version its requests use.
    appId = vkAppId;
  }

  public static void wakeUpSession(Context ctx, VKCallback<LoginState> callback) {
    VKAccessToken token = VKAccessToken.restore(ctx);
    callback.onResult(token != null && !token.isExpired() ? LoginState.LoggedIn : LoginState.LoggedOut);
  }

  public static void login(Activity activity, String... scope) {
    Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_SCOPE, scope);
    activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
  }

  /** Returns false for a result of another request; otherwise calls back once and returns true. */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
    if (requestCode != LOGIN_REQUEST_CODE) {
      return false;
    }
    String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
    String accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
    if (resultCode == Activity.RESULT_OK && userId != null && accessToken != null) {
      String expiresIn = data.getStringExtra(EXTRA_EXPIRES_IN);
      long seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn);
      VKAccessToken token = new VKAccessToken(userId, accessToken, seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000);
      VKAccessToken.setCurrent(context, token);
      callback.onResult(token);
    } else {
      boolean answered = resultCode == Activity.RESULT_OK;
      VKError error = new VKError(VKError.VK_CANCELED);
      error.errorMessage = answered ? "The login screen returned no account." : null;
      error.errorReason = answered ? "no account" : "canceled";
      callback.onError(error);
    }
    return true;
  }

  public static void logout() {
    VKAccessToken.setCurrent(context, null);
  }
}
