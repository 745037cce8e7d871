/*
 * Stand-in for Google Analytics' ExceptionReporter: an uncaught exception handler that sends an
 * exception hit, described by its exception parser, through its tracker, then hands the crash on
 * to the handler it wraps.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
  private final Tracker tracker;
  private final Thread.UncaughtExceptionHandler wrapped;
  private StandardExceptionParser parser;

  public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler wrapped, Context context) {
    this.tracker = tracker;
    this.wrapped = wrapped;
    this.parser = new StandardExceptionParser(context, null);
  }

  public void setExceptionParser(StandardExceptionParser parser) {
    this.parser = parser;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable t) {
    // Sends the hit without marking it fatal, unlike the library's reporter, which sets the fatal
    // flag on crash hits.
    tracker.send(new HitBuilders.ExceptionBuilder()
        .setDescription(parser.getDescription(thread.getName(), t)).build());
    if (wrapped != null) {
      wrapped.uncaughtException(thread, t);
    }
  }
}
