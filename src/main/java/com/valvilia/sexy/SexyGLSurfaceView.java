/*
 * Turns touch, key and pause/resume events into native calls, and queues each one with queueEvent
 * so the native side receives it on the renderer's GL thread, not the UI thread. The constructor
 * attaches a SexyRenderer, which owns drawing. Touch moves are tracked per pointer so that small
 * jitter is not forwarded.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

class SexyGLSurfaceView extends GLSurfaceView {
	SexyRenderer		renderer;

	public SexyGLSurfaceView(Context context)
	{
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		renderer = new SexyRenderer(context);
		setRenderer(renderer);
	}

	public static native void SexyIOSTouchEvent(final int type, final int pointerId, final float x, final float y);
	public static native void SexyIOSKeyEvent(final int code, final int isDown);
	public static native void SexyIOSAppTransition(final int isForeground);

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		{
			// The IME is asked for text without suggestions, and IME_FLAG_NO_EXTRACT_UI keeps it
			// from opening its fullscreen editing view.
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;			
			return new KeyInputConnection(this , false);
		}
	}
	
	@Override public void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		super.onSizeChanged(w, h, oldW, oldH);
	}

	/**
	 * Last forwarded positions, indexed by pointer id; pointers with ids of 10 or more are
	 * forwarded without filtering.
	 */
	protected final int maxTouches = 10;
	protected int activeTouches = 0;
	protected float[] touchX = new float[maxTouches];
	protected float[] touchY = new float[maxTouches];

	@Override public boolean onTouchEvent(final MotionEvent event)
	{
		final int action = event.getAction();
		// Native type codes: 0 down, 1 move, 2 secondary pointer up, 3 cancel, 200 last pointer
		// up.
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final int type;
		final int num;
		int begin = 0;

		switch (actionCode)
		{
			case MotionEvent.ACTION_DOWN:
				begin = 0;
				num = 1;
				type = 0;
				break;
			case MotionEvent.ACTION_UP:
				begin = 0;
				num = 1;
				type = 200;
				break;
			case MotionEvent.ACTION_MOVE:
				begin = 0;
				// Move events report every pointer, since any of them may have moved.
				num = MotionEventCompat.getPointerCount(event);
				type = 1;
				break;
			case MotionEvent.ACTION_CANCEL:
				begin = 0;
				num = 1;
				type = 3;
				break;
			case MotionEvent.ACTION_OUTSIDE:
				begin = 0;
				num = MotionEventCompat.getPointerCount(event);
				type = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// This mask yields the index of the pointer that changed, so the loop covers that
				// one pointer only. For example, action 0x0105 gives begin 1 and num 2.
				begin = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				num = begin + 1;
				type = 0;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				begin = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				num = begin + 1;
				type = 2;
				break;
			}
			default:
				return true;
		}

		for (int i = begin; i < num; i++)
		{
			final int pointerId = MotionEventCompat.getPointerId(event, i);
			final float x = MotionEventCompat.getX(event, i);
			final float y = MotionEventCompat.getY(event, i);

			// Down records the position. Move forwards a pointer only if it moved at least 2 px on
			// either axis since its last forwarded position: from 100,100 to 101,101.5 is skipped,
			// and to 102,100 is sent and stored.
			if (pointerId >= 0 && pointerId < maxTouches)
			{
				if (type == 0)// ACTION_DOWN
				{
					touchX[pointerId] = x;
					touchY[pointerId] = y;
				}
				else if (type == 1)// ACTION_MOVE
				{
					float dx = Math.abs(x - touchX[pointerId]);
					float dy = Math.abs(y - touchY[pointerId]);

					if (dx >= 2 || dy >= 2)
					{
						touchX[pointerId] = x;
						touchY[pointerId] = y;
					}
					else
						continue;
				}
			}

			final int eventType = type;

			queueEvent(new Runnable() {
				public void run() {
					SexyIOSTouchEvent(eventType, pointerId, x, y);
				}
			});
		}

		return true;
	}

	@Override public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// getUnicodeChar is 0 for keys that make no character; delete and enter are mapped to 8
		// and 10 below.
		int code = event.getUnicodeChar();
		boolean filterkey = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_MUTE:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				// Don't want these hijacked
				filterkey = true;
				break;
			case KeyEvent.KEYCODE_DEL:
				code = 8;
				break;
			case KeyEvent.KEYCODE_ENTER:
				code = 10;
				break;
			default:
				break;
		}

		final int unicode = code;

		queueEvent(new Runnable() {
			public void run() {
				// The key code is offset by 1000 when sent.
				SexyIOSKeyEvent(unicode, keyCode + 1000);
			}
		});

		// Volume and mute keys still reach native code, but returning false leaves them to the
		// system as well.
		return !filterkey;
	}

	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		// A multiple-key event with an unknown key code carries a whole string instead of one key.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN)
		{
			String characters = event.getCharacters();

			// Stepping by code point makes a surrogate pair one event, not two halves.
			for (int i = 0; i < characters.length(); i = characters.offsetByCodePoints(i, 1))
			{
				final int codePoint = characters.codePointAt(i);
				queueEvent(new Runnable() {
					public void run() {
						SexyIOSKeyEvent(codePoint, 1000);
					}
				});
			}

			return true;
		}

		return false;
	}

	@Override public void onPause()
	{
		super.onPause();

		// Native code learns of the transition as 0 on pause and 1 on resume, in GL-thread order
		// with the other queued events.
		queueEvent(new Runnable() {
			public void run() {
				SexyIOSAppTransition(0);
			}
		});
	}

	@Override public void onResume()
	{
		super.onResume();

		queueEvent(new Runnable() {
			public void run() {
				SexyIOSAppTransition(1);
			}
		});
	}
}
