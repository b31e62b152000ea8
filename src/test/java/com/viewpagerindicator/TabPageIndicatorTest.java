/*
 * Robolectric tests for TabPageIndicator, driven by a ViewPager whose adapter serves only the
 * given title strings. The helpers pager, tab and badge reach into the indicator's view tree: its
 * first child is a LinearLayout holding the tabs in order, and each tab holds title and badge
 * views found by id. Each test calls reset(), sets the search tab and badge provider, and only
 * then binds the pager before checking tabs, badges, clicks and selection.
 */
package com.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabPageIndicatorTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The adapter's count is the number of titles, and each page is an empty View. instantiateItem
	 * returns that view itself, so isViewFromObject matches by identity.
	 */
	private ViewPager pager(final String... titles) {
		ViewPager pager = new ViewPager(app);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(app);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		return pager;
	}

	/**
	 * With a search tab, index 0 is the search tab and page i sits at index i+1.
	 */
	private static View tab(TabPageIndicator indicator, int index) {
		return ((LinearLayout) indicator.getChildAt(0)).getChildAt(index);
	}

	private static TextView badge(TabPageIndicator indicator, int index) {
		return (TextView) tab(indicator, index).findViewById(R.id.indicator_tab_badge);
	}

	// The store page: a search tab leads, so page i is tab i+1 for clicks and badges.
	@Test
	public void searchTabLeadsPageTabsWithProviderBadges() {
		ViewPager pager = pager("Fruit", "Milk", "Bread");
		// A one-element array, so the anonymous listener can count clicks through a final
		// reference.
		final int[] searches = { 0 };
		TabPageIndicator indicator = new TabPageIndicator(app, null);
		indicator.reset();
		indicator.setSearchTab(40, new OnSearchTabClickListener() {
			@Override
			public void onSearchTabClick() {
				searches[0]++;
			}
		});
		indicator.setBadgeCountProvider(new BadgeCountProvider() {
			@Override
			public int getBadgeCount(int tabIndex) {
				// Keyed by tab index, not page: tab 2 is page 1 ("Milk"), so its badge reads 5.
				return tabIndex == 2 ? 5 : 0;
			}
		});
		indicator.setViewPager(pager);

		// Three pages plus the search tab give four children.
		assertEquals(4, ((LinearLayout) indicator.getChildAt(0)).getChildCount());
		assertEquals("Milk", ((TextView) tab(indicator, 2).findViewById(R.id.indicator_tab_title)).getText().toString());
		assertEquals("5", badge(indicator, 2).getText().toString());
		assertEquals(View.VISIBLE, badge(indicator, 2).getVisibility());
		assertEquals(View.GONE, badge(indicator, 1).getVisibility());

		// The search tab only fires the listener; the pager stays on page 0.
		tab(indicator, 0).performClick();
		assertEquals(1, searches[0]);
		assertEquals(0, pager.getCurrentItem());

		// Tab 3 maps to page 2 ("Bread").
		tab(indicator, 3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tab(indicator, 3).isSelected());
		assertFalse(tab(indicator, 1).isSelected());

		// a page turned by swiping selects its tab
		pager.setCurrentItem(0);
		assertTrue(tab(indicator, 1).isSelected());
		assertFalse(tab(indicator, 3).isSelected());

		// A count of 0 hides the badge rather than showing "0".
		indicator.setBadgeCount(2, 0);
		assertEquals(View.GONE, badge(indicator, 2).getVisibility());
		indicator.setBadgeCount(1, 3);
		assertEquals("3", badge(indicator, 1).getText().toString());
		// There are only 4 tabs, so the test passes as long as this throws nothing.
		indicator.setBadgeCount(7, 3); // no such tab: ignored
	}

	// The user tab: no search tab, and setCurrentItem(index) opens the saved page.
	@Test
	public void selectingAnIndexTurnsThePager() {
		ViewPager pager = pager("Unpaid", "Open", "Done");
		TabPageIndicator indicator = new TabPageIndicator(app, null);
		indicator.reset();
		indicator.setBadgeCountProvider(new BadgeCountProvider() {
			@Override
			public int getBadgeCount(int tabIndex) {
				// Without a search tab, tab i is page i, so tab 0 gets 0 and stays hidden while
				// tab 2 shows "2".
				return tabIndex;
			}
		});
		indicator.bindViewPager(pager);
		indicator.setCurrentItem(2);

		// Selecting index 2 on the indicator moves the pager, not just the highlight.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tab(indicator, 2).isSelected());
		assertFalse(tab(indicator, 0).isSelected());
		assertEquals("2", badge(indicator, 2).getText().toString());
		assertEquals(View.GONE, badge(indicator, 0).getVisibility());
	}
}
