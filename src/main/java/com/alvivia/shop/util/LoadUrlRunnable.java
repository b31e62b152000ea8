package com.alvivia.shop.util;

/**
 * Posted through runOnUiThread, so the focus changes and loadUrl always run on the UI thread.
 */
final class LoadUrlRunnable implements Runnable {
	private final String url;
	final WebViewMod webView;

	LoadUrlRunnable(WebViewMod webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		// Set focus to our offscreen EditText, keeping the soft Input
		// keyboard open through subsequent focus changes.
		webView.mFocusDistraction.requestFocus();
		webView.loadUrl(url);
		// Give focus back to our WebView to initiate HTML Input focus.
		webView.requestFocus();
	}
}
