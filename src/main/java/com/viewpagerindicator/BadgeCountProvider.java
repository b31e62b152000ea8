package com.viewpagerindicator;

/**
 * Gives TabPageIndicator the count to show as the badge of a tab. Tabs are counted as the
 * indicator has them, a leading search tab included.
 */
public abstract class BadgeCountProvider {

	/**
	 * The badge count of the tab at tabIndex; 0 shows no badge.
	 */
	public abstract int getBadgeCount(int tabIndex);
}
