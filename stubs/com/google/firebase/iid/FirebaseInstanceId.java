/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid): gives this install's push token,
 * made once and kept in the SharedPreferences of the default FirebaseApp's context. When the token
 * is new it tells the app's FirebaseInstanceIdService with an INSTANCE_ID_EVENT intent.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
  static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
  private static final String PREFERENCES = "com.google.firebase.iid";
  private static final String TOKEN = "token";

  private final Context context;

  private FirebaseInstanceId(Context context) {
    this.context = context;
  }

  public static FirebaseInstanceId getInstance() {
    return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
  }

  public synchronized String getToken() {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String token = preferences.getString(TOKEN, null);
    if (token == null) {
      // A random UUID made on the device in this stub; Firebase's token comes from its servers,
      // and its getToken can give null while one is being fetched.
      token = UUID.randomUUID().toString();
      preferences.edit().putString(TOKEN, token).commit();
      context.startService(new Intent(INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
    }
    return token;
  }
}
