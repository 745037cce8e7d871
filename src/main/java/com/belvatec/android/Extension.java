/*
 * Entry point of the AIR native extension: every context request, whatever its type string, gets a
 * new ExtensionContext, while initialize and dispose do nothing.
 */
package com.belvatec.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {
  
  @Override
  public FREContext createContext(String contextType) {
    return new ExtensionContext();
  }

  @Override
  public void dispose() {}

  @Override
  public void initialize() {}
}
