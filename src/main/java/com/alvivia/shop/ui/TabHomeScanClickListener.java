/*
 * Opens the barcode capture screen when the scan button is tapped and waits for its result under
 * request code 4; the tapped view is not used.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.zxing.activity.CaptureActivity;

/**
 * 首页扫描条形码点击事件
 */
final class TabHomeScanClickListener implements View.OnClickListener {
    final TabHomeActivity activity;

    TabHomeScanClickListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Intent openCameraIntent = new Intent(activity.getBaseContext(),
                CaptureActivity.class);
        activity.startActivityForResult(openCameraIntent, 4);
    }
}
