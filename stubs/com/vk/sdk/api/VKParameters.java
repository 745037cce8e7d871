/*
 * Stand-in for the VK Android SDK's VKParameters: the named parameters of a VK API request.
 */
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
}
