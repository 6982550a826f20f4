/*
 * Direct per-pointer MotionEvent calls, reached from MotionEventCompat only when
 * multiTouchSupported is true.
 */
package com.valvilia.sexy;

import android.view.MotionEvent;

class MotionEventCompatV5 {
	final static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}
	final static int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
	final static float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}
	
	final static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
