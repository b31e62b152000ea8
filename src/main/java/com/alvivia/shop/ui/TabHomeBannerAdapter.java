/*
 * Pages the home banner through activity.bannerViews, whose views serve as both the pages and
 * their keys. No pager state is saved or restored.
 */
package com.alvivia.shop.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * banner adapter
 *
 */
final class TabHomeBannerAdapter extends PagerAdapter {
    final TabHomeActivity activity;

    TabHomeBannerAdapter(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(final View container, final int position, final Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public final void finishUpdate(final View container) {
    }

    @Override
    public final int getCount() {
        return activity.bannerViews.size();
    }

    @Override
    public final Object instantiateItem(final View container, final int position) {
        ((ViewPager) container).addView(activity.bannerViews.get(position));
        // The returned key is the added view itself, so isViewFromObject can compare by identity
        // and destroyItem can remove it directly. A view that still has a parent cannot be added a
        // second time.
        return activity.bannerViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public final void restoreState(final Parcelable state, final ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(final View container) {
    }
}
