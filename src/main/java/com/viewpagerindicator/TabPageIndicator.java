package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivia.client.R;

/**
 * A strip of tabs over a ViewPager, one per page, titled with the pager adapter's page titles. A
 * tap on a tab turns the pager to its page, and turning the pager selects its tab. Each tab can
 * show a count badge; the counts come from a {@link BadgeCountProvider} when the tabs are built
 * and from setBadgeCount later. setSearchTab puts a search tab in front of the page tabs whose tap
 * calls {@link OnSearchTabClickListener#onSearchTabClick()};
 * tab indexes (for badges and for the count provider) then count it as tab 0, so page i is tab i+1.
 * With many tabs the strip scrolls, and the selected tab is brought into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private BadgeCountProvider countProvider;
	// Leading search tab and its width in px, or null for none
	private TabView searchTab;
	private int searchTabWidth;
	private OnSearchTabClickListener searchCallback;
	private int selectedPage = 0;
	private Runnable tabSelector;

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (viewPager != null) {
				setCurrentItem(((TabView) view).getIndex());
			}
		}
	};

	private final View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (searchCallback != null) {
				searchCallback.onSearchTabClick();
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Starts the strip over: no tabs, no pager, no search tab and no count provider.
	 */
	public final void reset() {
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = null;
		countProvider = null;
		searchTab = null;
		searchCallback = null;
		selectedPage = 0;
		tabLayout.removeAllViews();
	}

	/**
	 * Puts a search tab of the given width (px) before the page tabs; tapping it calls
	 * callback.onSearchTabClick().
	 */
	public final void setSearchTab(int width, OnSearchTabClickListener callback) {
		searchTabWidth = width;
		searchCallback = callback;
		searchTab = (TabView) LayoutInflater.from(getContext()).inflate(R.layout.indicator_search_tab, tabLayout, false);
		searchTab.setIndex(-1);
		searchTab.setOnClickListener(searchClickListener);
		buildTabs();
	}

	/**
	 * Sets where the badge counts come from; it is asked for every tab when the tabs are built.
	 */
	public final void setBadgeCountProvider(BadgeCountProvider provider) {
		countProvider = provider;
		buildTabs();
	}

	/**
	 * Same as setViewPager.
	 */
	public final void bindViewPager(ViewPager pager) {
		setViewPager(pager);
	}

	/**
	 * Binds the pager: builds a tab per page and follows the pager's page from now on.
	 */
	public void setViewPager(ViewPager pager) {
		if (viewPager != null && viewPager != pager) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = pager;
		pager.setOnPageChangeListener(this);
		selectedPage = pager.getCurrentItem();
		buildTabs();
	}

	/**
	 * Turns the pager to the given page and selects its tab.
	 */
	public final void setCurrentItem(int page) {
		viewPager.setCurrentItem(page);
		selectTab(page);
	}

	/**
	 * Shows count as the badge of the tab at tabIndex (counting the search tab); 0 hides the
	 * badge. An index without a tab is ignored.
	 */
	public final void setBadgeCount(int tabIndex, int count) {
		if (tabIndex < 0 || tabIndex >= tabLayout.getChildCount()) {
			return;
		}
		TextView badge = (TextView) tabLayout.getChildAt(tabIndex).findViewById(R.id.indicator_tab_badge);
		if (badge == null) {
			return;
		}
		if (count > 0) {
			badge.setText(String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	private void buildTabs() {
		tabLayout.removeAllViews();
		if (searchTab != null) {
			tabLayout.addView(searchTab, new LinearLayout.LayoutParams(searchTabWidth, LayoutParams.MATCH_PARENT));
		}
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int pages = adapter == null ? 0 : adapter.getCount();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int page = 0; page < pages; page++) {
			TabView tab = (TabView) inflater.inflate(R.layout.indicator_tab, tabLayout, false);
			tab.setIndex(page);
			tab.setOnClickListener(tabClickListener);
			CharSequence title = adapter.getPageTitle(page);
			((TextView) tab.findViewById(R.id.indicator_tab_title)).setText(title == null ? "" : title);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (countProvider != null) {
			for (int i = 0; i < tabLayout.getChildCount(); i++) {
				setBadgeCount(i, countProvider.getBadgeCount(i));
			}
		}
		if (selectedPage >= pages) {
			selectedPage = Math.max(0, pages - 1);
		}
		selectTab(selectedPage);
		requestLayout();
	}

	private void selectTab(int page) {
		selectedPage = page;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			boolean selected = tab != searchTab && ((TabView) tab).getIndex() == page;
			tab.setSelected(selected);
			if (selected) {
				scrollToTab(tab);
			}
		}
	}

	private void scrollToTab(final View tab) {
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		// Posted, since the tab has no position until it has been laid out.
		tabSelector = new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				tabSelector = null;
			}
		};
		post(tabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		// Tabs that fit share the whole width; more than fit scroll, each at most 40% wide.
		setFillViewport(exactWidth);
		int pageTabs = tabLayout.getChildCount() - (searchTab != null ? 1 : 0);
		int maxTabWidth = exactWidth && pageTabs > 2 ? (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f) : -1;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			if (tab != searchTab) {
				((TabView) tab).setMaxWidth(maxTabWidth);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}
}
