/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * An interstitial adapter that the ads SDK loads by class name and drives through these calls.
 */
public interface MediationInterstitialAdapter {
	void requestInterstitialAd(Context context, MediationInterstitialListener listener, Bundle serverParameters,
			MediationAdRequest mediationAdRequest, Bundle mediationExtras);
	void showInterstitial();
	void onDestroy();
	void onPause();
	void onResume();
}
