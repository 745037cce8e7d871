/*
 * Stand-in for the Facebook SDK's GraphRequest: the Graph API answered from the login state.
 * Without an access token it answers the service's error for a missing token; with one, GET "me"
 * gives the logged-in profile's fields and any other request an error.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class GraphRequest {

  private static final String TAG = "GraphRequest";

  private final AccessToken accessToken;
  private final String graphPath;
  private final Bundle parameters;
  private final HttpMethod httpMethod;

  public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
    this.accessToken = accessToken;
    this.graphPath = graphPath;
    this.parameters = parameters;
    this.httpMethod = httpMethod;
  }

  /**
   * Answers on the device from the current Profile and AccessToken and never sends the request,
   * unlike the SDK, which calls the Graph API over the network.
   */
  public GraphResponse executeAndWait() {
    if (FacebookSdk.isDebugEnabled()) {
      Log.d(TAG, httpMethod + " " + graphPath + " " + parameters);
    }
    Profile profile = Profile.getCurrentProfile();
    if (accessToken == null || profile == null || !profile.getId().equals(accessToken.getUserId())) {
      return new GraphResponse(null, new FacebookRequestError(
          "An active access token must be used to query information about the current user.", "OAuthException", 2500));
    }
    if (httpMethod != HttpMethod.GET || !"me".equals(graphPath)) {
      return new GraphResponse(null, new FacebookRequestError(
          "Unknown path components: /" + graphPath, "OAuthException", 2500));
    }
    try {
      return new GraphResponse(profile.toJSONObject(), null);
    } catch (JSONException e) {
      return new GraphResponse(null, new FacebookRequestError(e.getMessage(), "JSONException", 0));
    }
  }
}
