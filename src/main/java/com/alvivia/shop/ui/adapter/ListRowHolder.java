/*
 * Plain container for a row's content layout, title text and divider.
 */
package com.alvivia.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ListRowHolder {
	
	LinearLayout contentLayout;
	TextView titleView;
	View divider;
}
