/*
 * Stand-in for the Facebook SDK's LoginResult: what a successful login hands its callback.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * No getters here, unlike the SDK's LoginResult, which has getAccessToken.
 */
public class LoginResult {

  private final AccessToken accessToken;

  LoginResult(AccessToken accessToken) {
    this.accessToken = accessToken;
  }
}
