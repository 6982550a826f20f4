/*
 * Reads touch pointers. On API level 5 and above it uses the per-pointer MotionEvent calls through
 * MotionEventCompatV5. Below that it reports a single pointer with id 0, and the coordinate calls
 * ignore pointerIndex.
 */
package com.valvilia.sexy;

import android.os.Build;
import android.view.MotionEvent;

class MotionEventCompat {
	/**
	 * Evaluated once, when the class loads.
	 */
	final static boolean multiTouchSupported = Build.VERSION.SDK_INT >= 5;
	
	final static int getPointerCount(MotionEvent event) {
		if (multiTouchSupported)
			return MotionEventCompatV5.getPointerCount(event);
		else
			return 1;

	}
	final static int getPointerId(MotionEvent event, int pointerIndex) {
		if (multiTouchSupported)
			return MotionEventCompatV5.getPointerId(event, pointerIndex);
		else
			return 0;
	}
	final static float getX(MotionEvent event, int pointerIndex) {
		if (multiTouchSupported)
			return MotionEventCompatV5.getX(event, pointerIndex);
		else
			return event.getX();
	}
	
	final static float getY(MotionEvent event, int pointerIndex) {
		if (multiTouchSupported)
			return MotionEventCompatV5.getY(event, pointerIndex);
		else
			return event.getY();
	}
}
