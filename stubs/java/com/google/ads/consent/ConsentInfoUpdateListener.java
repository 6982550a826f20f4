/* Stand-in for the Consent SDK, which no registry here serves: only what the project calls. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus consentStatus);
	void onFailedToUpdateConsentInfo(String reason);
}
