/*
 * Stand-in for the Facebook SDK's GameRequestDialog: starts the service's game request screen for
 * a result (an Intent with the action GAME_REQUEST_ACTION) from the activity it is given. The
 * screen answers RESULT_OK with the extras "request" (the request id) and "to" (the recipients'
 * ids, comma-separated), RESULT_CANCELED, or an "error" extra.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRequestDialog {

  public static final String GAME_REQUEST_ACTION = "com.facebook.action.GAME_REQUEST";
  private static final int REQUEST_CODE = 0xFB03;

  /**
   * No getRequestId or getRequestRecipients here, unlike the SDK's Result.
   */
  public static class Result {
    private final String requestId;
    private final List<String> requestRecipients;

    Result(String requestId, List<String> requestRecipients) {
      this.requestId = requestId;
      this.requestRecipients = requestRecipients;
    }

    /** {"request": the request id, "to": [the recipients' ids]}. */
    @Override
    public String toString() {
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("request", requestId);
      map.put("to", requestRecipients);
      return new JSONObject(map).toString();
    }
  }

  private final Activity activity;

  public GameRequestDialog(Activity activity) {
    this.activity = activity;
  }

  /** A request can be sent once it has a message. */
  public boolean canShow(GameRequestContent content) {
    return !TextUtils.isEmpty(content.getMessage());
  }

  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
    callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
      public void onResult(int resultCode, Intent data) {
        if (!CallbackManager.failed(callback, resultCode, data)) {
          String to = data.getStringExtra("to");
          callback.onSuccess(new Result(data.getStringExtra("request"),
              TextUtils.isEmpty(to) ? Arrays.<String>asList() : Arrays.asList(to.split(","))));
        }
      }
    });
  }

  public void show(GameRequestContent content) {
    Intent intent = new Intent(GAME_REQUEST_ACTION)
        .putExtra("app_id", FacebookSdk.getApplicationId())
        .putExtra("message", content.getMessage())
        .putExtra("to", content.getRecipients() == null ? null : TextUtils.join(",", content.getRecipients()))
        .putExtra("filters", String.valueOf(content.getFilters()))
        .putExtra("action_type", String.valueOf(content.getActionType()))
        .putExtra("data", content.getData());
    // Starts whatever activity answers GAME_REQUEST_ACTION, unlike the SDK, which opens its own
    // request activity or the Facebook app.
    activity.startActivityForResult(intent, REQUEST_CODE);
  }
}
