/*
 * Stand-in for the VK Android SDK's VKPhotoArray: a list of VKApiPhoto.
 */
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKPhotoArray extends ArrayList<VKApiPhoto> {
}
