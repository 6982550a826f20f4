/*
 * Wraps a Google Mobile Ads InterstitialAd as an AdImpl: onLoad builds and loads a fresh
 * InterstitialAd on the UI thread, adListener maps the SDK callbacks onto the AdImpl load, fail
 * and notify methods, and doShow shows it. The static currentAdName and lastAdTime are shared with
 * the custom events and decide which tag a loaded ad reports. Static requestAd helpers install an
 * instance into the ad manager, and setParam relays control messages to the custom events.
 */
package com.valvilia.admob;

import android.os.Build;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.GlobalState;
import com.valvilia.sexy.SexyActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

/**
 * AdImpl backed by an AdMob InterstitialAd. setParam also carries control messages for the custom
 * events.
 */
public class AdMobInterstitial extends AdImpl implements OnInitializationCompleteListener
{
	/**
	 * Cleared by the first initializeSdk call, so MobileAds.initialize runs once per process.
	 */
	public static boolean initPending = true;
	static boolean initialized;
	public static boolean testMode;
	public String serverParams;
	public String adUnitId;
	/**
	 * Name of the custom event that last claimed the slot; with lastAdTime, in uptime
	 * milliseconds, markLoaded treats it as stale after 1000 ms.
	 */
	public static String currentAdName = "";
	public static long lastAdTime;
	public boolean isHouseAd = false;
	
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
			// Clearing the field makes doShow return false until the next load.
			interstitial = null;
			notifyClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			interstitial = null;
			failWithErrorCode(errorCode);
		}

		@Override
		public void onAdLeftApplication() {
			notifyLeftApp();
		}

		@Override
		public void onAdLoaded() {
			// Ignored while interstitial is null, for example after a close cleared it.
			if (interstitial != null)
				markLoaded();
		}

		@Override
		public void onAdOpened() {
			notifyOpened();
		}
	};

	public AdMobInterstitial(String unitId, String params, boolean housead)
	{
		adUnitId = unitId;
		serverParams = params;
		isHouseAd = housead;
		// tag holds only a label; the AdMob unit id is adUnitId.
		tag = isHouseAd ? "housead" : "admob";
	}

	InterstitialAd interstitial;

	@Override
	public void onLoad(boolean allowCached) {
		// Clears the reference and any claimed name at once; the new InterstitialAd is created
		// later on the UI thread.
		interstitial = null;
		currentAdName = "";
		runOnUi(new Runnable() {
			public void run() {
				if (interstitial == null) {
					interstitial = new InterstitialAd(mActivity);
					interstitial.setAdUnitId(adUnitId);
					interstitial.setAdListener(adListener);
				}
				AdRequest.Builder builder = new AdRequest.Builder();
				configureTestDevices(builder);
				interstitial.loadAd(builder.build());
			}
			
		});
	}

	@Override
	public boolean isLoaded() {
		return super.isLoaded();
	}

	@Override
	public boolean setParam(String command, int value) {
		// Carries the custom events' control messages. For "AdServerParamsResult", 1 means the
		// params request succeeded, anything else means failure.
		if (command.equals("AdServerParamsResult")) {
			AdMobCustomServerParams.NotifyAdParamsResult(value == 1);
			return true;
		}
		if (command.equals("WantHouseAd")) {
			AdMobHouseAd.wantHouseAd = value != 0;
			return true;
		}
		return false;
	}

	@Override
	public boolean doShow() {
		// Captured locally so a close that clears the field cannot take the ad away from the
		// posted runnable.
		final InterstitialAd ad = interstitial;
		if (ad == null)
			return false;
		// Reset here; NotifyAdOpened in AdMobCustomEvent sets it from the opener's report.
		isFullscreen = false;
		AdMgr.displayedTag = isHouseAd ? "housead" : "admob";
		runOnUi(new Runnable() {
			public void run() {
				ad.show();
			}
		});
		return true;
	}

	
	public void configureTestDevices(AdRequest.Builder builder) {
		// Applies a global request configuration listing the test device ids; outside test mode
		// nothing is changed.
		if (testMode) {
			List<String> testDevicesList = Arrays.asList("15AF9787267776C5442AE3A5E8B19902",
							"4ADED2955656069566FE86BEA1162343",
							"EE9AF26F33E72FF94763F6284C6C706F",
							"BC4462FE1EE10EE5D7AA3A069BA7A082");
			RequestConfiguration.Builder configurationBuilder = new RequestConfiguration.Builder();
			configurationBuilder.setTestDeviceIds(testDevicesList);
			RequestConfiguration configuration = configurationBuilder.build();
			MobileAds.setRequestConfiguration(configuration);
		}
	}

	public void initializeSdk() {
   	 	if (!initPending)
   	 		return;
   	 	initPending = false;
		MobileAds.initialize(mActivity, this);
	}
    
    public static void requestAdImpl(String adUnitId, String serverParams, boolean isHouseAd) {
    	AdMgr adMgr = SexyActivity.adMgr;
		if (!isSupported())
			return;
    	// An impl is installed only over a placeholder; an existing one is kept.
    	if (adMgr.isPlaceholder()) {
    		adMgr.setAdImpl(new AdMobInterstitial(adUnitId, serverParams, isHouseAd));
    	}
	}
    
    public static void requestAdByPlatform(String phoneAdUnitId, String tabletAdUnitId, String serverParams, boolean isHouseAd) {
    	if (GlobalState.isPhone())
    		requestAdImpl(phoneAdUnitId, serverParams, isHouseAd);
    	else
    		requestAdImpl(tabletAdUnitId, serverParams, isHouseAd);
    }

    public static void requestAdWithDefault(String phoneAdUnitId, String tabletAdUnitId, String serverParams) {
    	requestAdByPlatform(phoneAdUnitId, tabletAdUnitId, serverParams, false);
    }
    
	public static AdMobInterstitial currentAd()
	{
		AdImpl ad = SexyActivity.adMgr.getActiveAdImpl();
		return ad instanceof AdMobInterstitial ? (AdMobInterstitial) ad : null;
	}
	
	public static boolean isSupported()
	{
		return Build.VERSION.SDK_INT >= 9;
	}
	
	@Override
	public boolean canRetry() {
		return true;
	}
	
	@Override
	public void markLoaded() {
		// While the "AdParams" event holds the slot, a non-house load halts instead of completing.
		// Otherwise the name is kept if set within the last 1000 ms, else replaced: "housead" set
		// at 5000 ms is kept at 5600 ms, but a regular ad finishing at 6200 ms reports "admob".
		if (!isHouseAd && currentAdName.equals("AdParams")) {
			interstitial = null;
			fail(0, "Halt");
			return;
		}
		if (currentAdName.length() == 0
			|| SexyActivity.getUptimeMillis() - lastAdTime > 1000)
		{
			setCurrentAdName(isHouseAd ? "housead" : "admob");
		}
		AdMgr.lastAdTag = AdMobInterstitial.currentAdName;
		super.markLoaded();
	}

    @Override
    public void onCreate(SexyActivity activity) {
    	super.onCreate(activity);
    	
    	initializeSdk();
    }
    
	@Override
	public void onInitializationComplete(InitializationStatus status) {
		initialized = true;
	}

	public static void setCurrentAdName(String name) {
		currentAdName = name;
		lastAdTime = SexyActivity.getUptimeMillis();
	}
}
