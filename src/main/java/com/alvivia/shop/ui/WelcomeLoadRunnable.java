/*
 * Starts the welcome image lookup sized to the screen. The height is the screen height minus 66
 * times getDpiFactor(), truncated to an int, and the width is the full screen width; for example,
 * a height of 1920 with factor 3 gives 1722.
 */
package com.alvivia.shop.ui;

import com.alvivia.client.AlviViaApplication;

final class WelcomeLoadRunnable implements Runnable {
    final WelcomeActivity activity;

    WelcomeLoadRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new WelcomeImageLoadTask(activity).execute(new Integer[]{Integer.valueOf((int) ((float) AlviViaApplication.mScreenHeight - 66F * AlviViaApplication.getDpiFactor())), Integer.valueOf(AlviViaApplication.mScreenWidth)});
    }
}
