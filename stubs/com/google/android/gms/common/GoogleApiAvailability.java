/*
 * Stand-in for Google Play services' GoogleApiAvailability: tells whether Play services are on the
 * device. This stand-in is the Play services of the device, so they are always present.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability instance = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return instance;
  }

  /**
   * Fixed at SUCCESS, unlike the library, which checks the Play services installed on the device.
   */
  public int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SUCCESS;
  }

  /** Missing, outdated or disabled Play services can be mended by the user. */
  public boolean isUserResolvableError(int status) {
    return status == ConnectionResult.SERVICE_MISSING
        || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        || status == ConnectionResult.SERVICE_DISABLED;
  }
}
