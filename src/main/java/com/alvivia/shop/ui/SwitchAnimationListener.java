/*
 * Completes a two-stage view swap on the user tab. When the first animation ends, one view is
 * hidden, and the other is shown and animated in with translate_up_current.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SwitchAnimationListener implements Animation.AnimationListener {
    private final View hiddenView;
    private final View shownView;
    final TabUserActivity activity;

    SwitchAnimationListener(TabUserActivity activity, View hiddenView, View shownView) {
        this.activity = activity;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE, so the hidden view also gives up its layout space.
        hiddenView.setVisibility(View.GONE);
        // The view is made visible before its animation starts, so the entrance is drawn; the
        // repeat and start events need no handling.
        shownView.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(activity, R.anim.translate_up_current);
        shownView.startAnimation(translate);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
