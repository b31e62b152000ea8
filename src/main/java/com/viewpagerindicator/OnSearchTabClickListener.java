package com.viewpagerindicator;

/**
 * Called when the search tab that TabPageIndicator.setSearchTab put in front of the page tabs is
 * tapped.
 */
public interface OnSearchTabClickListener {

	void onSearchTabClick();
}
