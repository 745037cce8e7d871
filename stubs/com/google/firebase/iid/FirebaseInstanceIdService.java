/*
 * Stand-in for Firebase's FirebaseInstanceIdService: the service FirebaseInstanceId starts with an
 * INSTANCE_ID_EVENT intent when the token is new; it calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

  /**
   * Abstract in this stub; Firebase's onTokenRefresh has an empty body to override.
   */
  public abstract void onTokenRefresh();

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && FirebaseInstanceId.INSTANCE_ID_EVENT.equals(intent.getAction())) {
      onTokenRefresh();
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
