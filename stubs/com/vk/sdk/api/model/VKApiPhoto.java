/*
 * Stand-in for the VK Android SDK's VKApiPhoto: a photo already uploaded to VK, by its id.
 */
package com.vk.sdk.api.model;

public class VKApiPhoto {
  public final String id;

  public VKApiPhoto(String id) {
    this.id = id;
  }
}
