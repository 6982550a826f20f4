/*
 * Forwards the engine's analytics events to Firebase Analytics. logEvent posts each event to the
 * UI thread, where handleEvent turns its numeric type into a Firebase event; nothing is logged
 * before onCreate obtains the Firebase instance. register installs the plugin as the tracker on
 * SDK 16 or later when none is set. onResume logs an app-open unless the last screen was "Ad".
 */
package com.valvilia.analytics;

import android.os.Bundle;

import com.valvilia.sexy.AnalyticsBase;
import com.valvilia.sexy.AnalyticsMgr;
import com.valvilia.sexy.GlobalState;
import com.valvilia.sexy.SexyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsPlugin extends AnalyticsBase
{
	FirebaseAnalytics firebaseAnalytics;
	/**
	 * Static so a tracking choice made before onCreate is applied once the Firebase instance
	 * exists.
	 */
	static boolean collectionEnabled;
	@Override
	public void setTracking(boolean enabled) {
		collectionEnabled = enabled;
		if (firebaseAnalytics == null)
			return;
		firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
	}
    String currentScreen = "";
	@Override
	public void logEvent(final int type, final String actionCategory, final String action,
			final String label, final String string, final int value) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				FirebaseAnalyticsPlugin.this.handleEvent(type, actionCategory, action, label, string, value);
			}
		});
	}
	
	public void handleEvent(int type, String actionCategory, String action, String label, String string, int value)
	{
		if (firebaseAnalytics == null)
			return;
		if (type == 1)
		{
			// Remembered for the "Ad" check in onResume.
			currentScreen = actionCategory;
			firebaseAnalytics.setCurrentScreen(mActivity, actionCategory, null);
		}
		else if (type == 2)
		{
		}
		else if (type == 100)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, actionCategory);
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
		}
		else if (type == 101)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, actionCategory);
			// Any nonzero value logs success 1; zero logs 0.
			bundle.putLong(FirebaseAnalytics.Param.SUCCESS, value == 0 ? 0 : 1);
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, bundle);
		}
		else if (type == 102)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, actionCategory);
			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
		}
		else if (type == 103)
		{
			try {
				// actionCategory must be a decimal level number: "12" logs level 12, while "abc"
				// drops the event silently.
				long level = Long.valueOf(actionCategory);
				Bundle bundle = new Bundle();
				bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
				bundle.putLong(FirebaseAnalytics.Param.SCORE, value);
				bundle.putString(FirebaseAnalytics.Param.CHARACTER, action);
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);
			} catch(NumberFormatException e) {}
		}
        else if (type == 104)
        {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, actionCategory);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
		else if (type == 105)
		{
			Bundle bundle = new Bundle();
			
			bundle.putLong("Number", value);
			firebaseAnalytics.logEvent(label, bundle);
		}
		else if (type == 106)
		{
			Bundle bundle = new Bundle();
			bundle.putString("String", string);
			firebaseAnalytics.logEvent(label, bundle);
		}
	}

	public static void register()
	{
		AnalyticsMgr analyticsMgr = SexyActivity.analyticsMgr;
		// Below SDK 16 no tracker is installed, and an existing tracker is never replaced.
		if (GlobalState.sdkVersion < 16)
			return;
		if (!analyticsMgr.hasTracker())
			analyticsMgr.setTracker(new FirebaseAnalyticsPlugin());
	}
	
	@Override
	public void onCreate(SexyActivity activity) {
		super.onCreate(activity);
		
		firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
		firebaseAnalytics.setAnalyticsCollectionEnabled(collectionEnabled);
	}
	
	@Override
	public void onResume() {
		if (firebaseAnalytics == null)
			return;
        // Resuming while the screen is "Ad" does not count as an app open.
        if (currentScreen.equals("Ad"))
            return;
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
	}
}
