/*
 * Puts the loaded welcome image into the welcome screen's image view once BitmapLoadTask finishes.
 */
package com.alvivia.shop.ui;

import android.graphics.Bitmap;

import com.alvivia.shop.task.BitmapLoadTask;

final class WelcomeBitmapTask extends BitmapLoadTask {
    final WelcomeImageLoadTask task;

    WelcomeBitmapTask(WelcomeImageLoadTask task) {
        this.task = task;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;

        // A null bitmap leaves the image view unchanged.
        if (bitmap != null) {
            task.activity.imageView.setImageBitmap(bitmap);
        }
    }
}
