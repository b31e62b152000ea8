package com.alvivia.shop.ui;

import android.view.View;

final class WebViewBackListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackListener(WebViewActivity ctx) {
        activity = ctx;
    }

    @Override
    public final void onClick(View view) {
        // Only back_layout is handled, and it simply finishes the activity.
        switch (view.getId()) {
            case R.id.back_layout:
                activity.finish();
                break;
        }
    }
}
