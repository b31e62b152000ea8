/*
 * Callbacks for scroll position, bottom stretch, first-half and too-deep scroll events.
 */
package com.alvivia.shop.ui.view;

public interface CallbackPullableScroller {

	void onStretchBottom();

	void onScrollToFirstHalf();
	
	void onScroll(int y);

	void onScrollTooDeep();
}
