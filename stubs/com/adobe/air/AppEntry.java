/*
 * Stand-in for the Adobe AIR runtime's activity: forwards its activity results to the
 * AndroidActivityWrapper's listeners, as AIR does.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

public class AppEntry extends Activity {
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
  }
}
