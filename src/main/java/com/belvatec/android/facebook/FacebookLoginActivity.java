/*
 * Runs one Facebook login inside a short-lived activity. It reads a permission list and a login
 * type from the launching intent, starts the login, and reports the outcome to the AIR side as
 * status events through ExtensionContext.current before finishing. The CallbackManager made in
 * onCreate must exist before onActivityResult forwards the login result to it. Success, cancel,
 * error, an exception while starting the login, and the back button each send exactly one event
 * and then finish.
 */
package com.belvatec.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belvatec.android.ExtensionContext;
import com.belvatec.android.ProjectData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookLoginActivity extends Activity {

  // Log
  private static final String TAG = "com.belvatec.android";

  // CallbackManager for Login Responses
  private CallbackManager callbackManager;
  private ProfileTracker profileTracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Arguments
    Bundle b = getIntent().getExtras();
    // Extras must hold a "permissions" string array: with null extras or a missing array this line
    // throws NullPointerException before any login starts. The copy into an ArrayList gives a list
    // that can be changed.
    List<String> permissions = new ArrayList<String>(Arrays.asList(b.getStringArray("permissions")));
    final String type = b.getString("type");
    
    // Create the callbackManager
    callbackManager = CallbackManager.Factory.create();
    
    // Set Login Options
    LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
    LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
    
    // Register Callbacks
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        // When no profile is cached yet, success is reported only once the tracker sees the
        // profile change, and the tracker then stops itself. finish() below runs at once in both
        // branches, so the event can arrive after the activity has finished.
        if (Profile.getCurrentProfile() == null) {
          Log.d(TAG, "FacebookLoginActivity: login success, going to load profile...");
          profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
              profileTracker.stopTracking();
              ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGGED_IN, "success");
            }
          };
        } else {
          Log.d(TAG, "FacebookLoginActivity: login success!");
          ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGGED_IN, "success");
        }
        finish();
      }
      
      @Override
      public void onCancel() {
        Log.d(TAG, "FacebookLoginActivity: login failed");
        ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGIN_FAILED, "cancelled");
        finish();
      }
      
      @Override
      public void onError(FacebookException e) {
        Log.e(TAG, "FacebookLoginActivity: login error: " + e.toString());
        e.printStackTrace();
        ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGIN_FAILED, "error");
        finish();
      }
    });
    
    // Start login with read or publish permissions
    try {
      // Only the exact string "read" selects read permissions; any other value, including null,
      // starts a publish-permission login.
      if ("read".equals(type)) {
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
      } else {
        LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
      }
    } catch (Exception e) {
      Log.e(TAG, "FacebookLoginActivity: " + e.toString());
      e.printStackTrace();
      ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGIN_FAILED, "error");
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Registers a null callback on the same callbackManager so the listener from onCreate is no
    // longer attached once the activity is gone.
    LoginManager.getInstance().registerCallback(callbackManager, null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Without this forwarding none of the FacebookCallback methods would run, and no success,
    // cancel or error event would be sent.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Leaving by the back button is reported as a login failure with "backbutton", so the AIR side
    // is not left waiting.
    ExtensionContext.current.dispatchStatusEventAsync(ProjectData.EVENT_FB_LOGIN_FAILED, "backbutton");
    finish();
  }
}
