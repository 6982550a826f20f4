package com.valvilia.sexy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvilia.matcher.MatcherGoogle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What reached the engine stand-in: the messages it logs under the tag "SexyAndroid".
 */
public class EngineLog {
	public static MatcherGoogle launch() {
		return Robolectric.buildActivity(MatcherGoogle.class).setup().get();
	}

	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SexyAndroid"))
			calls.add(item.msg);
		return calls;
	}

	/** Runs the main looper and the GL thread's queue until both are idle. */
	public static void flush(SexyActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch done = new CountDownLatch(1);
		// The latch opens only when the GL thread reaches this marker, so everything queued before
		// it has run. A wait that times out after five seconds goes unreported.
		activity.glView.queueEvent(new Runnable() { public void run() { done.countDown(); } });
		try {
			done.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to five seconds, running the main looper, until the engine got this call. */
	public static boolean await(SexyActivity activity, String call) {
		// The deadline is checked only between passes, and one flush can itself wait five seconds,
		// so a miss can take about ten.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			flush(activity);
			if (calls().contains(call))
				return true;
		}
		return false;
	}
}
