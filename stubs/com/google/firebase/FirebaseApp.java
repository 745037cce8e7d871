/*
 * Stand-in for Firebase's FirebaseApp: the default app, which keeps the application context and
 * the options it was initialised with. Initialising again replaces it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
  private static FirebaseApp defaultApp;

  private final Context applicationContext;
  private final FirebaseOptions options;

  private FirebaseApp(Context applicationContext, FirebaseOptions options) {
    this.applicationContext = applicationContext;
    this.options = options;
  }

  public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
    // Replaces any default app in this stub; Firebase's initializeApp throws IllegalStateException
    // when a default app already exists.
    defaultApp = new FirebaseApp(context.getApplicationContext(), options);
    return defaultApp;
  }

  public static synchronized FirebaseApp getInstance() {
    if (defaultApp == null) {
      throw new IllegalStateException("Default FirebaseApp is not initialized");
    }
    return defaultApp;
  }

  public Context getApplicationContext() {
    return applicationContext;
  }
}
