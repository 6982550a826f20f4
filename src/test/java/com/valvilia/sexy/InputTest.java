/*
 * Drives the GL view of a launched matcher activity with touches, hardware keys, soft-keyboard
 * edits and direct renderer calls. It then compares the engine lines EngineLog captured with an
 * exact expected list. Each test flushes before reading so calls queued for the GL thread appear.
 * The keyboard test also checks soft-input visibility and, through a recording proxy, the picker
 * request.
 */
package com.valvilia.sexy;

import static android.view.KeyEvent.*;
import static android.view.MotionEvent.*;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.android.internal.view.IInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/** The engine calls starting with this prefix, without it. */
	static List<String> engine(String prefix) {
		// Keeps log order: with the prefix "native", the line "nativeResize 640 480" comes back as
		// "Resize 640 480".
		return EngineLog.calls().stream().filter(c -> c.startsWith(prefix))
				.map(c -> c.substring(prefix.length())).collect(Collectors.toList());
	}

	/** An event with pointers 0, 1, ... at the given x, y pairs. */
	static MotionEvent ev(int action, float... xy) {
		// Pointer ids equal their index, so ev(ACTION_MOVE, 1, 2, 3, 4) gives pointer 0 at (1, 2)
		// and pointer 1 at (3, 4); an odd last value is dropped.
		int n = xy.length / 2;
		int[] ids = new int[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			pc[i] = new PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, ids, pc, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchReachesTheEngine() {
		SexyActivity a = EngineLog.launch();
		View v = a.glView;
		v.onTouchEvent(ev(ACTION_DOWN, 10, 20));
		v.onTouchEvent(ev(ACTION_MOVE, 11.5f, 21.5f));
		v.onTouchEvent(ev(ACTION_MOVE, 12, 21));
		v.onTouchEvent(ev(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 12, 21, 50, 60, 70, 80));
		v.onTouchEvent(ev(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 12, 21, 50, 60, 70, 80));
		v.onTouchEvent(ev(ACTION_UP, 12, 21));
		v.onTouchEvent(ev(ACTION_CANCEL, 5, 6));
		EngineLog.flush(a);
		// Each line reads as a code, a pointer id, x and y. No line is expected for the move to
		// (11.5, 21.5). Pointer events report only the pointer named by the action index, so (70,
		// 80) never appears. The final up is coded 200 and cancel 3.
		assertEquals(asList("0 0 10 20", "1 0 12 21", "0 1 50 60", "2 1 50 60", "200 0 12 21", "3 0 5 6"),
				engine("SexyIOSTouchEvent "));
	}

	@Test
	public void keysReachTheEngine() {
		SexyActivity a = EngineLog.launch();
		View v = a.glView;
		for (int k : new int[] {KEYCODE_A, KEYCODE_DEL, KEYCODE_ENTER})
			assertTrue(v.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k)));
		// A key the view doesn't handle returns false, leaving it to the system.
		assertFalse(v.onKeyDown(KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_VOLUME_UP)));
		assertTrue(v.onKeyMultiple(KEYCODE_UNKNOWN, 0, new KeyEvent(0, "h\u00e9\ud83d\ude00", 0, 0)));
		EngineLog.flush(a);
		// The keys give their characters 97, 8 and 10. The onKeyMultiple string arrives as one
		// line per code point (104, 233, 128512), so the emoji's surrogate pair is joined.
		assertEquals(asList("97 1029", "8 1067", "10 1066", "0 1024", "104 1000", "233 1000", "128512 1000"),
				engine("SexyIOSKeyEvent "));
	}

	@Test
	public void softKeyboardReachesTheEngine() throws Exception {
		SexyActivity a = EngineLog.launch();
		InputConnection ic = a.glView.onCreateInputConnection(new EditorInfo());
		ic.commitText("ok", 1);
		ic.deleteSurroundingText(2, 3);
		EngineLog.flush(a);
		// "ok" gives 111 and 107. deleteSurroundingText(2, 3) yields only two backspaces, so
		// nothing is sent for text after the cursor.
		assertEquals(asList("111 0", "107 0", "8 0", "8 0"), engine("SexyIOSKeyEvent "));

		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		a.ShowKeyboard(true);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		a.ShowKeyboard(false);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		a.inputView = new FilteredEditText(a);
		a.ShowKeyboard(true);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// Robolectric keeps no record of the picker: the system service is swapped for a recorder.
		List<String> asked = new ArrayList<String>();
		Class<?> inv = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
		Object service = ReflectionHelpers.getStaticField(inv, "sServiceCache");
		// Every call to the swapped service is recorded by name and answers null; the real service
		// is restored before the assertion.
		ReflectionHelpers.setStaticField(inv, "sServiceCache", Proxy.newProxyInstance(inv.getClassLoader(),
				new Class<?>[] {IInputMethodManager.class}, (p, m, x) -> asked.add(m.getName()) ? null : null));
		a.ShowInputMethodPicker();
		ReflectionHelpers.setStaticField(inv, "sServiceCache", service);
		assertEquals(asList("showInputMethodPickerFromClient"), asked);
	}

	@Test
	public void rendererReachesTheEngine() {
		SexyActivity a = EngineLog.launch();
		List<String> gl = new ArrayList<String>();
		GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(p, m, x) -> gl.add(m.getName() + asList(x) + engine("nativeResize").size()) ? null : null);
		SexyRenderer r = ((SexyGLSurfaceView) a.glView).renderer;
		r.onSurfaceCreated(gl10, null);
		r.onSurfaceChanged(gl10, 640, 480);
		r.onDrawFrame(gl10);
		assertEquals(asList("glViewport[0, 0, 640, 480]0"), gl);
		assertEquals(asList("Init", "Resize 640 480", "Render"), engine("native"));
	}
}
