/*
 * Stand-in for the Facebook SDK's ShareDialog: starts the service's share screen for a result (an
 * Intent with the action SHARE_ACTION) from the activity it is given. The screen answers RESULT_OK
 * with the extra "post_id", RESULT_CANCELED, or an "error" extra.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

  /**
   * Only AUTOMATIC here; the SDK's Mode also has NATIVE, WEB and FEED.
   */
  public enum Mode {
    AUTOMATIC
  }

  public static final String SHARE_ACTION = "com.facebook.action.SHARE";
  private static final int REQUEST_CODE = 0xFB02;

  private final Activity activity;

  public ShareDialog(Activity activity) {
    this.activity = activity;
  }

  /** A link can be shared once it has a content URL. */
  public boolean canShow(ShareLinkContent content, Mode mode) {
    return content.getContentUrl() != null;
  }

  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
    callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
      public void onResult(int resultCode, Intent data) {
        if (!CallbackManager.failed(callback, resultCode, data)) {
          callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
        }
      }
    });
  }

  public void show(ShareLinkContent content, Mode mode) {
    Intent intent = new Intent(SHARE_ACTION)
        .putExtra("app_id", FacebookSdk.getApplicationId())
        .putExtra("mode", mode.name())
        .putExtra("link", content.getContentUrl().toString())
        .putExtra("description", content.getContentDescription())
        .putExtra("picture", content.getImageUrl() == null ? null : content.getImageUrl().toString());
    // Starts whatever activity answers SHARE_ACTION, unlike the SDK, which opens its own share
    // activity or the Facebook app.
    activity.startActivityForResult(intent, REQUEST_CODE);
  }
}
