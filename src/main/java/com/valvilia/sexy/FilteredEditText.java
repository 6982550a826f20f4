/*
 * Edit field that also acts as an input filter rejecting every non-empty insertion. filter returns
 * "" to drop the inserted text, and null to leave deletions unchanged.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

class FilteredEditText extends EditText implements InputFilter {

	@Override
    public CharSequence filter(
            CharSequence source, int start, int end, 
            Spanned dest, int dstart, int dend) {
        if (start < end && end > 0) {
            return "";
        } 
        return null;
    }
	
	
	protected FilteredEditText(Context context) {
		super(context);
	}

}
