/*
 * Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: holds the AIR activity the host
 * hands it, keeps the activity result listeners and forwards each result of that activity to them.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

  public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }

  public interface InputEventCallback {
  }

  public interface StateChangeCallback {
  }

  private static AndroidActivityWrapper wrapper;

  private final Activity activity;
  private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();

  private AndroidActivityWrapper(Activity activity) {
    this.activity = activity;
  }

  public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity) {
    wrapper = new AndroidActivityWrapper(activity);
    return wrapper;
  }

  public static AndroidActivityWrapper GetAndroidActivityWrapper() {
    return wrapper;
  }

  public Activity getActivity() {
    return activity;
  }

  public void addActivityResultListener(ActivityResultCallback listener) {
    if (!resultListeners.contains(listener)) {
      resultListeners.add(listener);
    }
  }

  public void removeActivityResultListener(ActivityResultCallback listener) {
    resultListeners.remove(listener);
  }

  /** Called by the AIR activity; a listener may remove itself while it is called. */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(resultListeners)) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }
}
