package com.valvilia.sexy;

import proguard.annotation.Keep;

public class AnalyticsMgr extends ActivityComponent {
    public AnalyticsBase tracker;

    public boolean hasTracker() {
        return tracker != null;
    }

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
	public void AnalyticsTrack(int titleId, String key1, String value1, String key2, String value2, int duration) {
		if (AdMgr.isInitialized() == false) return;
		if (tracker != null) tracker.logEvent(titleId, key1, value1, key2, value2, duration);
	}

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
    }

    private native void NativeInitJNI();
}
