/*
 * WebView client for the goods detail page. When a page finishes, it hides the activity's progress
 * view and, if the activity holds a positive quantity, passes that count into page scripts. On a
 * load error, it replaces the page body with a failure message.
 */
package com.alvivia.shop.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商品明细页面WebView。
 * 显示商品详情，根据数量调整按钮按下和弹起。
 */
final class GoodsDetailWebViewClient extends WebViewClient {
	final GoodsDetailActivity activity;
	GoodsDetailWebViewClient(GoodsDetailActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// 隐藏加载进度
		activity.progressView.setVisibility(View.GONE);
		// 根据数量显示相关按钮
		if(activity.quantity > 0) {
			// Both scripts run only when quantity is above zero; quantity 3 calls setCartCount(3)
			// and then show_add_minus().
			view.loadUrl("javascript:setCartCount(" + String.valueOf(activity.quantity) +")");
			view.loadUrl("javascript:show_add_minus()");
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadUrl("javascript:document.body.innerHTML=\"" + "打开失败！" + "\"");
	}
}
