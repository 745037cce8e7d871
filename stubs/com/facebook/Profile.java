/*
 * Stand-in for the Facebook SDK's Profile: the account the last successful login handed back;
 * setting another one notifies the ProfileTrackers that are tracking.
 */
package com.facebook;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

  private static volatile Profile currentProfile;
  private static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

  private final String id;
  private final String firstName;
  private final String lastName;
  private final Uri linkUri;

  public Profile(String id, String firstName, String lastName, Uri linkUri) {
    this.id = id;
    this.firstName = firstName;
    this.lastName = lastName;
    this.linkUri = linkUri;
  }

  public static Profile getCurrentProfile() {
    return currentProfile;
  }

  /**
   * Tells the tracking ProfileTrackers at once on the calling thread and keeps the profile only in
   * memory, unlike the SDK, which caches it and tells trackers by a local broadcast.
   */
  public static void setCurrentProfile(Profile profile) {
    Profile oldProfile = currentProfile;
    currentProfile = profile;
    if (oldProfile != profile) {
      for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers)) {
        tracker.onCurrentProfileChanged(oldProfile, profile);
      }
    }
  }

  static void track(ProfileTracker tracker, boolean tracking) {
    trackers.remove(tracker);
    if (tracking) {
      trackers.add(tracker);
    }
  }

  public String getId() {
    return id;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public Uri getLinkUri() {
    return linkUri;
  }

  /** The service's picture of this profile in the given size. */
  public Uri getProfilePictureUri(int width, int height) {
    return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
        .appendQueryParameter("width", String.valueOf(width))
        .appendQueryParameter("height", String.valueOf(height))
        .build();
  }

  /** The profile's fields as the Graph API gives them for "me". */
  JSONObject toJSONObject() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("first_name", firstName);
    json.put("last_name", lastName);
    json.put("link", linkUri == null ? null : linkUri.toString());
    return json;
  }
}
