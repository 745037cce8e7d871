/*
 * Stand-in for the Adobe AIR runtime's Entrypoints: the package name of the running AIR app.
 */
package com.adobe.air;

public class Entrypoints {
  public static String getPackageName() {
    return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().getPackageName();
  }
}
