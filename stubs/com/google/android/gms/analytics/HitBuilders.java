/*
 * Stand-in for Google Analytics' HitBuilders: each builder collects a hit's parameters (hit type
 * "t" and the Measurement Protocol names of the fields set) and build() gives them as a map.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

  public static class EventBuilder {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public EventBuilder() {
      // Keys lack the "&" the library's builders put before each parameter name ("&t", "&ec"), so
      // maps from the two differ.
      params.put("t", "event");
    }

    public EventBuilder setCategory(String category) {
      params.put("ec", category);
      return this;
    }

    public EventBuilder setAction(String action) {
      params.put("ea", action);
      return this;
    }

    public EventBuilder setLabel(String label) {
      params.put("el", label);
      return this;
    }

    public EventBuilder setValue(long value) {
      params.put("ev", Long.toString(value));
      return this;
    }

    public Map<String, String> build() {
      return new LinkedHashMap<String, String>(params);
    }
  }

  public static class ScreenViewBuilder {
    public Map<String, String> build() {
      Map<String, String> params = new LinkedHashMap<String, String>();
      params.put("t", "screenview");
      return params;
    }
  }

  public static class ExceptionBuilder {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ExceptionBuilder() {
      params.put("t", "exception");
    }

    public ExceptionBuilder setDescription(String description) {
      params.put("exd", description);
      return this;
    }

    public Map<String, String> build() {
      return new LinkedHashMap<String, String>(params);
    }
  }
}
