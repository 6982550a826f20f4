/* Stand-in for Google Mobile Ads, which no registry here serves: only what the project calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

	/**
	 * Reports completion on the main looper; the stand-in has no adapters to start.
	 */
	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// This status has no adapter map, unlike the SDK's getAdapterStatusMap.
				listener.onInitializationComplete(new InitializationStatus() { });
			}
		});
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}
}
