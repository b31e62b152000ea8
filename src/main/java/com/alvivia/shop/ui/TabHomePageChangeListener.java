/*
 * Keeps the looping home banner and its dot indicators in step. When a swipe settles on the first
 * or last page, the pager jumps without animation to the matching inner page, and bannerIndex
 * records where it ended. currentPosition remembers which dot is lit, so the next selection can
 * turn it off.
 */
package com.alvivia.shop.ui;

import android.support.v4.view.ViewPager;

import com.alvivia.shop.R;

/**
 * 主页切换监听器
 *
 */
final class TabHomePageChangeListener implements ViewPager.OnPageChangeListener {
    final TabHomeActivity activity;
    private int currentPosition = 0;

    TabHomePageChangeListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int index = activity.bannerPager.getCurrentItem();
            // With an adapter count of 5, lastIndex is 3, so settling on page 0 jumps to 3 and
            // settling on page 4 jumps to 1.
            int lastIndex = activity.bannerPager.getAdapter().getCount() - 2;
            if (index == 0) {
                activity.bannerPager.setCurrentItem(lastIndex, false);
                index = lastIndex;
            } else if (index > lastIndex) {
                activity.bannerPager.setCurrentItem(1, false);
                index = 1;
            }
            activity.bannerIndex = index;
        }
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                                     final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int index) {
        int count = activity.indicatorViews.size();
        // Page index maps to dot index minus 1. Page 0, and pages beyond the dot count, leave the
        // dots unchanged.
        if (index > 0 && index <= count) {
            activity.indicatorViews.get(currentPosition).setImageResource(
                    R.drawable.sdk_page_indicator);
            activity.indicatorViews.get(index - 1).setImageResource(
                    R.drawable.sdk_page_indicator_focused);
            currentPosition = index - 1;
        }
    }

}
