/*
 * Drives AdMgr as the engine and the ads SDK do and checks the engine calls that result. Because
 * AdMgr, its state and its debug strings are static, init resets adState and the impl list before
 * InitAds, and tidy clears the debug strings after each test. Waterfalls are built from Kid ads
 * whose load fails, succeeds or never answers, and idle advances the main looper clock so posted
 * timeouts and loads run.
 */
package com.valvilia.sexy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.valvilia.admob.*;
import com.valvilia.matcher.MatcherGoogle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/** Ads as the engine and the ads SDK drive them: AdMgr's @Keep calls, the waterfall, the custom events. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	static AdMgr m = SexyActivity.adMgr;
	MatcherGoogle a;

	/** A waterfall child: mode 0 never answers, 1 fails, 2 loads. */
	static class Kid extends AdImpl {
		int mode;
		Kid(String tag, int mode) { this.tag = tag; this.mode = mode; }
		@Override public void onLoad(boolean c) {
			if (mode == 1) fail(3, "x");
			if (mode == 2) markLoaded();
		}
	}

	@After
	public void tidy() {
		// Clearing these keeps a filter set in one test from stopping waterfall timeouts in the
		// next.
		AdMgr.debugPrefix = AdMgr.debugFilter = "";
	}

	void init() {
		a = EngineLog.launch();
		AdMgr.adState.set(0);
		m.adImpl = null;
		m.adImpls.clear();
		assertTrue(m.AdSetParam("InitAds", 0));
		assertTrue(EngineLog.await(a, "NativeAdNotifyAdsInited 1"));
	}

	static void idle(int s) {
		// Runs every main-looper task due within s seconds; idle(0) runs only tasks that are
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	AdWaterfall waterfall(AdImpl... kids) {
		AdWaterfall w = new AdWaterfall();
		m.adImpl = null;
		// The waterfall is set first, and the kids set after it end up in its ads list, which is
		// why w.ads.get(3) can be read.
		m.setAdImpl(w);
		for (AdImpl k : kids)
			m.setAdImpl(k);
		m.AdLoad(true);
		idle(0);
		return w;
	}

	@Test
	public void initAdsSetsTheInterstitialAndTellsTheEngine() {
		AdMgr.adState.set(0);
		AdImpl ad = new AdImpl();
		ad.loaded = true;
		m.adImpl = ad;
		m.AdLoad(true);
		// Before InitAds, even an ad already marked loaded cannot load, report ready or show.
		assertFalse(ad.loading || m.AdReady() || m.AdShow());
		init();
		assertTrue(m.adImpl instanceof AdMobInterstitial);
	}

	@Test
	public void loadAndShowReachTheEngine() {
		init();
		m.AdLoad(true);
		assertTrue(EngineLog.await(a, "NativeAdNotifyLoaded \"admob\""));
		assertTrue(m.AdReady());
		assertTrue(m.AdShow());
		assertTrue(EngineLog.await(a, "NativeAdNotifyFinished"));
		List<String> c = EngineLog.calls();
		int shown = c.indexOf("NativeAdNotifyDisplayed 0 \"admob\"");
		// The displayed notice must come before the finished notice.
		assertTrue(c.toString(), shown >= 0 && shown < c.indexOf("NativeAdNotifyFinished"));
		// A shown ad is used up, so a second show fails.
		assertFalse(m.AdShow());
	}

	@Test
	public void commandsTakeTheirBranches() {
		init();
		AdConsent.start("");
		assertTrue(m.AdSetParam("CheckNeedConsent", 0) && m.AdSetParam("", 0));
		assertTrue(EngineLog.await(a, "NativeAdNotifyConsentServerResult 1"));
		assertTrue(EngineLog.await(a, "NativeAdNotifyAdvertisingIdResult -1 \"\" 0"));
		AdImpl ad = m.adImpl;
		m.adImpl = null;
		assertTrue(m.AdSetParam("SetAdImpl", 0));
		// Index 0 reselects the first registered impl; index 5 is out of range and returns false.
		assertSame(ad, m.adImpl);
		assertFalse(m.AdSetParam("SetAdImpl", 5));
		assertTrue(m.AdSetParam("NeedConsent", 1) && AdMgr.needConsent);
		assertTrue(m.AdSetParam("NeedConsent", 0) && !AdMgr.needConsent);
		assertTrue(m.AdSetParam("WantHouseAd", 0) && m.AdSetParam("AdServerParamsResult", 0));
		assertFalse(m.AdSetParam("Unknown", 1));
		final int[] got = {0, 0};
		SceneMgrJNI scenes = SexyActivity.sceneMgr;
		// sceneMgr is static, so the original is restored in finally, and later tests see it even
		// if the assertion fails.
		SexyActivity.sceneMgr = new SceneMgrJNI() {
			public void refresh(boolean force) { got[0]++; }
			public void click(int id) { got[1] = id; }
		};
		try {
			assertTrue(m.AdSetParam("NativeAdRefresh", 0) && m.AdSetParam("NativeAdClick", 4));
		} finally {
			SexyActivity.sceneMgr = scenes;
		}
		// One refresh was counted, and the click passed id 4 through.
		assertArrayEquals(new int[] {1, 4}, got);
		m.adImpl = null;
		// With no ad impl, WantHouseAd returns false.
		assertFalse(m.AdSetParam("WantHouseAd", 0));
	}

	@Test
	public void debugFilterSetsPrefixAndStopsTheWaterfallTimeout() {
		init();
		m.AdSetDebugFilter("pre:filter");
		// Text before the colon becomes the prefix and text after it the filter; without a colon,
		// the prefix is "".
		assertEquals("pre filter", AdMgr.debugPrefix + " " + AdMgr.debugFilter);
		waterfall(new Kid("silent", 0), new Kid("late", 2));
		idle(10);
		EngineLog.flush(a);
		// With a filter set, the silent first ad is never timed out, so "late" never gets a turn.
		assertFalse(EngineLog.calls().contains("NativeAdNotifyLoaded \"late\""));
		m.AdSetDebugFilter("abc");
		assertEquals(" abc", AdMgr.debugPrefix + " " + AdMgr.debugFilter);
	}

	@Test
	public void waterfallTriesItsAdsInTurn() {
		init();
		AdWaterfall w = waterfall(new Kid("fails", 1), new Kid("silent", 0), new Kid("ok", 2), new Kid("next", 2));
		idle(10);
		// "fails" moves on at once, "silent" is dropped after the timeout, and "ok" loads; so
		// "next" at index 3 is never loaded.
		assertTrue(EngineLog.await(a, "NativeAdNotifyLoaded \"ok\""));
		assertFalse(w.ads.get(3).loaded);
		// When every child fails or stays silent, the waterfall reports "No Fill".
		waterfall(new Kid("fails", 1), new Kid("silent", 0));
		idle(10);
		assertTrue(EngineLog.await(a, "NativeAdNotifyFailed \"No Fill\""));
	}

	@Test
	public void customEventsAnswerTheAdsSdk() {
		init();
		AdMgr.showRequested = false;
		StringBuilder heard = new StringBuilder();
		Object l = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {CustomEventInterstitialListener.class, MediationInterstitialListener.class},
				(p, method, args) -> heard.append(method.getName().substring(4)).append(' '));
		CustomEventInterstitialListener cl = (CustomEventInterstitialListener) l;
		AdMobCustomEvent e = new AdMobNullAd();
		e.requestInterstitialAd(a, cl, "n", null, null);
		e.showInterstitial();
		e = new AdMobPurchaseAd();
		e.requestInterstitialAd(a, cl, "buy", null, null);
		e.showInterstitial();
		assertTrue(EngineLog.await(a, "NativeAdDoPurchaseDialog \"buy\""));
		e = new AdMobCustomServerParams();
		e.requestInterstitialAd(a, cl, "p", null, null);
		assertTrue(EngineLog.await(a, "NativeAdNotifyServerParams \"p\""));
		m.AdSetParam("AdServerParamsResult", 1);
		e.requestInterstitialAd(a, cl, "q", null, null);
		m.AdSetParam("AdServerParamsResult", 0);
		m.AdSetParam("WantHouseAd", 0);
		e = new AdMobHouseAd();
		// With WantHouseAd at 0, the house ad fails to load; after it is set to 1, the same
		// request loads and marks the interstitial as a house ad.
		e.requestInterstitialAd(a, cl, "h", null, null);
		idle(0);
		m.AdSetParam("WantHouseAd", 1);
		e.requestInterstitialAd(a, cl, "h", null, null);
		idle(0);
		assertTrue(((AdMobInterstitial) e.mAdImpl).isHouseAd);
		new AdMobNullAd().requestInterstitialAd(a, (MediationInterstitialListener) l, new Bundle(), null, null);
		// The first two triples come from the null ad and the purchase ad being requested and
		// shown. The last five events come from the server-params, house-ad and mediation
		// requests, in that order.
		assertEquals("Loaded Opened Closed Loaded Opened Closed Loaded FailedToLoad FailedToLoad Loaded FailedToLoad ",
				heard.toString());
	}

	@Test
	public void requestLoadWaitsForInit() {
		AdRequestListener r = new AdRequestListener();
		Kid k = new Kid("k", 2);
		k.listener = r;
		r.ad = k;
		AdMgr.adState.set(0);
		// Before init, a load request leaves the ad unloaded; once ads are initialised, the same
		// request loads it.
		r.requestLoad(true);
		assertFalse(k.loaded);
		init();
		r.requestLoad(true);
		assertTrue(k.loaded);
	}
}
