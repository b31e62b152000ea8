package com.viewpagerindicator;

/**
 * Called when the search tab that TabPageIndicator.a(int, OnSearchTabClickListener) put in front of the page tabs is
 * tapped.
 */
public interface OnSearchTabClickListener {

	void onSearchTabClick();
}
