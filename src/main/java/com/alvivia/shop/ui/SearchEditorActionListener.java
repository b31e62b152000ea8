package com.alvivia.shop.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Returns true only for the search action, which consumes it. Other actions fall through to
 * default handling.
 */
final class SearchEditorActionListener implements
		TextView.OnEditorActionListener {
	SearchEditorActionListener(SearchHistoryActivity searchHistoryActivity) {
		activity = searchHistoryActivity;
	}

	final SearchHistoryActivity activity;

	@Override
	public final boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		boolean flag = false;
		// 3 is the search IME action
		if (paramInt == 3) {
			SearchHistoryActivity.startSearch(activity, paramTextView.getText()
					.toString());
			flag = true;
		}
		return flag;
	}
}
