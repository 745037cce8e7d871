/*
 * Stand-in for the VK Android SDK's VKResponse: the JSON answer to a VK API request.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
  public final JSONObject json;

  VKResponse(JSONObject json) {
    this.json = json;
  }
}
