package com.alvivia.shop.ui;

import android.view.View;

final class WebViewBackListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only back_btn is handled, and it simply finishes the activity.
        switch (view.getId()) {
            case R.id.back_btn:
                activity.finish();
                break;
        }
    }
}
