/*
 * Groups a community row's name text and check view with its CommunityAdapter.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;
import android.widget.TextView;

final class CommunityHolder {
	
	final CommunityAdapter adapter;
	TextView nameView;
	View checkView;

	CommunityHolder(CommunityAdapter adapter) {
		this.adapter = adapter;
	}
}
