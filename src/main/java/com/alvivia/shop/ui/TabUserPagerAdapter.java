/*
 * Feeds the user tab's order pager from the activity's fragment list, with one page for each entry
 * of TAB_TITLES.
 */
package com.alvivia.shop.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TabUserPagerAdapter extends FragmentPagerAdapter {
    final TabUserActivity activity;

    public TabUserPagerAdapter(TabUserActivity activity, FragmentManager fragmentmanager) {
        super(fragmentmanager);
    	this.activity = activity;
    }

    //用户的我的订单部分里的页面的个数
    @Override
    public final int getCount() {
        return TabUserActivity.TAB_TITLES.length;
    }

    //返回用户的我的订单部分里的指定位置的Fragment对象
    @Override
    public final Fragment getItem(int position) {
        // orderFragments must hold at least as many fragments as TAB_TITLES has entries, or get
        // fails for the missing positions.
        return activity.orderFragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the titles array, and the title is shown in upper
        // case.
        return TabUserActivity.TAB_TITLES[position % TabUserActivity.TAB_TITLES.length].toUpperCase();
    }
}
