/*
 * Supplies the tab indicator's badge number for each order page from the matching fragment's alert
 * count.
 */
package com.alvivia.shop.ui;

import android.util.Log;

final class TabAlertCountAdapter extends com.viewpagerindicator.BadgeCountProvider {
    final TabUserActivity activity;

    TabAlertCountAdapter(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getBadgeCount(int position) {
        // A position with no fragment yields 0; for example, position 3 with three fragments
        // returns 0.
        int iAlertCount = 0;

    	//将指定索引的Fragment对象中标志数据返回给指示器组件
        if (activity.orderFragments.size() > position) {
            iAlertCount = (activity.orderFragments.get(position)).getAlertCount();
        }

        Log.d("CheckAlertCount:", "getAlertCount int OrderAlertCountAdapter for position = " + position + "  returns " + iAlertCount);
        return iAlertCount;
    }
}
