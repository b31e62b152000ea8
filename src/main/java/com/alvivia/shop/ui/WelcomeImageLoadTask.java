/*
 * Looks up the welcome image URL in the background for a given height and width. Back on the UI
 * thread, it starts a WelcomeBitmapTask when a URL came back.
 */
package com.alvivia.shop.ui;

import android.os.AsyncTask;

import com.alvivia.shop.api.ShopConfigApi;
import com.alvivia.shop.api.ReturnCode;

final class WelcomeImageLoadTask extends AsyncTask {
    final WelcomeActivity activity;

    public WelcomeImageLoadTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // params must hold the height and then the width as Integers, as WelcomeLoadRunnable
        // passes them.
        Integer sizes[] = (Integer[]) params;
        Integer ret = Integer.valueOf(-1);

        int nHeight = sizes[0].intValue();
        int nWidth = sizes[1].intValue();
        activity.imageUrl = ShopConfigApi.fetchImageUrl(nHeight, nWidth);
        if (activity.imageUrl != null) {
            // Double quotes are stripped from the URL before it is used.
            activity.imageUrl = activity.imageUrl.replace("\"", "");
            ret = Integer.valueOf(ReturnCode.SUCCESS);
        }
        return ret;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer result = (Integer) obj;

        super.onPostExecute(result);
        // SUCCESS follows only a non-null URL; the default -1 skips the bitmap load.
        if (result.intValue() == ReturnCode.SUCCESS) {
            new WelcomeBitmapTask(this).execute(new String[] {
                    activity.imageUrl
            });
        }
        // Opening the home tab is scheduled one second later whether or not an image URL
        // was found.
        activity.handler.postDelayed(new WelcomeDelayRunnable(this), 1000L);
    }
}
