/*
 * Launches the app the way Android does and checks the wiring of the static managers: nine app
 * children, the user data manager among them, PurchaseManager as the event bridge's first child,
 * the Firebase tracker, and AdConsent as the ad listener. It then checks that the engine received
 * the directories and the screen size. Each call assertion prints the full call list when it
 * fails.
 */
package com.valvilia.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Display;

import com.valvilia.admob.AdConsent;
import com.valvilia.analytics.FirebaseAnalyticsPlugin;
import com.valvilia.b.PurchaseManager;
import com.valvilia.sexy.EngineLog;
import com.valvilia.sexy.SexyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the app as Android does; `mvn -B test -Dtest=LaunchTest` prints what reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchWiresTheComponentsAndStartsTheEngine() throws Exception {
		// Sends the Robolectric log to standard output so a run shows what reached the engine.
		ShadowLog.stream = System.out;
		// The engine starts once per process; this run may follow other tests.
		Field initialized = SexyActivity.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);

		MatcherGoogle activity = EngineLog.launch();

		assertEquals(9, SexyActivity.appManager.GetNumChildren());
		assertTrue(SexyActivity.appManager.mChildren.contains(SexyActivity.userDataMgr));
		assertTrue(SexyActivity.eventMgr.mChildren.get(0) instanceof PurchaseManager);
		assertTrue(SexyActivity.analyticsMgr.tracker instanceof FirebaseAnalyticsPlugin);
		assertTrue(SexyActivity.adMgr.listener instanceof AdConsent);
		assertTrue(activity.glView.isShown());

		Display display = activity.getWindowManager().getDefaultDisplay();
		List<String> calls = EngineLog.calls();
		// The two zeros sit between the APK path and the files and cache directories, in the order
		// the engine receives them.
		String dirs = "NativeInitDirs \"" + activity.getApplicationInfo().sourceDir + "\" 0 0 \""
				+ activity.getFilesDir().getAbsolutePath() + "\" \"" + activity.getCacheDir().getAbsolutePath() + "\"";
		assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith(dirs)));
		// Only the prefix is matched, so whatever follows the display width and height is not
		// checked.
		String start = "NativeAppStart " + display.getWidth() + " " + display.getHeight() + " ";
		assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith(start)));
	}
}
