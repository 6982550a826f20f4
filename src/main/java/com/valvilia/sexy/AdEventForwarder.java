/*
 * Relays events from each ad in an AdWaterfall back to that waterfall. Click, left-app and opened
 * events call the waterfall directly. Closed, failed and loaded events are posted to its
 * main-looper handler, so the waterfall's state changes run on the UI thread.
 */
package com.valvilia.sexy;

class AdEventForwarder extends AdListener2 {
	public AdWaterfall waterfall;
	
	AdEventForwarder(AdWaterfall theAdWaterfall) {
		waterfall = theAdWaterfall;
	}

	@Override
	public void NotifyAdClicked(AdImpl ad) {
		waterfall.notifyClick();
	}

	@Override
	public void NotifyAdClosed(final AdImpl ad) {
		waterfall.postToUi(new Runnable() { public void run() {
			waterfall.clearCurrent(ad);
		}});
	}

	@Override
	public void NotifyAdLeftApplication(AdImpl ad) {
		waterfall.notifyLeftApp();
	}

	@Override
	public void NotifyAdOpened(AdImpl ad, boolean isFullscreen) {
		// Records the ad's fullscreen flag before notifyOpened, which passes the waterfall's
		// isFullscreen on to the waterfall's own listener.
		waterfall.isFullscreen = isFullscreen;
		waterfall.notifyOpened();
	}

	@Override
	public void NotifyAdFailedToLoad(final AdImpl ad, final int errorCode, final String errorMsg) {
		waterfall.postToUi(new Runnable() { public void run() {
			waterfall.onAdFailed(ad, errorCode, errorMsg);
		}});
	}

	@Override
	public void NotifyAdLoaded(final AdImpl ad) {
		waterfall.postToUi(new Runnable() { public void run() {
			waterfall.onAdLoaded(ad);
		}});
	}
}
