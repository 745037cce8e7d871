/*
 * Performs one Graph API call on its own thread with the current access token, blocking there
 * until the response arrives. It then dispatches the result as JSON text in a status event whose
 * code is the callback string given to the constructor. An object response is passed through
 * unchanged, while error responses and exceptions are turned into an object of the form
 * {"error":{"message","type","code"}}.
 */
package com.belvatec.android.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.belvatec.android.ExtensionContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequestThread extends Thread {

  private String _graphPath;
  private Bundle _parameters;
  private String _httpMethod;
  private String _callback;

  public FacebookRequestThread(String graphPath, Bundle parameters, String httpMethod, String callback) {
    this._graphPath = graphPath;
    this._parameters = parameters;
    this._httpMethod = httpMethod;
    this._callback = callback;
  }

  @Override
  public void run() {
    JSONObject result = null;
    String errorMessage = null;
    String errorType = "";
    int errorCode = 0;

    try {
        // Request Response
        GraphResponse response = null;

        // Request Information
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), _graphPath, _parameters, HttpMethod.valueOf(_httpMethod));

        // Execute Request On Thread
        response = request.executeAndWait();

        if(response.getJSONObject() != null) {
          result = response.getJSONObject();
        } else if(response.getJSONArray() != null) {
             // Array responses are not passed on; this throw becomes the error message "Exception:
             // array response not implemented".
             throw new Exception("array response not implemented");
        } else if(response.getError() != null) {
          if (response.getError().getRequestResult() != null) {
            result = response.getJSONObject();
          } else {
            errorMessage = response.getError().getErrorMessage();
            errorType = response.getError().getErrorType();
            errorCode = response.getError().getErrorCode();
          }
        }
      } catch (Exception e) {
        // Exceptions keep errorCode 0, so a bad method name yields {"error":{"message":"Exception:
        // ...","type":"Exception","code":0}}.
        errorMessage = "Exception: " + e.getMessage();
        errorType = "Exception";
      }

    // A non-null message is the only sign of failure; it replaces any partial result with the
    // error wrapper built below.
    if (errorMessage != null) {
      result = new JSONObject();

      JSONObject error = new JSONObject();

      try {
        error.put("message", errorMessage);
        error.put("type", errorType);
        error.put("code", errorCode);
        result.put("error", error);
      } catch(JSONException e) {}
    }
    
    ExtensionContext.current.dispatchStatusEventAsync(_callback, result.toString());
  }

}
