/* Stand-in for Firebase Analytics, which no registry here serves: only what the project calls. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * One per application. With no server to send to, it writes each event with its parameters, and
 * each screen, to the log (tag "FA") while collection is enabled, and drops them while it is off.
 * Collection starts disabled.
 */
public class FirebaseAnalytics {
	private static final WeakHashMap<Context, FirebaseAnalytics> instances = new WeakHashMap<Context, FirebaseAnalytics>();

	/**
	 * False by default here, whereas the SDK collects by default unless the app's manifest turns
	 * collection off.
	 */
	private boolean collectionEnabled;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		FirebaseAnalytics analytics = instances.get(app);
		if (analytics == null) {
			analytics = new FirebaseAnalytics();
			instances.put(app, analytics);
		}
		return analytics;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		collectionEnabled = enabled;
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		if (collectionEnabled)
			Log.i("FA", "screen " + screenName);
	}

	/**
	 * Writes "event NAME {key=value, ...}", the parameters in key order.
	 */
	public void logEvent(String name, Bundle params) {
		// Unlike the SDK, this does not check names or parameters; the SDK rejects names over 40
		// characters and keeps at most 25 parameters.
		if (!collectionEnabled)
			return;
		StringBuilder text = new StringBuilder("event ").append(name).append(" {");
		if (params != null) {
			String separator = "";
			for (String key : new TreeSet<String>(params.keySet())) {
				text.append(separator).append(key).append('=').append(params.get(key));
				separator = ", ";
			}
		}
		Log.i("FA", text.append('}').toString());
	}

	public static class Param {
		public static final String ACHIEVEMENT_ID = "achievement_id";
		public static final String CHARACTER = "character";
		public static final String CONTENT_TYPE = "content_type";
		public static final String ITEM_ID = "item_id";
		public static final String LEVEL = "level";
		public static final String LEVEL_NAME = "level_name";
		public static final String SCORE = "score";
		public static final String SUCCESS = "success";
	}

	public static class Event {
		public static final String APP_OPEN = "app_open";
		public static final String LEVEL_END = "level_end";
		public static final String LEVEL_START = "level_start";
		public static final String POST_SCORE = "post_score";
		public static final String SELECT_CONTENT = "select_content";
		public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
	}
}
