/*
 * Stand-in for the Facebook SDK's CallbackManager: takes the activity results of the service's
 * screens and hands each to the handler registered under its request code.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * In the Facebook SDK, CallbackManager is an interface and Factory.create returns an
 * implementation of it; failed has no SDK counterpart.
 */
public class CallbackManager {

  public static class Factory {
    public static CallbackManager create() {
      return new CallbackManager();
    }
  }

  /** Reads the outcome of the screen started with the request code it is registered under. */
  public interface ResultHandler {
    void onResult(int resultCode, Intent data);
  }

  private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

  public void registerHandler(int requestCode, ResultHandler handler) {
    handlers.put(requestCode, handler);
  }

  /** False for a request code nothing registered here: that result belongs to someone else. */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    ResultHandler handler = handlers.get(requestCode);
    if (handler == null) {
      return false;
    }
    handler.onResult(resultCode, data);
    return true;
  }

  /**
   * Hands a cancelled screen (RESULT_CANCELED) or a failed one (no data, or an "error" extra) to
   * callback and returns true; false when the screen succeeded and its data is the result.
   */
  public static boolean failed(FacebookCallback<?> callback, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_CANCELED) {
      callback.onCancel();
      return true;
    }
    if (data == null || data.hasExtra("error")) {
      callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
      return true;
    }
    return false;
  }
}
