/*
 * Checks how AnalyticsMgr turns AnalyticsTrack calls into lines logged under tag "FA": type 1
 * names a screen, types 100 to 106 map to named events, and other types or a disabled collector
 * log nothing. Each test starts the activity, resets shared ad state, enables analytics and
 * initialises ads, because tracking before that is dropped. A test then reads the FA log back in
 * order.
 */
package com.valvilia.analytics;

import static org.junit.Assert.*;

import com.valvilia.matcher.MatcherGoogle;
import com.valvilia.sexy.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	AnalyticsMgr am = SexyActivity.analyticsMgr;

	ActivityController<MatcherGoogle> start() {
		ActivityController<MatcherGoogle> c = Robolectric.buildActivity(MatcherGoogle.class).setup();
		// The log is cleared first, so only lines from this start onward are compared.
		ShadowLog.clear();
		SexyActivity.adMgr.adImpl = null;
		// adState and adImpl are static and survive earlier tests, so they are reset before
		// InitAds.
		AdMgr.adState.set(0);
		SexyActivity.adMgr.AdSetParam("EnableAnalytics", 1);
		track(1, "Early", "", "", "", 0); // ads not initialised yet: dropped
		SexyActivity.adMgr.AdSetParam("InitAds", 0);
		// Waits for the engine to hear that ads are ready, which is when tracking starts being
		// logged.
		assertTrue(EngineLog.await(c.get(), "NativeAdNotifyAdsInited 1"));
		return c;
	}

	void track(int type, String k1, String v1, String k2, String v2, int n) {
		am.AnalyticsTrack(type, k1, v1, k2, v2, n);
	}

	static List<String> fa() {
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FA"))
			l.add(i.msg);
		return l;
	}

	@Test
	public void trackLogsScreenAndEvents() {
		SexyActivity a = start().get();
		assertTrue(am.hasTracker());
		// The expected list shows the mapping: 101 gives success=1 for a nonzero number and
		// success=0 for zero, 103 takes the level from k1, the character from v1 and the score
		// from n, and 105 and 106 name the event after k2 with n or v2 as its value.
		track(1, "Menu", "", "", "", 0);
		track(100, "ach1", "", "", "", 0);
		track(101, "L1", "", "", "", 5);
		track(101, "L1", "", "", "", 0);
		track(102, "L2", "", "", "", 0);
		track(103, "7", "hero", "", "", 300);
		track(104, "shop", "sword", "", "", 0);
		track(105, "", "", "coins", "", 3);
		track(106, "", "", "mode", "hard", 0);
		EngineLog.flush(a);
		assertEquals(Arrays.asList("screen Menu", "event unlock_achievement {achievement_id=ach1}",
				"event level_end {level_name=L1, success=1}", "event level_end {level_name=L1, success=0}",
				"event level_start {level_name=L2}", "event post_score {character=hero, level=7, score=300}",
				"event select_content {content_type=shop, item_id=sword}", "event coins {Number=3}",
				"event mode {String=hard}"), fa());
	}

	@Test
	public void badOrIgnoredTypesAndCollectionOffLogNothing() {
		SexyActivity a = start().get();
		// A non-numeric level for type 103 is dropped, as are the unmapped types 2 and 99.
		track(103, "x", "hero", "", "", 1);
		track(2, "Menu", "", "", "", 0);
		track(99, "Menu", "", "", "", 0);
		SexyActivity.adMgr.AdSetParam("EnableAnalytics", 0);
		track(1, "Menu", "", "", "", 0);
		EngineLog.flush(a);
		assertEquals(Collections.emptyList(), fa());
	}

	@Test
	public void resumeLogsAppOpenUnlessOnAdScreen() {
		ActivityController<MatcherGoogle> c = start();
		track(1, "Menu", "", "", "", 0);
		// The first resume logs app_open because the last screen was "Menu". After the "Ad"
		// screen, the second resume logs nothing.
		c.pause().resume();
		track(1, "Ad", "", "", "", 0);
		c.pause().resume();
		EngineLog.flush(c.get());
		assertEquals(Arrays.asList("screen Menu", "event app_open {}", "screen Ad"), fa());
	}
}
