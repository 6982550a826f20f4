package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.SexyActivity;

class PurchaseAdImpl extends AdImpl
{
	PurchaseAdImpl(String adUnitId2)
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
		SexyActivity.adMgr.showPurchaseDialog(adKey);
		notifyOpened();
		notifyClosed();
		return true;
	}

	@Override
	public boolean isLoadedSafe() {
		return true;
	}
}
