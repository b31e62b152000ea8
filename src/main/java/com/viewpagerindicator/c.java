package com.viewpagerindicator;

/**
 * Called when the search tab that TabPageIndicator.a(int, c) put in front of the page tabs is
 * tapped.
 */
public interface c {

	void a();
}
