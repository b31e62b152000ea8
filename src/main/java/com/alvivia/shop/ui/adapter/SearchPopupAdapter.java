/*
 * Fills an auto-complete input with the saved search queries from the search content provider and
 * shows them in a popup layout. show reads each row's display1 column and builds a
 * StringListAdapter from them. It then makes the popup visible and anchors the drop-down to it,
 * opening the drop-down at once only if dropDownOnShow was set.
 */
package com.alvivia.shop.ui.adapter;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;

import com.alvivia.shop.ui.SearchHistoryActivity;
import com.alvivia.shop.util.SearchProvider;
import com.alvivia.util.InstantAutoComplete;

import java.util.ArrayList;

/**
 * The search page's popup: the saved queries offered as the input's drop-down, anchored in the
 * popup layout.
 */
public final class SearchPopupAdapter {
	private final SearchHistoryActivity activity;
	private final FrameLayout popupLayout;
	private final InstantAutoComplete searchInput;
	private final boolean dropDownOnShow;

	public SearchPopupAdapter(SearchHistoryActivity activity, FrameLayout popupLayout,
			InstantAutoComplete searchInput, boolean dropDownOnShow) {
		this.activity = activity;
		this.popupLayout = popupLayout;
		this.searchInput = searchInput;
		this.dropDownOnShow = dropDownOnShow;
	}

	public void show() {
		ArrayList<String> queries = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(SearchProvider.CONTENT_URI, null, null, null, null);
		// A null cursor leaves the list empty, but the popup is still shown.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Inserting at index 0 reverses the cursor order, so the last row read is listed
				// first.
				queries.add(0, cursor.getString(cursor.getColumnIndex("display1")));
			}
			cursor.close();
		}
		searchInput.setAdapter(new StringListAdapter(activity, queries));
		popupLayout.setVisibility(View.VISIBLE);
		searchInput.setDropDownAnchor(popupLayout.getId());
		if (dropDownOnShow) {
			searchInput.showDropDown();
		}
	}
}
