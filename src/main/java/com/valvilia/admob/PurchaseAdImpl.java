/*
 * AdImpl that loads at once and, when shown, opens the ad manager's purchase dialog for its tag
 * name, then reports open and close immediately.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.SexyActivity;

class PurchaseAdImpl extends AdImpl
{
	PurchaseAdImpl(String tagName)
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
