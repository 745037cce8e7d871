/*
 * Stand-in for the Facebook SDK's FacebookCallback: told how a screen of the service (login,
 * share, game request, app invite) ended.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
  void onSuccess(RESULT result);

  void onCancel();

  void onError(FacebookException error);
}
