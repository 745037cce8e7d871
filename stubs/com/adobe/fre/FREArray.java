/*
 * Stand-in for the Adobe AIR runtime's FREArray: an array of FREObjects, null elements allowed.
 */
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {
  /**
   * AIR's FREArray also has setLength; here the length is fixed at newArray.
   */
  private final FREObject[] elements;

  private FREArray(int length) {
    super(null);
    elements = new FREObject[length];
  }

  public static FREArray newArray(int numElements) throws FREWrongThreadException {
    return new FREArray(numElements);
  }

  public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
    return elements.length;
  }

  public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
    return elements[(int) index];
  }

  public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException, FREWrongThreadException {
    elements[(int) index] = value;
  }

  @Override
  public String getAsString() throws FRETypeMismatchException {
    throw new FRETypeMismatchException("FREArray is not a String");
  }

  @Override
  public String toString() {
    return Arrays.toString(elements);
  }
}
