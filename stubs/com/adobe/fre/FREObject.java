/*
 * Stand-in for the Adobe AIR runtime's FREObject: holds a string, an int, a number or a boolean
 * (FREArray and FREBitmapData hold the rest). A getter of another type throws
 * FRETypeMismatchException: a string is never read as a number, and a number with a fraction is
 * no int. An object made from a null string reads as null.
 */
package com.adobe.fre;

/**
 * AIR's FREObject can also get and set ActionScript properties and call methods (getProperty,
 * setProperty, callMethod); this stub only holds a plain value.
 */
public class FREObject {
  private final Object value;

  protected FREObject(Object value) {
    this.value = value;
  }

  public static FREObject newObject(String value) throws FREWrongThreadException {
    return new FREObject(value);
  }

  public static FREObject newObject(int value) throws FREWrongThreadException {
    return new FREObject(value);
  }

  public static FREObject newObject(double value) throws FREWrongThreadException {
    return new FREObject(value);
  }

  public static FREObject newObject(boolean value) throws FREWrongThreadException {
    return new FREObject(value);
  }

  public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
    if (value == null || value instanceof String) {
      return (String) value;
    }
    throw mismatch("String");
  }

  public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
    if (value instanceof Integer) {
      return (Integer) value;
    }
    if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
      return ((Double) value).intValue();
    }
    throw mismatch("int");
  }

  public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
    if (value instanceof Integer || value instanceof Double) {
      return ((Number) value).doubleValue();
    }
    throw mismatch("Number");
  }

  public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    throw mismatch("Boolean");
  }

  private FRETypeMismatchException mismatch(String type) {
    return new FRETypeMismatchException(getClass().getSimpleName() + " holding " + value + " is not a " + type);
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
