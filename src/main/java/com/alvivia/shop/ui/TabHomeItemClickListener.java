/*
 * Switches the home store list to the tapped shop type: the indicator moves, and selectedTypeIndex
 * is set before reloadStores runs. Tapping the type that is already selected does nothing.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 分类列表点击监听器
 *
 */
final class TabHomeItemClickListener implements AdapterView.OnItemClickListener {
    final TabHomeActivity activity;

    TabHomeItemClickListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        if (position != activity.selectedTypeIndex) {
            activity.switchTypeIndicator(position);
            activity.selectedTypeIndex = position;
            activity.reloadStores();
        }
    }
}
