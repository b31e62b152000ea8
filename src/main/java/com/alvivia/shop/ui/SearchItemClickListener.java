/*
 * Clicking a history row copies the row's text into the activity's searchInput and starts a search
 * with that same text.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

	SearchItemClickListener(SearchHistoryActivity searchHistoryActivity) {
		activity = searchHistoryActivity;
	}

	final SearchHistoryActivity activity;

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// The cast requires every row view to be a TextView; any other row view type throws
		// ClassCastException.
		String str = ((TextView) view).getText().toString();
		if (str != null) {
			activity.searchInput.setText(str);
			SearchHistoryActivity.startSearch(activity, str);
		}
	}
}
