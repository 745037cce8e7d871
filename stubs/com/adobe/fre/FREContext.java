/*
 * Stand-in for the Adobe AIR runtime's FREContext. The activity is the one the host handed to
 * AndroidActivityWrapper; status events are queued on the main thread and then handed to the host.
 */
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

  /** The runtime's side of status events; the host sets it. */
  public interface StatusEventListener {
    void onStatusEvent(FREContext context, String code, String level);
  }

  public static StatusEventListener statusEventListener;

  public abstract Map<String, FREFunction> getFunctions();

  public abstract void dispose();

  public Activity getActivity() {
    return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
  }

  public void dispatchStatusEventAsync(final String code, final String level) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        // With no listener set, the event is dropped; AIR delivers it to ActionScript as a
        // StatusEvent.
        if (statusEventListener != null) {
          statusEventListener.onStatusEvent(FREContext.this, code, level);
        }
      }
    });
  }
}
