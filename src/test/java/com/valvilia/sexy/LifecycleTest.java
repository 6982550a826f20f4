/*
 * Checks that lifecycle calls spread from SexyActivity.appManager to every child manager and on to
 * their children, and that the engine hears pause and resume. It also covers the child rules of
 * ActivityComponent and id allocation in SexyActivity. Recs join the shared static managers and
 * drop removes them again, so later tests don't call into them.
 */
package com.valvilia.sexy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvilia.matcher.MatcherGoogle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	/** Writes one letter for each lifecycle call it gets. */
	static class Rec extends ActivityComponent {
		String log = "";
		boolean back;
		public void AppInit(SexyActivity a) { log += "i"; }
		public void onCreate(SexyActivity a) { log += "c"; }
		public void onStart() { log += "t"; }
		public void onResume() { log += "r"; }
		public void onPause() { log += "p"; }
		public void onStop() { log += "s"; }
		public void onDestroy() { log += "d"; }
		public boolean onBackPressed() { log += "b"; return back; }
		public void onActivityResult(int q, int r, Intent d) { log += "a" + q + r; }
	}

	/** A Rec under each manager, its catch-up calls forgotten. */
	static List<Rec> recs() {
		List<Rec> recs = new ArrayList<Rec>();
		for (ActivityComponent m : SexyActivity.appManager.mChildren) {
			Rec r = new Rec();
			m.AddChild(r);
			r.log = "";
			recs.add(r);
		}
		return recs;
	}

	static void drop(List<Rec> recs) {
		for (ActivityComponent m : SexyActivity.appManager.mChildren)
			m.mChildren.removeAll(recs);
	}

	@Test
	public void lifecycleReachesEveryManagerAndTheEngine() {
		ActivityController<MatcherGoogle> c = Robolectric.buildActivity(MatcherGoogle.class).setup();
		SexyActivity a = c.get();
		List<Rec> recs = recs();
		EngineLog.flush(a);
		// Cleared so await matches only transitions logged after the pause.
		ShadowLog.clear();
		c.pause();
		assertTrue(EngineLog.await(a, "SexyIOSAppTransition 0"));
		c.resume();
		assertTrue(EngineLog.await(a, "SexyIOSAppTransition 1"));
		a.onActivityResult(7, 1, null);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		drop(recs);
		// "pra71bpsd" traces pause, resume, result 7 with code 1, back, then pause, stop and
		// destroy. No Rec consumes back, so the activity finishes.
		for (Rec r : recs)
			assertEquals("pra71bpsd", r.log);
	}

	@Test
	public void componentRulesAndIds() {
		ActivityComponent p = new ActivityComponent();
		Rec early = new Rec(), late = new Rec(), other = new Rec();
		p.AddChild(early);
		assertEquals("", early.log);
		p.mActivity = EngineLog.launch();
		p.AddChild(late);
		// A child added twice is kept once. A child added after mActivity is set catches up with
		// AppInit, onCreate, onStart and onResume.
		p.AddChild(late);
		assertEquals(2, p.GetNumChildren());
		assertEquals("ictr", late.log);
		early.back = true;
		// One child returning true makes the parent return true, and late still receives the call.
		assertTrue(p.onBackPressed());
		assertEquals("ictrb", late.log);
		p.SetChild(other);
		assertEquals(Arrays.asList(other), p.mChildren);

		SexyActivity.usedIds.removeIf(i -> i < 9);
		// allocId(n) hands out the lowest free id at or above n and marks it used: 5, then 6 since
		// 5 is taken, then 3, then 7.
		assertEquals(5, SexyActivity.allocId(5));
		assertEquals(6, SexyActivity.allocId(5));
		assertEquals(3, SexyActivity.allocId(3));
		assertEquals(7, SexyActivity.allocId(5));
	}

	@Test
	public void shutdownGoesToBackOrTearsDownAndKills() {
		SexyActivity a = EngineLog.launch();
		List<Rec> recs = recs();
		a.Shutdown(true);
		assertTrue(shadowOf(a).isTaskMovedToBack());
		ShadowProcess.clearKilledProcesses();
		// Without the move to back, every child hears only onDestroy and the process is killed,
		// which Robolectric only records.
		a.Shutdown(false);
		drop(recs);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		for (Rec r : recs)
			assertEquals("d", r.log);
	}
}
