/*
 * Holds one ad and starts its loads only when SexyActivity.adMgr reports that it is initialized.
 */
package com.valvilia.sexy;

public class AdRequestListener extends AdListener2 {
	public AdImpl ad;
	
	public void requestLoad(final boolean allowCached) {
		if (!isAdsEnabled())
			return;
		
		final AdImpl theAd = ad;
		if (theAd == null)
			return;
		
		if (!theAd.load(allowCached))
			return;
	}
	
	public static boolean isAdsEnabled() {
		return SexyActivity.adMgr.isInitialized();
	}

	@Override
	public void NotifyAdLoaded(AdImpl ad) {
	}
	
	/**
	 * Schedules the ad's onRetry with the given delay on the UI thread. Nothing happens without an
	 * ad.
	 */
	public void onRetryDelay(final int delayMillis) {
		final AdImpl theAd = ad;
		if (theAd == null)
			return;
		theAd.runOnUi(new Runnable() { public void run() {
			theAd.onRetry(delayMillis);
		}});
	}
}
