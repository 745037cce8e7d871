/*
 * Stand-in for the Facebook SDK's LoginBehavior: how the login screen is to be shown.
 */
package com.facebook.login;

/**
 * Only NATIVE_WITH_FALLBACK here; the SDK's enum has other behaviors too.
 */
public enum LoginBehavior {
  NATIVE_WITH_FALLBACK
}
