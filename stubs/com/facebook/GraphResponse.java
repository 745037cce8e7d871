/*
 * Stand-in for the Facebook SDK's GraphResponse: a Graph API answer, either a JSON object or an
 * error.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {

  private final JSONObject jsonObject;
  private final FacebookRequestError error;

  GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
    this.jsonObject = jsonObject;
    this.error = error;
  }

  public JSONObject getJSONObject() {
    return jsonObject;
  }

  /** No path the stand-in answers gives an array. */
  public JSONArray getJSONArray() {
    return null;
  }

  public FacebookRequestError getError() {
    return error;
  }
}
