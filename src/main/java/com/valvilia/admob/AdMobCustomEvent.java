/*
 * Plugs the app's own ad objects into AdMob mediation as an interstitial custom event. AdMob calls
 * one of the two requestInterstitialAd overloads, which wrap its listener, check enablement and
 * post requestInterstitialAdDo to the UI thread. That method reuses a cached AdImpl or builds one,
 * points it back at this object and loads it. The AdImpl then reports through the Notify
 * overrides, which hop to the UI thread and forward to the wrapped listener. Subclasses supply the
 * AdImpl through CreateAdImpl and may cache it through the StaticAdImpl hooks, whose base versions
 * create and cache nothing.
 */
package com.valvilia.admob;

import android.content.Context;
import android.os.Bundle;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.AdListener2;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.Logger;
import com.valvilia.sexy.SexyActivity;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.HashMap;

import proguard.annotation.Keep;

public class AdMobCustomEvent extends AdListener2 implements MediationInterstitialAdapter, CustomEventInterstitial
{
	public static final boolean LOG = false;
	public static final boolean LOG_DETAIL = false;
	
	public String mName = "";
	/**
	 * Shared by every subclass and instance, filled by StaticAdImplSet whenever StaticAdImplGetKey
	 * yields a key.
	 */
	public static HashMap<String, AdImpl> mStaticAdImplMap = new HashMap<String, AdImpl>();
	public static HashMap<String, Integer> mStaticAdImplCountMap = new HashMap<String, Integer>();
	
	/**
	 * Set by onDestroy; only the two load-result callbacks check it, so click, open and close
	 * still reach the listener afterwards.
	 */
	public boolean mDestroyed = false;

	public AdImpl mAdImpl;
	
	public MediationListenerWrapper mListener;

	/**
	 * The base version yields null, which requestInterstitialAdDo reports as a load failure with
	 * code 0.
	 */
	public AdImpl CreateAdImpl(String tagName) {
		return null;
	}
	public AdImpl CreateAdImpl(String tagName, MediationAdRequest mediationAdRequest) {
		return CreateAdImpl(tagName);
	}
	public AdImpl StaticAdImplGet() {
		return null;
	}
	/**
	 * Returning null makes StaticAdImplGet and StaticAdImplSet fall back to their key-less
	 * variants.
	 */
	public String StaticAdImplGetKey(Bundle bundle) {
		return null;
	}
	public boolean StaticAdImplSet(AdImpl adimpl) {
		return false;
	}
	/**
	 * Chosen over the tag-name overloads whenever server parameters are present; the base version
	 * yields null.
	 */
	public AdImpl CreateAdImpl(Bundle bundle) {
		return null;
	}
	public AdImpl CreateAdImpl(Bundle bundle, MediationAdRequest mediationAdRequest) {
		return CreateAdImpl(bundle);
	}
	public boolean IsEnabled() {
		return true;
	}
	/**
	 * Final, so subclasses change enablement through the no-argument IsEnabled; the bundle is not
	 * consulted.
	 */
	public final boolean IsEnabled(Bundle bundle) {
		if (!IsEnabled())
			return false;
		
		
		return true;
	}
	public void LogDetail(String string) {
	}
	
	@Override
	public void NotifyAdClicked(final AdImpl adImpl) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.notifyClicked();
			}
		});
	}

	@Override
	public void NotifyAdClosed(final AdImpl adImpl) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.notifyClosed();
			}
		});
	}

	@Override
	public void NotifyAdLeftApplication(final AdImpl adImpl) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.notifyLeftApplication();
			}
		});
	}

	@Override
	public void NotifyAdOpened(final AdImpl adImpl, final boolean fullscreen) {
		AdMgr.displayedTag = mName;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
				{
					// Copies the fullscreen flag onto the active AdMobInterstitial, if the ad
					// manager's active impl is one, before telling the listener.
					AdMobInterstitial currentAd = AdMobInterstitial.currentAd();
					if (currentAd != null)
						currentAd.isFullscreen = fullscreen;
					mListener.notifyOpened();
				}
			}
		});
	}

	@Override
	public void NotifyAdFailedToLoad(final AdImpl adImpl, final int errorCode, String errorDesc) {
		// Once destroyed, load failures are dropped without touching the listener.
		if (mDestroyed)
			return;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.notifyFailedToLoad(errorCode);
			}
		});		
	}

	@Override
	public void NotifyAdLoaded(final AdImpl adImpl) {
		if (mDestroyed)
			return;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Stamps this event's name and the time into AdMobInterstitial's shared state,
				// which its markLoaded uses to pick the tag it reports.
				AdMobInterstitial.setCurrentAdName(mName);
				if (mListener != null)
				{
					mListener.notifyLoaded();
				}
			}
		});
	}

	@Override
	@Keep
	public void onDestroy() {
		mDestroyed  = true;
	}

	@Override
	@Keep
	public void onPause() {
	}

	@Override
	@Keep
	public void onResume() {
	}

	@Override
	@Keep
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String tagName,
			final MediationAdRequest mediationAdRequest, final Bundle customEventExtras)
	{
		// Taken from the global ad manager rather than the passed context; it must be set before
		// the disabled path, since NotifyAdFailedToLoad posts to it.
		mActivity = SexyActivity.adMgr.mActivity;
		mListener = new MediationListenerWrapper(listener);
		if (!IsEnabled())
		{
			NotifyAdFailedToLoad(mAdImpl, 1, "Event Disabled");
			return;
		}
		final String key = tagName;
		mActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				requestInterstitialAdDo(key, null, mediationAdRequest, customEventExtras);
			}
		});
	}

	@Override
	@Keep
	public void requestInterstitialAd(Context context,
			MediationInterstitialListener mediationListener,
			final Bundle serverParameter,
			final MediationAdRequest mediationAdRequest, final Bundle customEventExtras)
	{
		mActivity = SexyActivity.adMgr.mActivity;
		// The adapter-style listener needs this object passed back on every callback, so the
		// wrapper keeps it.
		mListener = new MediationListenerWrapper(mediationListener, this);
		if (!IsEnabled(serverParameter))
		{
			NotifyAdFailedToLoad(mAdImpl, 1, "Adapter Disabled");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				requestInterstitialAdDo(null, serverParameter, mediationAdRequest, customEventExtras);
			}
		});
	}
	
	/**
	 * Example: a house-ad request without server parameters finds cachedAd null, builds the ad
	 * from the tag name, caches it, adds it to the ad manager and loads it; the next request finds
	 * the cached ad, sets needInit, skips AddChild and just reloads it.
	 */
	public void requestInterstitialAdDo(String key, Bundle serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras)
	{
		// Reuse a cached implementation when one exists for these parameters.
		boolean needInit = false;
		mAdImpl = StaticAdImplGet(serverParameter);
		if (mAdImpl != null)
			needInit = true;
		try {
			if (mAdImpl == null) {
				if (serverParameter != null)
				{
					mAdImpl = CreateAdImpl(serverParameter, mediationAdRequest);
				} else if (key != null)
				{
					mAdImpl = CreateAdImpl(key, mediationAdRequest);	
				} else
				{
					mAdImpl = CreateAdImpl("", mediationAdRequest);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		if (mAdImpl == null) {
			NotifyAdFailedToLoad(mAdImpl, 0, "CreateAdImpl failed.");
			return;
		}
		// A reused impl would otherwise keep reporting to the event object that first created it.
		mAdImpl.listener = this;
		if (!needInit && StaticAdImplSet(mAdImpl, serverParameter)) {
			SexyActivity.adMgr.AddChild(mAdImpl);
		}
		mAdImpl.load(false);
	}
	
	@Override
	@Keep
	public void showInterstitial() {
		// Either failure is reported as a load failure with code 0 followed by a close.
		if (mAdImpl == null)
		{
			NotifyAdFailedToLoad(mAdImpl, 0, "mAdImpl==null.");
			NotifyAdClosed(mAdImpl);
		} else if (!mAdImpl.show())
		{
			NotifyAdFailedToLoad(mAdImpl, 0, "AdShow() returned false.");
			NotifyAdClosed(mAdImpl);			
		}
	}

	/**
	 * A key with no map entry returns null without trying the key-less StaticAdImplGet.
	 */
	public final AdImpl StaticAdImplGet(Bundle serverParameter) {
		if (serverParameter  != null)
		{
			String key = StaticAdImplGetKey(serverParameter);
			if (key != null)
				return mStaticAdImplMap.get(key);
		}
		return StaticAdImplGet();
	}

	/**
	 * True means the impl was stored and should be added to the ad manager; a keyed store returns
	 * true even if it replaced an entry.
	 */
	public final boolean StaticAdImplSet(AdImpl adImpl, Bundle serverParameter)
	{
		if (serverParameter != null)
		{
			String key = StaticAdImplGetKey(serverParameter);
			if (key != null)
			{
				mStaticAdImplMap.put(key, adImpl);
				return true;
			}
		}
		return StaticAdImplSet(adImpl);
	}

}
