/*
 * Stand-in for the Facebook SDK's FacebookRequestError: the error a Graph API request was
 * answered with (message, type, code).
 */
package com.facebook;

import org.json.JSONObject;

public final class FacebookRequestError {

  private final String errorMessage;
  private final String errorType;
  private final int errorCode;

  FacebookRequestError(String errorMessage, String errorType, int errorCode) {
    this.errorMessage = errorMessage;
    this.errorType = errorType;
    this.errorCode = errorCode;
  }

  /** The stand-in's service answers an error with the error alone, never with a result beside it. */
  public JSONObject getRequestResult() {
    return null;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getErrorType() {
    return errorType;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
