/*
 * Stand-in for Google Analytics' StandardExceptionParser: describes an uncaught exception for an
 * exception hit as the exception, where it was thrown and the thread's name.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

  public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
  }

  /**
   * Describes the exception thrown and its own first frame, unlike the library, which looks for
   * the root cause and a frame in the app's packages.
   */
  public String getDescription(String threadName, Throwable t) {
    StackTraceElement[] trace = t.getStackTrace();
    String where = trace.length > 0 ? " (@" + trace[0] + ")" : "";
    return t + where + " {" + threadName + "}";
  }
}
