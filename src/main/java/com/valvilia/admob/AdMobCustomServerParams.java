/*
 * Custom event named "AdParams" whose AdImpl shows no ad but hands its tag string to the ad
 * manager as server parameters; the answer later arrives through AdMobInterstitial.setParam, which
 * calls NotifyAdParamsResult to mark the pending impl loaded or failed.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.AdMgr;

import proguard.annotation.Keep;

@Keep
public class AdMobCustomServerParams extends AdMobCustomEvent
{
	public static final boolean LOG = false;
	public static final boolean LOG_DETAIL = false;

	public AdMobCustomServerParams()
	{
		mName = "AdParams";
	}
	
	static AdParamsImpl pendingParams;

	@Override
	public AdImpl CreateAdImpl(String tagName) {
		// Example: tag "x" becomes "Redo: true; x" while a show is requested.
		if (AdMgr.showRequested)
			tagName = "Redo: true; " + tagName;
		pendingParams = new AdParamsImpl(tagName);
		return pendingParams;
	}
	
	public static void NotifyAdParamsResult(boolean success)
	{
		AdParamsImpl params = pendingParams;
		pendingParams = null;
		if (params != null)
		{
			if (success) {
				AdMobInterstitial.setCurrentAdName(params.tag);
				params.markLoaded();
			}
			else
				params.failWithErrorCode(0);
		}
	}
	
	@Override
	public boolean IsEnabled() {
		if (!super.IsEnabled())
			return false;
		
		return true;
	}
	@Override
	public void LogDetail(String string) {
	}
}
