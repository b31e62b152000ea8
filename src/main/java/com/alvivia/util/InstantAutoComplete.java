/*
 * Text field whose suggestion filtering runs for any text length, including empty input.
 */
package com.alvivia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class InstantAutoComplete extends AutoCompleteTextView {

	public InstantAutoComplete(Context context) {
		super(context);

	}

	public InstantAutoComplete(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public InstantAutoComplete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean enoughToFilter() {
		// Returning true skips the threshold check, so even zero typed characters trigger
		// filtering.
		return true;
	}
}
