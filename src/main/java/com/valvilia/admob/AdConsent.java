/*
 * Requests ad consent status and the advertising ID on background threads and reports both to the
 * ad manager. start registers an instance as the ad manager's listener only when the SDK level is
 * at least 14. onEnter starts the consent query and onExit starts the ID lookup. Each request is
 * guarded by an AtomicBoolean that is cleared when the request completes, so calls made while one
 * is running are dropped.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdComponent;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.GlobalState;
import com.valvilia.sexy.SexyActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdConsent extends AdComponent implements ConsentInfoUpdateListener {
	/**
	 * When set before onEnter, the consent query also forces the EEA debug geography.
	 */
	public static boolean testMode = false;
	
	public AdConsent(String inId) {
		publisherId = inId;
	}

	public static void start(String inId) {
		AdMgr adMgr = SexyActivity.adMgr;
		if (!AdConsent.isSupported()) {
			return;
		}

		adMgr.setListener(new AdConsent(inId));
	}
	
	private void addTestDevices() {
		consentInfo.addTestDevice("");
		consentInfo.addTestDevice("");
		consentInfo.addTestDevice("");
		consentInfo.addTestDevice("");
		
		consentInfo.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
	}
	
	public static boolean isSupported() {
		return GlobalState.sdkVersion >= 14;
	}

	@Override
	public void onEnter() {
		// Only one consent request runs at a time; an onEnter before either consent callback
		// returns here.
		if (!consentRequested.compareAndSet(false, true)) {
			return;
		}
		
		// Fetched once, then reused by later requests and by onConsentInfoUpdated.
		if (consentInfo == null) {
			consentInfo = ConsentInformation.getInstance(adMgr.mActivity);
		}

		if (AdConsent.testMode) {
			addTestDevices();
		}
		
		final AdConsent consent = this;
		
		SexyActivity.startSafeThread(new Runnable() {
			@Override
			public void run() {
				String[] ids = { publisherId };
				consentInfo.requestConsentInfoUpdate(ids, consent);
			}});
	}
	
	AtomicBoolean adIdRequested = new AtomicBoolean(false);
	
	@Override
	public void onExit() {
		if (! adIdRequested.compareAndSet(false, true)) {
			return;
		}
		
		SexyActivity.startSafeThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reports status 1 with the ID and 1 or 0 for limited ad tracking; any
					// exception reports status -1 instead.
					AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(adMgr.mActivity);
					adMgr.notifyAdvertisingId(1, idInfo.getId(), idInfo.isLimitAdTrackingEnabled() ? 1 : 0);					
				} catch (Exception err) {
					adMgr.notifyAdvertisingId(-1, "", 0);
				}
				// Cleared after either outcome so a later onExit can fetch the ID again.
				adIdRequested.set(false);
			}});
	}
	
	public String publisherId;
	public ConsentInformation consentInfo;
	AtomicBoolean consentRequested = new AtomicBoolean(false);

	/**
	 * Called when consent information has been successfully updated.
	 */
	@Override
	public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		// Result is 1 when the request location is in the EEA or unknown, otherwise 0.
		boolean requiresConsent = consentInfo.isRequestLocationInEeaOrUnknown();
		consentRequested.set(false);

		adMgr.notifyConsentResult(requiresConsent ? 1 : 0);
	}

	/**
	 * Called when consent information update has failed.
	 */
	@Override
	public void onFailedToUpdateConsentInfo(String errorDescription) {
		// The flag is cleared before reporting -1, so a later onEnter can retry.
		consentRequested.set(false);
		adMgr.notifyConsentResult(-1);
	}
}
