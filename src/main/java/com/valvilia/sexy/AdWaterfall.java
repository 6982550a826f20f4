/*
 * Composite ad that tries its child ads in list order until one loads. Each child reports through
 * an AdEventForwarder, and the waterfall then acts as a single AdImpl toward its own listener.
 * While busy, a main-looper timer moves on to the next child after timeoutMs, unless
 * AdMgr.debugPrefix is non-empty. Running past the end of the list fails the waterfall with code
 * 3.
 */
package com.valvilia.sexy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdWaterfall extends AdImpl implements Runnable {	
	public ArrayList<AdImpl> ads = new ArrayList<AdImpl>();
	
	protected AdImpl current = null;
	protected int index = -1;
	protected boolean useCache = false;
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected long timeoutMs = 10 * 1000;
	protected boolean busy = false;
	protected AdEventForwarder eventForwarder = new AdEventForwarder(this);

	/**
	 * Routes the child's events into this waterfall. A duplicate is not listed twice, though its
	 * listener is still set.
	 */
	void addAd(AdImpl theAd) {
		theAd.listener = eventForwarder;
		if (!ads.contains(theAd))
			ads.add(theAd);
	}
	
	public void logMessage(final String msg) {
	}
	
	@Override
	public void onLoad(final boolean allowCached) {
		if (allowCached)
			current = null;
		postToUi(new Runnable() { public void run() {
			startWaterfall(allowCached);
		}});
	}
	/**
	 * A call made while a run is in progress is ignored. index starts at -1, so the first advance
	 * tries ads.get(0).
	 */
	public void startWaterfall(boolean allowCached) {
		if (busy)
			return;
		busy = true;
		index = -1;
		useCache = allowCached;
		AdMgr.lastAdTag = "";
		advance();
	}
	
	@Override
	public boolean isLoaded() {
		if (busy)
			return false;
		
		if (current != null)
			return current.isLoadedSafe();		
		else
			return false;
	}
	
	@Override
	public boolean canRetry() {
		if (busy)
			return false;
		
		current = null;
		return true;
	}
	
	@Override
	public boolean doShow() {
		if (busy)
			return false;
		
		if (current != null)
			return current.show();
		else
			return false;
	}
	
	public void clearCurrent(final AdImpl ad) {
		current = null;
		super.notifyClosed();
	}
	
	public boolean isAdUsable(final AdImpl ad) {
		if (ad == null)
			return false;
		return true;
	}
	
	/**
	 * Each pass increments index. Past the end, the timer stops and the waterfall fails with No
	 * Fill; e.g. with three ads and index 2, the next call makes index 3 and fails. A child
	 * without an activity is first attached through AddChild, so it receives the activity and the
	 * lifecycle calls.
	 */
	protected void loadNext() {
		if (!busy) {
			return;
		}

		while (true) {
			++index;
			if ((index < 0) || (index >= ads.size())) {
				stopTimer();
				current = null;
				break;
			}
			final AdImpl nextAd = ads.get(index);
			current = nextAd;
			if (!isAdUsable(nextAd))
				continue;
			if (nextAd.mActivity == null) {
				AddChild(nextAd);
			}
			current = nextAd;
			// Restarts the timeout for this child; when it fires, run advances past this child.
			handler.removeCallbacks(this);
			if (AdMgr.debugPrefix.length() == 0)
				handler.postDelayed(this,timeoutMs);
			break;
		}
		final AdImpl ad = current;
		if (ad != null) {			
			logMessage("Trying to load next AdImpl");
			ad.load(useCache);
		} else {
			super.fail(3, "No Fill");
		}
	}
	
	/**
	 * loadNext runs at once when already on the handler's looper, and is posted there otherwise.
	 */
	protected void advance() {
		if (Looper.myLooper() == handler.getLooper())
			loadNext();
		else
			postToUi(new Runnable() { public void run() { loadNext(); }});
	}
	
	/**
	 * Loaded events that arrive after the run ended are ignored. The first loaded tag of a run is
	 * recorded in AdMgr.lastAdTag, which startWaterfall clears.
	 */
	public void onAdLoaded(final AdImpl ad) {
		if (!busy) {
			return;
		}
		stopTimer();			
		current = ad;		
		if (AdMgr.lastAdTag.length() == 0)
			AdMgr.lastAdTag = ad.tag;
		super.markLoaded();
	}
	
	public void onAdFailed(final AdImpl ad, final int errorCode, final String errorMessage) {
		if (!busy) {
			return;
		}
		// A failure from a child other than the one being tried, such as one already skipped by
		// the timeout, is ignored.
		if (ad != current) {
			return;
		}
		advance();
	}
	
	@Override
	public void run() {
		advance();
	}
	
	/**
	 * Ends the run as well as cancelling the timeout.
	 */
	public void stopTimer() {
		busy = false;
		handler.removeCallbacks(this);
	}
	
	public void postToUi(Runnable run) {
		handler.post(run);
	}
}
