/*
 * Drives the store owner info web page. The progress view is hidden once a page finishes loading,
 * and a load error replaces the page body with a fixed failure message.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商家信息webclient
 */
final class ShopOwnerWebViewClient extends WebViewClient {
    final ShopOwnerInfoActivity activity;

    ShopOwnerWebViewClient(final ShopOwnerInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode,
                                      final String description, final String failingUrl) {
        String errorHtml = "打开页面失败！";
        // The message is placed inside a double-quoted JavaScript string, so it must not contain a
        // double quote.
        view.loadUrl("javascript:document.body.innerHTML=\"" + errorHtml + "\"");
    }
}
