/*
 * Keeps the creating AddressListAdapter alongside two TextViews and two RelativeLayouts, grouping
 * one row's views in a single object.
 */
package com.alvivia.shop.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class AddressListHolder {
	
	final AddressListAdapter adapter;

	TextView titleView;
	TextView subtitleView;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;

	AddressListHolder(AddressListAdapter adapter) {
		this.adapter = adapter;
	}
}
