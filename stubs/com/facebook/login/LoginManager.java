/*
 * Stand-in for the Facebook SDK's LoginManager: starts the service's login screen for a result
 * (an Intent with the action LOGIN_ACTION) and makes the account it hands back the current
 * AccessToken and Profile. The screen answers RESULT_OK with the extras "access_token" and "id"
 * (and "first_name", "last_name", "link"), RESULT_CANCELED, or an "error" extra.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

  public static final String LOGIN_ACTION = "com.facebook.action.LOGIN";
  private static final int REQUEST_CODE = 0xFB01;

  private static final LoginManager instance = new LoginManager();

  private LoginBehavior loginBehavior;
  private DefaultAudience defaultAudience;

  public static LoginManager getInstance() {
    return instance;
  }

  public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
    this.loginBehavior = loginBehavior;
    return this;
  }

  public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
    this.defaultAudience = defaultAudience;
    return this;
  }

  /** A null callback leaves the login screen's result unused. */
  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
    callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
      public void onResult(int resultCode, Intent data) {
        if (callback == null || CallbackManager.failed(callback, resultCode, data)) {
          return;
        }
        String token = data.getStringExtra("access_token");
        String id = data.getStringExtra("id");
        if (token == null || id == null) {
          callback.onError(new FacebookException("the login screen handed back no account"));
          return;
        }
        AccessToken accessToken = new AccessToken(token, id);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        // The profile comes after the token, as the service loads it once the login succeeded.
        String link = data.getStringExtra("link");
        Profile.setCurrentProfile(new Profile(id, data.getStringExtra("first_name"),
            data.getStringExtra("last_name"), link == null ? null : Uri.parse(link)));
      }
    });
  }

  /**
   * Neither this nor logInWithPublishPermissions checks the permissions' kind, unlike the SDK,
   * which throws a FacebookException when a read login names a publish permission or the reverse.
   */
  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    logIn(activity, permissions, "read");
  }

  public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
    logIn(activity, permissions, "publish");
  }

  private void logIn(Activity activity, Collection<String> permissions, String permissionType) {
    Intent intent = new Intent(LOGIN_ACTION)
        .putExtra("app_id", FacebookSdk.getApplicationId())
        .putExtra("app_name", FacebookSdk.getApplicationName())
        .putExtra("permissions", permissions.toArray(new String[permissions.size()]))
        .putExtra("permission_type", permissionType)
        .putExtra("login_behavior", String.valueOf(loginBehavior))
        .putExtra("default_audience", String.valueOf(defaultAudience));
    // Starts whatever activity answers LOGIN_ACTION, unlike the SDK, which starts its own login
    // activity or the Facebook app.
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  public void logOut() {
    AccessToken.setCurrentAccessToken(null);
    Profile.setCurrentProfile(null);
  }
}
