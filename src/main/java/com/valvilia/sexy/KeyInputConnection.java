/*
 * Input connection that turns soft-keyboard edits into key events on the GL thread instead of
 * editing text. Committed text becomes one SexyIOSKeyEvent per character, and deletions become
 * backspaces. Each event is queued on the surface with queueEvent.
 */
package com.valvilia.sexy;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.BaseInputConnection;

class KeyInputConnection extends BaseInputConnection {
	protected SexyGLSurfaceView surface;
	protected SpannableStringBuilder editable = new SpannableStringBuilder();
	
	public KeyInputConnection(SexyGLSurfaceView view, boolean flag) {
		super(view, flag);
		surface = view;
	}

	/**
	 * Batch edits are not supported, so both calls report false.
	 */
	@Override
	public boolean beginBatchEdit() {
		return false;
	}
	@Override
	public boolean endBatchEdit() {
		return false;
	}
	
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		for (int l = 0; l < text.length(); l++)
		{
			final char ch = text.charAt(l);			
			surface.queueEvent(new Runnable() { public void run() {
				SexyGLSurfaceView.SexyIOSKeyEvent(ch, 0);
			}});
		}
		return true;
	}
	@Override
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		// Only text before the cursor is deleted, one backspace (code 8) per character;
		// rightLength is ignored.
		for(int i = 0; i < leftLength; i++)
		{
			surface.queueEvent(new Runnable() { public void run() {
				SexyGLSurfaceView.SexyIOSKeyEvent(8 /* backspace */, 0);
			}});
		}
		return true;
	}
	
	@Override
	public Editable getEditable()
	{
		return super.getEditable();
	}
}
