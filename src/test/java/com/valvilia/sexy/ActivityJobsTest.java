/*
 * Checks the activity's engine-facing jobs one at a time on a launched activity: message boxes,
 * URL and e-mail intents, network and device queries, and the immersive setting. Some state is
 * static, such as hasNetwork, immersive and the once-per-process initialized flag, so tests that
 * depend on it set it themselves before launching.
 */
package com.valvilia.sexy;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.text.Spanned;
import android.view.View;

import com.valvilia.matcher.MatcherGoogle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void msgBoxSendsTheButtonToTheEngine() {
		SexyActivity a = EngineLog.launch();
		a.MsgBox(7, "Title", "Text", "OK", "No");
		assertEquals("Title", shadowOf(dialog()).getTitle().toString());
		assertEquals("Text", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(BUTTON_POSITIVE).performClick();
		// The engine gets the box id with a separate code for each button: 1000 for the positive
		// button and 1001 for the negative one.
		assertTrue(EngineLog.await(a, "NativeMsgBoxNotifyResult 7 1000"));
		a.MsgBox(8, "T", "X", "OK", "No");
		dialog().getButton(BUTTON_NEGATIVE).performClick();
		assertTrue(EngineLog.await(a, "NativeMsgBoxNotifyResult 8 1001"));
		a.MsgBox(9, "T", "X", "OK", "");
		// An empty second label hides the negative button.
		assertEquals(View.GONE, dialog().getButton(BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void urlAndEmailStartActivities() {
		SexyActivity a = EngineLog.launch();
		a.LaunchURL("http://example.com/x");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://example.com/x", i.getDataString());
		a.LaunchEmail("Subj", "<html><b>Hi</b></html>", "Share");
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// LaunchEmail wraps the send intent in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		i = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("Subj", i.getStringExtra(Intent.EXTRA_SUBJECT));
		CharSequence t = i.getCharSequenceExtra(Intent.EXTRA_TEXT);
		// An HTML body is sent as styled text with its tags removed.
		assertTrue(t instanceof Spanned);
		assertEquals("Hi", t.toString());
		a.LaunchEmail("S", "plain", "");
		i = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// getStringExtra returns the value only if it is a plain String, so a plain body is sent
		// unconverted.
		assertEquals("plain", i.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deviceQueries() throws Exception {
		SexyActivity a = EngineLog.launch();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the answer depends only on hasNetwork: false gives true, and
		// true gives false.
		shadowOf(cm).setActiveNetworkInfo(null);
		SexyActivity.hasNetwork = false;
		assertTrue(a.HasInternetConnection());
		SexyActivity.hasNetwork = true;
		assertFalse(a.HasInternetConnection());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, 1, 0, true, false));
		assertFalse(a.HasInternetConnection());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, 1, 0, true, true));
		assertTrue(a.HasInternetConnection());

		// The expected address is the first non-loopback IPv4 address on any interface, or "" if
		// there is none.
		String ip = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
				.flatMap(n -> Collections.list(n.getInetAddresses()).stream())
				.filter(x -> x instanceof Inet4Address && !x.isLoopbackAddress())
				.map(InetAddress::getHostAddress).findFirst().orElse("");
		assertEquals(ip, a.GetLocalIP4Address());

		a.LogFromCPP("from-engine");
		// Engine log lines must not reach the Android log.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("from-engine")));
		assertEquals(0, a.GetProcessMemUsage());
		assertEquals("", a.SexyGetValue("immersive"));
	}

	@Test
	public void networkPermissionOutlivesTheFirstActivity() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
		// Clearing initialized makes the first activity start the engine fresh, so it sets
		// hasNetwork from the granted permission.
		Field initialized = SexyActivity.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		SexyActivity.hasNetwork = false;
		Robolectric.buildActivity(MatcherGoogle.class).setup().pause().stop().destroy();

		SexyActivity second = EngineLog.launch();
		ConnectivityManager cm = (ConnectivityManager) second.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The second activity, seeing no network, reports false, which deviceQueries shows happens
		// when hasNetwork is true; so the first activity's setting survived its destruction.
		assertFalse(second.HasInternetConnection());
	}

	@Test
	public void immersiveFollowsSexySetValue() {
		SexyActivity.immersive = SexyActivity.immersiveActive = false;
		SexyActivity a = EngineLog.launch();
		View d = a.getWindow().getDecorView();
		// The key matches regardless of case, and other keys leave the flags untouched.
		a.SexySetValue("Immersive", "1");
		assertEquals(5890, d.getSystemUiVisibility());
		a.SexySetValue("other", "0");
		assertEquals(5890, d.getSystemUiVisibility());
		a.SexySetValue("immersive", "0");
		assertEquals(0, d.getSystemUiVisibility());

		assertTrue(BoolParser.parse("1") && BoolParser.parse("true") && BoolParser.parse("TRUE"));
		assertFalse(BoolParser.parse("0") || BoolParser.parse("yes") || BoolParser.parse(""));
	}
}
