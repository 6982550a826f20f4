/* Stand-in for the Consent SDK, which no registry here serves: only what the project calls. */
package com.google.ads.consent;

public enum DebugGeography {
	/**
	 * Only EEA, where the SDK also has DEBUG_GEOGRAPHY_DISABLED and DEBUG_GEOGRAPHY_NOT_EEA.
	 */
	DEBUG_GEOGRAPHY_EEA
}
