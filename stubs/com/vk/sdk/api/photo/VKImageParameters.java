/*
 * Stand-in for the VK Android SDK's VKImageParameters: the file type an image is uploaded as.
 */
package com.vk.sdk.api.photo;

public class VKImageParameters {
  public final String fileType;

  private VKImageParameters(String fileType) {
    this.fileType = fileType;
  }

  public static VKImageParameters pngImage() {
    return new VKImageParameters("png");
  }
}
