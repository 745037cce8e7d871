/*
 * Stand-in for the Facebook SDK's ProfileTracker: tracks from its creation until stopTracking and
 * is told each change of the current Profile meanwhile.
 */
package com.facebook;

public abstract class ProfileTracker {

  public ProfileTracker() {
    Profile.track(this, true);
  }

  protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

  public void stopTracking() {
    Profile.track(this, false);
  }
}
