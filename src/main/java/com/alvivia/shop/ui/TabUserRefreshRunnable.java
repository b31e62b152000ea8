/*
 * Runnable that reloads the user tab's information by calling loadUserInfo when it runs.
 */
package com.alvivia.shop.ui;

final class TabUserRefreshRunnable implements Runnable {
    final TabUserActivity activity;

    TabUserRefreshRunnable(TabUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadUserInfo();
    }
}
