/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings that apply to every later request; the stand-in keeps the test device ids.
 */
public class RequestConfiguration {
	/**
	 * Unlike the SDK class, it keeps only test device ids, with no content-rating settings.
	 */
	final List<String> testDeviceIds;

	RequestConfiguration(List<String> testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	public static class Builder {
		private List<String> testDeviceIds = new ArrayList<String>();

		public Builder setTestDeviceIds(List<String> ids) {
			testDeviceIds = new ArrayList<String>(ids);
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(testDeviceIds);
		}
	}
}
