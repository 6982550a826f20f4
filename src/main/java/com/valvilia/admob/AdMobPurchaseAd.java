/*
 * Custom event named "purchase" whose PurchaseAdImpl loads at once and, when shown, opens the ad
 * manager's purchase dialog for the tag name; the latest one stays in purchaseAd.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;

import proguard.annotation.Keep;

@Keep
public class AdMobPurchaseAd extends AdMobCustomEvent
{
	public static final boolean LOG = false;
	public static final boolean LOG_DETAIL = false;

	public AdMobPurchaseAd()
	{
		mName = "purchase";
	}
	
	static PurchaseAdImpl purchaseAd;
	
	@Override
	public AdImpl CreateAdImpl(String tagName) {
		purchaseAd = new PurchaseAdImpl(tagName);
		return purchaseAd;
	}
	@Override
	public void LogDetail(String string) {
	}
}
