/*
 * Links the community search box to the home screen's filtering. Filtering runs in
 * afterTextChanged, so the edit is already in the box when filterCommunities is called; the
 * Editable itself is not passed on.
 */
package com.alvivia.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框监听事件
 */
final class TabHomeTextWatcher implements TextWatcher {
    final TabHomeActivity activity;

    TabHomeTextWatcher(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Every edit reruns filterCommunities. The before- and on-change callbacks do nothing.
        activity.filterCommunities();
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
                                        final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
                                    final int count) {

    }
}
