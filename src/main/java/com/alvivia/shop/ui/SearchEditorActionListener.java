/*
 * Handles the keyboard's search action on the search field by starting a search with the field's
 * current text; returning true consumes that action, and any other action id returns false so the
 * default handling still applies.
 */
package com.alvivia.shop.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements
		TextView.OnEditorActionListener {
	SearchEditorActionListener(SearchHistoryActivity searchHistoryActivity) {
		activity = searchHistoryActivity;
	}

	final SearchHistoryActivity activity;

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			SearchHistoryActivity.startSearch(activity, v.getText()
					.toString());
			flag = true;
		}
		return flag;
	}
}
