/* Stand-in for the Consent SDK, which no registry here serves: only what the project calls. */
package com.google.ads.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * The user's consent state, one per application. The stand-in reaches no consent server and
 * can't place the device, so every update answers UNKNOWN and the location counts as unknown.
 */
public class ConsentInformation {
	private static final WeakHashMap<Context, ConsentInformation> instances = new WeakHashMap<Context, ConsentInformation>();

	final List<String> testDevices = new ArrayList<String>();
	DebugGeography debugGeography;
	ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

	public static synchronized ConsentInformation getInstance(Context context) {
		Context app = context.getApplicationContext();
		ConsentInformation info = instances.get(app);
		if (info == null) {
			info = new ConsentInformation();
			instances.put(app, info);
		}
		return info;
	}

	public void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}

	public void setDebugGeography(DebugGeography geography) {
		debugGeography = geography;
	}

	/**
	 * Answers on the calling thread.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		// publisherIds are ignored and failure is never reported, while the SDK fetches the status
		// from its server.
		listener.onConsentInfoUpdated(consentStatus);
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
