/*
 * Stand-in for the Adobe AIR runtime's FREBitmapData: a width, a height and 32-bit pixels in the
 * runtime's byte order (blue, green, red, alpha), readable between acquire and release.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
  private final int width;
  private final int height;
  private final ByteBuffer bits;
  private boolean acquired;

  private FREBitmapData(int width, int height, ByteBuffer bits) {
    super(null);
    this.width = width;
    this.height = height;
    this.bits = bits;
  }

  /** Every pixel is the given color, 0xAARRGGBB. */
  public static FREBitmapData newBitmapData(int width, int height, int argb) throws FREWrongThreadException {
    // AIR's newBitmapData takes a transparency flag and a Byte[] fill color instead of one int.
    ByteBuffer bits = ByteBuffer.allocate(width * height * 4);
    for (int i = 0; i < width * height; i++) {
      bits.put((byte) argb).put((byte) (argb >> 8)).put((byte) (argb >> 16)).put((byte) (argb >>> 24));
    }
    bits.rewind();
    return new FREBitmapData(width, height, bits);
  }

  public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
    acquired = true;
  }

  public void release() throws FREInvalidObjectException, FREWrongThreadException {
    acquired = false;
  }

  public int getWidth() throws FREInvalidObjectException, FREWrongThreadException {
    checkAcquired();
    return width;
  }

  public int getHeight() throws FREInvalidObjectException, FREWrongThreadException {
    checkAcquired();
    return height;
  }

  public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException {
    checkAcquired();
    bits.rewind();
    return bits;
  }

  private void checkAcquired() throws FREInvalidObjectException {
    if (!acquired) {
      throw new FREInvalidObjectException("FREBitmapData read before acquire");
    }
  }

  @Override
  public String getAsString() throws FRETypeMismatchException {
    throw new FRETypeMismatchException("FREBitmapData is not a String");
  }
}
