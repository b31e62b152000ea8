/*
 * Groups a shop row's tag strip, name and price texts, cart frame, stepper layout and root layout
 * in one object.
 */
package com.alvivia.shop.ui.adapter;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivia.shop.ui.view.HorizontalListView;

final class ShopRowHolder {

	HorizontalListView tagList;
	TextView nameView;
	TextView priceView;
	FrameLayout cartLayout;
	LinearLayout stepperLayout;
	RelativeLayout rootLayout;
}
