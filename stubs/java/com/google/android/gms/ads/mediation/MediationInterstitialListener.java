/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {
	void onAdClicked(MediationInterstitialAdapter adapter);
	void onAdClosed(MediationInterstitialAdapter adapter);
	void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);
	void onAdLeftApplication(MediationInterstitialAdapter adapter);
	void onAdOpened(MediationInterstitialAdapter adapter);
	void onAdLoaded(MediationInterstitialAdapter adapter);
}
