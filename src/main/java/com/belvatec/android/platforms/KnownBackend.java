/*
 * Each constant holds one backend instance, created during enum initialization.
 */
package com.belvatec.android.platforms;

public enum KnownBackend {
	GOOGLEPLAY(new GooglePlay()),
	;
	
	public AbstractBackend backend;
	KnownBackend(AbstractBackend createBackend)
	{
		backend = createBackend;
	}
}
