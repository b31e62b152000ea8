/*
 * Feeds the shop detail ViewPager from the activity's fragments list and uses each fragment's
 * category name as the tab title. It also opens the search screen when the search tab is tapped.
 * The list is read on every call, so count, pages and titles follow whatever the activity holds at
 * that moment.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alvivia.shop.R;
import com.alvivia.shop.singleton.SingletonActivityManager;

/**
 * viewpager
 *
 */
final class ShopDetailPagerAdapter extends FragmentPagerAdapter implements com.viewpagerindicator.OnSearchTabClickListener {

    public ShopDetailPagerAdapter(ShopDetailActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    final ShopDetailActivity activity;

    @Override
    public final void onSearchTabClick() {
        Intent intent = new Intent(activity.getBaseContext(), SearchHistoryActivity.class);
        // The activity is registered with SingletonActivityManager before the search screen
        // starts. The store name and id go as "StoreName" and "Id", with a push-up transition.
        SingletonActivityManager.getInstance().setShopDetailActivity(activity);
        intent.putExtra("StoreName", activity.storeName);
        intent.putExtra("Id", activity.storeId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
    }

    @Override
    public final int getCount() {
        return activity.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.fragments.get(position).getCategory().getName();
    }

}
