/*
 * Holds one analytics tracker and forwards native tracking calls and the enable switch to it.
 * Every call is a no-op while no tracker is set, and events are also dropped until ad setup has
 * finished.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class AnalyticsMgr extends ActivityComponent {
    public AnalyticsBase tracker;

    public boolean hasTracker() {
        return tracker != null;
    }

	/**
	 * Links the tracker back to this manager and attaches it as a child before any event is
	 * forwarded to it.
	 */
	public void setTracker(AnalyticsBase newTracker) {
		tracker = newTracker;
		tracker.analytics = this;
		SetChild(tracker);
	}

	public void setTrackingEnabled(boolean enable) {
		if (tracker != null) {
			tracker.setTracking(enable);
		}
	}

	@Keep
	public void AnalyticsTrack(int type, String actionCategory, String action, String label, String string, int value) {
		// Events sent while ad setup is still running (state 1) are dropped, not held for later.
		if (AdMgr.isInitialized() == false) return;
		if (tracker != null) tracker.logEvent(type, actionCategory, action, label, string, value);
	}

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
    }

    private native void NativeInitJNI();
}
