/*
 * Stand-in for the Facebook SDK's AppInviteDialog: starts the service's app invite screen for a
 * result (an Intent with the action APP_INVITE_ACTION) from the activity it is given. The screen
 * answers RESULT_OK with the data of the invite as string extras, RESULT_CANCELED, or an "error"
 * extra.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppInviteDialog {

  public static final String APP_INVITE_ACTION = "com.facebook.action.APP_INVITE";
  private static final int REQUEST_CODE = 0xFB04;

  public static class Result {
    private final Map<String, String> data;

    Result(Map<String, String> data) {
      this.data = data;
    }

    /** The data of the invite as a JSON object. */
    @Override
    public String toString() {
      return new JSONObject(data).toString();
    }
  }

  private final Activity activity;

  public AppInviteDialog(Activity activity) {
    this.activity = activity;
  }

  /** The invite screen is always there. */
  public static boolean canShow() {
    // The SDK returns false when neither the Facebook app nor its web fallback can show invites.
    return true;
  }

  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
    callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
      public void onResult(int resultCode, Intent data) {
        if (!CallbackManager.failed(callback, resultCode, data)) {
          Map<String, String> invite = new HashMap<String, String>();
          if (data.getExtras() != null) {
            for (String key : data.getExtras().keySet()) {
              invite.put(key, data.getStringExtra(key));
            }
          }
          callback.onSuccess(new Result(invite));
        }
      }
    });
  }

  public void show(AppInviteContent content) {
    Intent intent = new Intent(APP_INVITE_ACTION)
        .putExtra("app_id", FacebookSdk.getApplicationId())
        .putExtra("applink_url", content.getApplinkUrl())
        .putExtra("preview_image_url", content.getPreviewImageUrl());
    // Starts whatever activity answers APP_INVITE_ACTION, unlike the SDK, which opens its own
    // invite activity or the Facebook app.
    activity.startActivityForResult(intent, REQUEST_CODE);
  }
}
