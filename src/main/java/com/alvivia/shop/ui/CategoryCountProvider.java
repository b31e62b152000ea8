/*
 * Supplies the badge number on each tab of the shop detail pager, as the cart count for that tab's
 * category in the current store. Index 0 always gets 0.
 */
package com.alvivia.shop.ui;

import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

/**
 * 分类角标数量
 *
 */
final class CategoryCountProvider extends com.viewpagerindicator.BadgeCountProvider {
    final ShopDetailActivity activity;

    CategoryCountProvider(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getBadgeCount(int index) {
        int countForCategory = 0;
        switch (index) {
            case 0:
                break;

            default:
                // Tab indexes are shifted to category indexes: one leading tab is skipped, plus
                // the recommended tab when it is fragment 0. With that tab present, index 2 maps
                // to category 0, and index 1 gives -1 and a badge of 0.
                int processedIndex = index - 1;
                if (((activity.fragments.size() > 0) && activity.fragments.get(0).getIsRecommandTab())) {
                    processedIndex = index - 2;
                }
                if (null != activity.categories && processedIndex >= 0 && activity.categories.size() > processedIndex) {
                    SingletonCartDataManager cartDataManager = SingletonCartDataManager.getInstance();
                    final String category = activity.categories.get(processedIndex).getCode();
                    countForCategory = cartDataManager.getCountForCategory(category, CommonUtils.string2Int(activity.storeId));
                }
                break;
        }
        return countForCategory;
    }
}
