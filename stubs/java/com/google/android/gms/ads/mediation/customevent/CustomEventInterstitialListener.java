/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onAdClicked();
	void onAdClosed();
	void onAdFailedToLoad(int errorCode);
	void onAdLeftApplication();
	void onAdOpened();
	void onAdLoaded();
}
