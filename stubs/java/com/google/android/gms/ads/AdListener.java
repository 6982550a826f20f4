/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads;

/**
 * Ad events; each does nothing unless overridden.
 */
public abstract class AdListener {
	public void onAdClosed() { }
	public void onAdFailedToLoad(int errorCode) { }
	public void onAdLeftApplication() { }
	public void onAdLoaded() { }
	public void onAdOpened() { }
}
