/*
 * Shows a page in a WebView: it reads the title and URL from intent extras under KEY_TITLE and
 * KEY_URL, shows the title in the header or hides the whole title bar when it is null or empty,
 * and loads the URL with zoom enabled.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity {

	public static final String KEY_TITLE = "webview_title";
	public static final String KEY_URL = "webview_url";
	private View.OnClickListener backListener = new WebViewBackListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.back_btn).setOnClickListener(this.backListener);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		TextView titleView = (TextView) findViewById(R.id.title);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);

		Intent intent = getIntent();
		String title = intent.getStringExtra(KEY_TITLE);
		String url = intent.getStringExtra(KEY_URL);
		if ((title != null) && (title.length() > 0)) {
			titleView.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// The settings agreement button always supplies a URL, falling back to a fixed address
		// when none is set.
		webView.loadUrl(url);
	}
}
