/*
 * AdImpl with no ad behind it: loading succeeds at once, and showing reports open then close and
 * returns true.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;

class NullAdImpl extends AdImpl
{
	NullAdImpl(String tagName)
	{
		adKey = tagName;
	}
    
	String adKey;
	
	@Override
	public void onLoad(boolean allowCached) {
		markLoaded();
	}

	@Override
	public boolean doShow() {
		notifyOpened();
		notifyClosed();
		return true;
	}

	@Override
	public boolean isLoadedSafe() {
		return true;
	}
}
