/*
 * Empty subinterface of AndroidActivityWrapper.InputEventCallback that adds no members of its own.
 */
package com.adobe.air;

public interface IAIRFacebookInputEventCallback extends AndroidActivityWrapper.InputEventCallback {};
