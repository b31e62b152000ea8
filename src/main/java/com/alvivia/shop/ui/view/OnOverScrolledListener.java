package com.alvivia.shop.ui.view;

import android.widget.ScrollView;

/**
 * Told by OverScrollView whenever a scroll reaches or passes an edge: the new scroll position, and
 * whether it was clamped at a horizontal or vertical edge. clampedY with y > 0 is the bottom.
 */
public interface OnOverScrolledListener {
	void onOverScrolled(ScrollView scrollView, int x, int y, boolean clampedX, boolean clampedY);
}
