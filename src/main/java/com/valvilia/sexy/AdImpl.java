/*
 * Base state machine for one ad, tracked with loading, loaded, showing and shown flags, with its
 * events reported to a listener. load calls onLoad, which subclasses override; the subclass then
 * calls markLoaded or fail. show calls doShow, and notifyOpened or notifyClosed ends the showing
 * phase. fail reports only the phases that were in progress: a load failure goes to the listener,
 * an open failure to SexyActivity.adMgr, and a close is sent if the ad had been shown. Exceptions
 * in these paths become fail with code 0.
 */
package com.valvilia.sexy;

public class AdImpl extends ActivityComponent {
	public boolean pendingLoad = false;
	public boolean isFullscreen = false;
	public boolean leaveAppOnClick = true;
	
	private boolean shown = false;
	private boolean showing = false;
	public boolean loaded = false;
	public boolean everLoaded = false;
	public boolean loading = false;
	public boolean cacheable = false;
	
	public AdListener2 listener;		
	
	public int requestCount = 0;
	public int lastRequestId = 0;
	
	public String tag = "";
	
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Wraps isLoaded, which subclasses override, so that an exception is logged and counts as not
	 * loaded.
	 */
	public boolean isLoadedSafe() {
		try {
			return isLoaded();

		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}
	
	public boolean show() {
		try {
			// A successful call uses up the loaded state. showing stays true until notifyOpened or
			// fail ends it, and it is reset here only when doShow refuses.
			if (isLoadedSafe()) {
				loading = false;
				loaded = false;
				showing = true;
				if (!doShow()) {
					showing = false;
					return false;
				}
				
				return true;
			}
			return false;
		} catch (Exception e) {
			fail(0, e.getMessage());
			return false;
		}
	}
	
	public boolean canRetry() {
		return false;
	}
	
	public boolean doShow() {
		return false;
	}
	
	public final boolean isLoading() {
		return loading;
	}
	
	public final boolean isShown() {
		return shown;
	}
	
	/**
	 * Codes 0 to 3 map to fixed texts. Any other code returns its decimal string, e.g. 7 gives
	 * "7".
	 */
	public static String errorMessage(int errorCode) {
		switch (errorCode) {
		case 0:
			return "Internal Error";
		case 1:
			return "Invalid Request";
		case 2:
			return "Network Error";
		case 3:
			return "No Fill";
		}
		return Integer.toString(errorCode);
	}
	
	public void failWithErrorCode(int errorCode) {
		fail(errorCode, errorMessage(errorCode));
	}
	
	public void fail(int errorCode, String errorMessage) {
		// The flags are captured before clearing, so each notification fires once per phase. A
		// second fail with nothing in progress notifies nobody, because the first one already
		// cleared shown through notifyClosed.
		boolean wasLoading = loading;
		boolean wasShown = shown;
		boolean wasShowing = showing;

		loading = false;
		showing = false;
		loaded = false;

		if (wasLoading)
			listener.NotifyAdFailedToLoad(this, errorCode, errorMessage);			
		if (wasShowing)
			SexyActivity.adMgr.notifyFailedToOpenAd(this, errorCode, errorMessage);
		if (wasShown)
			notifyClosed();
	}
	
	/**
	 * Only a change out of the loading state notifies the listener. The first load ever of a
	 * cacheable ad reports its tag to adMgr.onAdRequested, but only when adMgr.loadCount still
	 * equals the id that load stored, so a newer request made in between means no report.
	 */
	public void markLoaded() {
		boolean wasLoading = loading;
		loading = false;
		loaded = true;
		
		if (wasLoading) {
			listener.NotifyAdLoaded(this);
		}
		if (!everLoaded) {
			everLoaded = true;
			if (cacheable && (SexyActivity.adMgr.loadCount == lastRequestId))
				SexyActivity.adMgr.onAdRequested(tag);
		}
	}

	public void notifyClick() {
		listener.NotifyAdClicked(this);
		if (leaveAppOnClick)
			listener.NotifyAdLeftApplication(this);
	}
	
	/**
	 * Notifies the listener of a close only when notifyOpened had marked the ad as shown.
	 */
	public void notifyClosed() {
		loaded = false;
		showing = false;				
		if (shown) {
			shown = false;				
			listener.NotifyAdClosed(this);
		}
	}

	public void notifyOpened() {			
		loading = false;
		loaded = false;
		showing = false;
		
		shown = true;
		listener.NotifyAdOpened(this, isFullscreen);
	}
	
	public void notifyLeftApp() {
		if (leaveAppOnClick)
			listener.NotifyAdClicked(this);
		listener.NotifyAdLeftApplication(this);
	}
	
	/**
	 * Returns true while a load is still in progress, and false when it finished at once or
	 * failed. With allowCached false and the ad already loaded, onLoad is skipped and pendingLoad
	 * is set. The loaded check below then calls markLoaded, which reports the load because loading
	 * was just set. With allowCached true, loaded is cleared first, so a fresh onLoad always runs.
	 */
	public boolean load(boolean allowCached) {	
		// For a cacheable ad that never loaded, stores the manager's current load count and
		// registers the tag as pending.
		if (cacheable && !everLoaded) {
			lastRequestId = SexyActivity.adMgr.loadCount;
			SexyActivity.adMgr.setPendingTag(tag);
		}
		
		try {
			pendingLoad = false;		
			if (allowCached)
				loaded = false;
			if (!loading) {
				loading = true;
				if (!allowCached && isLoadedSafe()) {
					pendingLoad = true;
				} else
					onLoad(allowCached);
			}
			
			if (isLoadedSafe()) {
				markLoaded();
				return false;
			}
			return loading;
		} catch (Exception e) {
			fail(0, e.getMessage());
			return false;
		}
	}
	
	public void onLoad(boolean allowCached) { }
	public boolean setParam(String command, int value) { return false; }
	
	public void onRetry(int delayMillis) {
		
	}
	/**
	 * Returns false while loading or when canRetry refuses. Otherwise it drops the loaded state
	 * and forces a fresh load that skips the cache.
	 */
	final public boolean retry() {
		if (loading)
			return false;
		if (!canRetry())
			return false;

		loaded = false;
		load(false);
		return true;
	}
	
	/**
	 * Without an activity this fails instead of running the task. An exception thrown by the task
	 * is logged and turned into fail with code 0.
	 */
	public void runOnUi(Runnable runnable) {
		if (mActivity == null) {
			fail(0, "AdImpl RunOnUIThread mActivity==null");
			return;
		}
		mActivity.runOnUiThread(new RunOnUiRunnable(this, runnable));
	}
	
	class RunOnUiRunnable implements Runnable {
		Runnable task;
		AdImpl impl;
		RunOnUiRunnable(AdImpl theImpl, Runnable runnable) {
			impl = theImpl;
			task = runnable;
		}

		@Override
		public void run() {
			try {
				task.run();
			} catch (Exception e) {
				Logger.logException(e);
				impl.fail(0, e.getMessage());
			}
		}
	}	
}
