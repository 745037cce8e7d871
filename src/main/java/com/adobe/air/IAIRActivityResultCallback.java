/*
 * Empty subinterface of AndroidActivityWrapper.ActivityResultCallback that adds no members of its
 * own.
 */
package com.adobe.air;

public interface IAIRActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {};
