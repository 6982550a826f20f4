package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;

class NullAdImpl extends AdImpl
{
	NullAdImpl(String adUnitId2)
	{
		adKey = adUnitId2;
	}
    
	String adKey;
	
	@Override
	public void onLoad(boolean more) {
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
