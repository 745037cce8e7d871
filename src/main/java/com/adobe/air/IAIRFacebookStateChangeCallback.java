/*
 * Empty subinterface of AndroidActivityWrapper.StateChangeCallback that adds no members of its
 * own.
 */
package com.adobe.air;

public interface IAIRFacebookStateChangeCallback extends AndroidActivityWrapper.StateChangeCallback {};
