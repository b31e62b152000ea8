/*
 * Applies one soft keyboard state to the cart screen by swapping its action and address layouts
 * and moving focus to match. The state is fixed when the runnable is built, so each instance
 * handles one change. It touches only views, so it must run on the UI thread.
 */
package com.alvivia.shop.ui;

import android.view.View;

import com.alvivia.shop.ui.view.KeyboardLayout;

final class CartKeyboardRunnable implements Runnable {
    private final int keyboardState;
    final CartActivity activity;

    CartKeyboardRunnable(CartActivity activity, int state) {
        this.activity = activity;
        keyboardState = state;
    }

    @Override
    public final void run() {
        // A shown keyboard swaps actionLayout for addressLayout, and a hidden one swaps back. Each acts only when the
        // other layout is visible, so a repeated state does nothing.
        switch (keyboardState) {
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                if (activity.actionLayout.getVisibility() == View.VISIBLE) {
                    activity.addressLayout.setVisibility(View.VISIBLE);
                    // bringToFront raises the address layout above its sibling views so that
                    // nothing covers it.
                    activity.addressLayout.bringToFront();
                    activity.actionLayout.setVisibility(View.GONE);
                    if (activity.commentsEdit != null) {
                        activity.commentsEdit.requestFocus();
                        // The list is made unfocusable so it cannot take focus away from the
                        // comments field.
                        activity.cartListView.setFocusable(false);
                    }
                }
                break;
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                if (activity.addressLayout.getVisibility() == View.VISIBLE) {
                    activity.addressLayout.setVisibility(View.GONE);
                    activity.actionLayout.setVisibility(View.VISIBLE);
                    activity.actionLayout.bringToFront();
                    if (activity.commentsEdit != null) {
                        // The list is made focusable again before requestFocus, since an
                        // unfocusable view does not accept focus.
                        activity.cartListView.setFocusable(true);
                        activity.cartListView.requestFocus();
                    }
                }
                break;
        }
    }
}
