/*
 * Stand-in for the VK Android SDK's VKRequest: a call of a VK API method. VK's servers can't be
 * reached here, so it is answered on the main thread from the stand-in's own state. Without a
 * valid current token every method fails as VK's API does. With one, users.get gives the
 * signed-in user ({"response":[{"id":"<userId>"}]}); any other method fails as unknown.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class VKRequest {
  private final String methodName;
  private final VKParameters parameters = new VKParameters();

  public VKRequest(String methodName) {
    this.methodName = methodName;
  }

  /**
   * This stub only shows the parameters in toString and never answers by them, unlike VK's API.
   */
  public void addExtraParameters(VKParameters extraParameters) {
    parameters.putAll(extraParameters);
  }

  public void executeWithListener(final VKRequestListener listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        answer(listener);
      }
    });
  }

  private void answer(VKRequestListener listener) {
    VKAccessToken token = VKAccessToken.currentToken();
    if (token == null || token.isExpired()) {
      listener.onError(VKError.authorizationFailed(this));
    } else if (methodName.equals("users.get")) {
      JSONArray users = new JSONArray().put(new JSONObject(Collections.singletonMap("id", token.userId)));
      listener.onComplete(new VKResponse(new JSONObject(Collections.singletonMap("response", users))));
    } else {
      listener.onError(VKError.apiError(this, 3, "Unknown method passed."));
    }
  }

  @Override
  public String toString() {
    return methodName + " " + parameters;
  }

  public interface VKRequestListener {
    void onComplete(VKResponse response);

    /**
     * This stub never calls it and makes one attempt; VKRequest calls it when a failed attempt
     * will be retried.
     */
    void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts);

    void onError(VKError error);
  }
}
