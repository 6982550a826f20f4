/*
 * Connects native game code to one selected ad implementation. Native code calls the @Keep entry
 * points (load, ready check, show, parameter commands), and each of them returns early or false
 * until adState reaches 2. The "InitAds" command sets that state after running the activity's
 * onSetup on a separate thread. Each ad callback is forwarded to a native notify method through
 * the GL view's event queue. loadCount, failCount and pendingTag describe one load or show
 * attempt, and a queued check can restart a show instead of reporting a load or failure to native
 * code.
 */
package com.valvilia.sexy;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import proguard.annotation.Keep;

public class AdMgr extends AdListener2 {
	/**
	 * Receives onEnter or onExit when native code sends the matching AdSetParam commands;
	 * setListener links it back to this manager.
	 */
	public AdComponent listener;
	/**
	 * Target of every load, show and ready call; each of those is a no-op or false while it is
	 * null. Once it holds an AdWaterfall, setAdImpl adds into it instead of replacing it.
	 */
	public AdImpl adImpl;
	// 0 = not started, 1 = initializing, 2 = ready
	public static AtomicInteger adState = new AtomicInteger(0);

	/**
	 * AdSetDebugFilter sets these three: the prefix is the text before the first ':', the filter
	 * is the text after it, and the level is reset to 0 on each call.
	 */
	public static String debugPrefix = "";
	public static String debugFilter = "";
	public static int debugLevel;

    /**
     * Set to true by tryShow and to false by AdLoad, so it records whether the current attempt was
     * started to show or only to load.
     */
    public static boolean showRequested;
    /**
     * NotifyAdLoaded reads this when its callback arrives and reports it to native code; the retry
     * check also compares it with pendingTag.
     */
    public static String lastAdTag = "";
    public static String displayedTag = "";
    public static boolean needConsent;
    public static boolean enabled = true;

    /**
     * resetLoadState starts a new attempt: loadCount goes up by one, failCount goes back to 0
     * (onAdRequested adds one per request), and pendingTag is cleared so the next setPendingTag
     * call takes effect.
     */
    public int loadCount = 0;
    public int failCount = 0;
    public String pendingTag = "";
    /**
     * These static wrappers call native code at once, with no queuing; within this class they are
     * only invoked from runnables already queued on glView.
     */
    static void notifyAdsInited(int result) {
        NativeAdNotifyAdsInited(result);
    }

	static void doPurchaseDialog(String message) {
		NativeAdDoPurchaseDialog(message);
	}

	static void notifyClicked() {
		NativeAdNotifyClicked();
	}

	static void notifyFailed(String detail) {
		NativeAdNotifyFailed(detail);
	}

	static void notifyFinished() {
		NativeAdNotifyFinished();
	}

	static void notifyLoaded(String placement) {
		NativeAdNotifyLoaded(placement);
	}

    static void notifyFailedToOpen() {
        NativeAdNotifyFailedToOpen();
    }

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
    }

    /**
     * Starts a load-only attempt: it clears showRequested and resets the counters before passing
     * force to the implementation. It is ignored until setup has finished and an implementation is
     * set.
     */
    @Keep
	public void AdLoad(boolean force) {
        if (!isInitialized()) return;
        if (adImpl == null) return;
        showRequested = false;
        resetLoadState();
        if (!adImpl.load(force)) return;
    }

    @Keep
	public boolean AdReady() {
        if (!isInitialized()) return false;
        if (adImpl != null) return adImpl.isLoadedSafe();
        return false;
    }

    /**
     * Same path as AdLoad, but it marks the attempt as a show request and calls retry. It returns
     * retry's result, or false while setup is unfinished or no implementation is set.
     */
    public boolean tryShow() {
        if (!isInitialized()) return false;
        if (adImpl == null) return false;
        showRequested = true;
        resetLoadState();
        return adImpl.retry();
    }

    @Keep
	public void AdSetDebugFilter(String filter) {
        // Splits at the first colon only: "net:a:b" gives prefix "net" and filter "a:b", and
        // "banner" gives filter "banner" with an empty prefix.
        int i = filter.indexOf(':');
        debugLevel = 0;
        if (i >= 0) {
            debugFilter = filter.substring(i + 1);
            debugPrefix = filter.substring(0, i);
        } else {
            debugFilter = filter;
            debugPrefix = "";
        }

        Matcher matcher = Pattern.compile("").matcher(debugFilter);
        if (matcher.matches()) {
            debugFilter = matcher.group(1);
            debugLevel = Integer.valueOf(matcher.group(2));
        }
    }

    /**
     * Dispatches string commands from native code. A command handled here returns true when it
     * acted. Any other command goes to the implementation's setParam, or returns false when no
     * implementation is set.
     */
    @Keep
	public boolean AdSetParam(String command, int id) {
        if (command.equals("SetAdImpl")) {
            // id indexes adImpls; after setAdImpl the list has one entry, so only id 0 is
            // accepted. An out-of-range id leaves adImpl unchanged.
            if (id >= 0 && id < adImpls.size()) {
                adImpl = adImpls.get(id);
                return true;
            }
            return false;
        }

        if (command.equals("CheckNeedConsent")) {
            if (listener != null) {
                listener.onEnter();
                return true;
            }
            return false;
        }

        if (command.equals("")) {
            if (listener != null) {
                listener.onExit();
                return true;
            }
            return false;
        }

        // Starts setup only while no implementation is selected and an activity is attached.
        // initialize also guards against repeats through adState.
        if (command.equals("InitAds")) {
            if (adImpl == null) {
                if (mActivity != null) {
                    initialize();
                    return true;
                }
            }
            return false;
        }

        if (command.equals("NeedConsent")) {
            // Any nonzero id turns the flag on; for example 2 counts the same as 1.
            needConsent = id != 0;
            return true;
        }

        if (command.equals("EnableAnalytics")) {
            // Any nonzero id enables tracking and 0 disables it.
            boolean enable = (id != 0);
            mActivity.analyticsMgr.setTrackingEnabled(enable);
            return true;
        }

        if (command.equals("NativeAdRefresh")) {
            mActivity.sceneMgr.refresh(false);
            return true;
        }

        if (command.equals("NativeAdClick")) {
            mActivity.sceneMgr.click(id);
            return true;
        }

        if (adImpl != null) return adImpl.setParam(command, id);

        return false;
    }

    /**
     * setAdImpl resets this to hold exactly the replacing implementation; SetAdImpl picks from it
     * by index.
     */
    public ArrayList<AdImpl> adImpls = new ArrayList<AdImpl>();

    /**
     * Prefers the first list entry over adImpl and falls back to adImpl only when the list is
     * empty.
     */
    public AdImpl getActiveAdImpl() {
        if (!adImpls.isEmpty()) return adImpls.get(0);
        return adImpl;
    }

    /**
     * Only state 2 counts. While setup is still running (state 1) this reports false, which also
     * makes AnalyticsMgr drop events.
     */
    public static boolean isInitialized() {
        return adState.intValue() == 2;
    }

    /**
     * Unlike tryShow, this leaves the attempt counters and showRequested untouched and asks the
     * implementation to show right away.
     */
    @Keep
    public boolean AdShow() {
        if (!isInitialized()) return false;
        if (adImpl != null) return adImpl.show();
        return false;
    }

    private void resetLoadState() {
        loadCount++;
        failCount = 0;
        pendingTag = "";
    }

    private void initialize() {
        // The compare-and-set from 0 to 1 lets exactly one caller start setup. A later caller
        // re-sends the completion notice if setup has finished. It returns silently while setup is
        // still running, because that thread sends the notice itself.
        if (!adState.compareAndSet(0, 1)) {
            if (adState.intValue() == 2) {
                notifyInitComplete();
            }
            return;
        }

        mActivity.startSafeThread(new Runnable() {
            @Override
            public void run() {
                // onSetup runs before the state becomes 2, so the ad entry points stay disabled
                // during setup. The state is set before the notice, so native code reacting to the
                // notice already sees isInitialized as true.
                mActivity.onSetup();
                adState.set(2);
                notifyInitComplete();
            }
        });
    }

    public boolean isPlaceholder() {
        // True when no implementation is set or when the implementation is a waterfall.
        if (adImpl instanceof AdWaterfall) return true;
        return adImpl == null;
    }

    // Retries showing after a failed request; true if the retry was started.
    private boolean shouldSuppressEvent() {
        // Continues only for an idle implementation (neither loading nor shown) with at least one
        // counted request. If pendingTag is set, it must differ from lastAdTag. tryShow then
        // resets failCount to 0, so the next check stops until onAdRequested counts again.
        AdImpl impl = adImpl;
        if (impl == null) return false;
        if (impl.isLoading()) return false;
        if (impl.isShown()) return false;
        if (failCount <= 0) return false;
        if (pendingTag.length() > 0 && pendingTag.equals(lastAdTag)) return false;
        return tryShow();
    }

    public void setPendingTag(String tag) {
        // The first tag after a reset wins: setting "a" then "b" keeps "a" until resetLoadState
        // clears it.
        if (pendingTag.length() == 0) pendingTag = tag;
    }

    /**
     * Counts a request, then queues the retry check on glView; its result is not used here.
     */
    public void onAdRequested(String name) {
        failCount++;
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                shouldSuppressEvent();
            }
        });
    }

    public void showPurchaseDialog(final String message) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.doPurchaseDialog(message);
            }
        });
    }

    public void notifyInitComplete() {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.notifyAdsInited(1);
            }
        });
    }

    public void notifyAdvertisingId(final int state, final String advertisingId, final int limitTracking) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.NativeAdNotifyAdvertisingIdResult(state, advertisingId, limitTracking);
            }
        });
    }

    @Override
    public void NotifyAdClicked(AdImpl source) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.notifyClicked();
            }
        });
    }

    public void notifyConsentResult(final int result) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.NativeAdNotifyConsentServerResult(result);
            }
        });
    }

    @Override
    public void NotifyAdClosed(AdImpl source) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.notifyFinished();
            }
        });
    }

    @Override
    public void NotifyAdLeftApplication(AdImpl source) {}

    @Override
    public void NotifyAdOpened(AdImpl source, final boolean fullscreen) {
        // Reads the static tag now, before queuing, so a later change to displayedTag does not
        // alter what is reported.
        final String tag = displayedTag;
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.NativeAdNotifyDisplayed(fullscreen, tag);
            }
        });
    }

    @Override
    public void NotifyAdFailedToLoad(AdImpl impl, int errorCode, final String detail) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // When the check starts a new show, this failure is not reported to native code.
                if (shouldSuppressEvent()) return;
                notifyFailed(detail);
            }
        });
    }

    /**
     * impl, errorCode and detail are not used; native code only learns that opening failed.
     */
    public void notifyFailedToOpenAd(AdImpl impl, int errorCode, final String detail) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.notifyFailedToOpen();
            }
        });
    }

    @Override
    public void NotifyAdLoaded(AdImpl source) {
        // The tag is captured now, so a change to lastAdTag before the event runs does not affect
        // the reported placement.
        final String str = lastAdTag;
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (shouldSuppressEvent()) return;
                AdMgr.notifyLoaded(str);
            }
        });
    }

    public void notifyServerParams(final String params) {
        mActivity.glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                AdMgr.NativeAdNotifyServerParams(params);
            }
        });
    }

	/**
	 * Links the component back to this manager. Passing null clears the listener and links
	 * nothing.
	 */
	public void setListener(AdComponent comp) {
	    listener = comp;
	    if (comp != null) comp.adMgr = this;
    }

	public void setAdImpl(AdImpl newAd) {
		// When the current implementation is a waterfall, newAd joins it, and adImpl and adImpls
		// stay as they are. Otherwise newAd replaces adImpl, gets this manager as its listener,
		// becomes the child, and becomes the only list entry.
		if (adImpl instanceof AdWaterfall) {
			AdWaterfall waterfall = (AdWaterfall)adImpl;
			waterfall.addAd(newAd);
		} else {
			adImpl = newAd;
			adImpl.listener = this;
			SetChild(adImpl);
            adImpls.clear();
            adImpls.add(adImpl);
		}
	}

    private native void NativeInitJNI();
	private static native void NativeAdDoPurchaseDialog(String message);
	private static native void NativeAdNotifyAdsInited(int result);
	private static native void NativeAdNotifyAdvertisingIdResult(int state, String advertisingId, int limitTracking);
	private static native void NativeAdNotifyClicked();
	private static native void NativeAdNotifyConsentServerResult(int result);
	private static native void NativeAdNotifyDisplayed(boolean fullscreen, String tag);
	private static native void NativeAdNotifyFailed(String detail);
	private static native void NativeAdNotifyFailedToOpen();
	private static native void NativeAdNotifyFinished();
	private static native void NativeAdNotifyLoaded(String placement);
	private static native void NativeAdNotifyServerParams(String params);
}
