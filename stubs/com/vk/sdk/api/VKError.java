/*
 * Stand-in for the VK Android SDK's VKError: a failed VK step. For an error of VK's API,
 * errorCode is VK_API_ERROR and apiError holds the API's own code and message.
 */
package com.vk.sdk.api;

public class VKError {
  public static final int VK_API_ERROR = -1;
  public static final int VK_CANCELED = -2;

  public final int errorCode;
  public String errorMessage;
  public String errorReason;
  public VKError apiError;
  public VKRequest request;

  public VKError(int errorCode) {
    this.errorCode = errorCode;
  }

  /** The API's answer to request made without a valid access token. */
  public static VKError authorizationFailed(VKRequest request) {
    return apiError(request, 5, "User authorization failed: no valid access_token passed.");
  }

  static VKError apiError(VKRequest request, int apiCode, String apiMessage) {
    VKError error = new VKError(VK_API_ERROR);
    error.apiError = new VKError(apiCode);
    error.apiError.errorMessage = apiMessage;
    error.errorMessage = apiMessage;
    error.request = request;
    return error;
  }
}
