/*
 * Custom event named "housead" that loads an AdMobInterstitial flagged as a house ad, enabled only
 * while setParam has set wantHouseAd.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;

import proguard.annotation.Keep;

@Keep
public class AdMobHouseAd extends AdMobCustomEvent
{
	public static final boolean LOG = false;
	public static final boolean LOG_DETAIL = false;

	public AdMobHouseAd()
	{
		mName = "housead";
	}
	
	/**
	 * Set from setParam("WantHouseAd"); while false, every request fails as disabled.
	 */
	static boolean wantHouseAd;
	
	@Override
	public AdImpl CreateAdImpl(String tagName) {
		if (!AdMobInterstitial.isSupported())
			return null;		
		return new AdMobInterstitial(tagName, "", true);
	}
	

	/**
	 * Shared across instances; the first request stores its ad here and adds it to the ad manager,
	 * and later ones reuse and reload it.
	 */
	static AdImpl cachedAd;
	@Override
	public AdImpl StaticAdImplGet() 
	{
		return cachedAd;
	}
	
	@Override
	public boolean StaticAdImplSet(AdImpl adimpl) 
	{
		cachedAd = adimpl;
		return true;
	}
	
	@Override
	public boolean IsEnabled() {
		if (!super.IsEnabled())
			return false;
		
		return wantHouseAd;
	}
	@Override
	public void LogDetail(String string) {
	}
}
