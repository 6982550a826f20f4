/*
 * Gives AdMobCustomEvent one set of notify calls over both AdMob listener kinds. Each constructor
 * sets just one side, so every notify method goes to customListener when the custom-event
 * constructor was used and otherwise to mediationListener, passing the stored adapter.
 */
package com.valvilia.admob;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

class MediationListenerWrapper
{
	MediationInterstitialAdapter mediationAdapter;
	MediationInterstitialListener mediationListener;
	CustomEventInterstitialListener customListener;
	
	/**
	 * Adapter path: the adapter is passed back as the first argument of every callback.
	 */
	MediationListenerWrapper(MediationInterstitialListener interstitialListener, MediationInterstitialAdapter interstitialAdapter)
	{
		mediationListener = interstitialListener;
		mediationAdapter = interstitialAdapter;
	}

	/**
	 * Custom-event path: leaves mediationListener and mediationAdapter null.
	 */
	MediationListenerWrapper(CustomEventInterstitialListener interstitialListener)
	{
		customListener = interstitialListener;
	}
	
	public void notifyClicked() {
		if (customListener != null)
			customListener.onAdClicked();
		else
			mediationListener.onAdClicked(mediationAdapter);
	}
	
	public void notifyClosed() {
		if (customListener != null)
			customListener.onAdClosed();
		else
			mediationListener.onAdClosed(mediationAdapter);
	}
	/**
	 * The error code reaches either listener kind unchanged.
	 */
	public void notifyFailedToLoad(int errorCode) {
		if (customListener != null)
			customListener.onAdFailedToLoad(errorCode);
		else
			mediationListener.onAdFailedToLoad(mediationAdapter, errorCode);
	}

	public void notifyLeftApplication() {
		if (customListener != null)
			customListener.onAdLeftApplication();
		else
			mediationListener.onAdLeftApplication(mediationAdapter);
	}

	public void notifyOpened() {
		if (customListener != null)
			customListener.onAdOpened();
		else
			mediationListener.onAdOpened(mediationAdapter);
	}
	
	public void notifyLoaded() {
		if (customListener != null)
			customListener.onAdLoaded();
		else
			mediationListener.onAdLoaded(mediationAdapter);
	}
	
}
