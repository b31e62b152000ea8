/*
 * Submits the edited user name by calling TabUserActivity.submitName with the activity when the
 * field loses focus.
 */
package com.alvivia.shop.ui;

import android.view.View;

final class TabUserFocusListener implements View.OnFocusChangeListener {
    final TabUserActivity activity;

    TabUserFocusListener(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus triggers submitName; gaining focus does nothing.
        if (!hasFocus) {
            TabUserActivity.submitName(activity);
        }
    }
}
