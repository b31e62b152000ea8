/*
 * Shows a store's owner page in a WebView with JavaScript on and a JavaScript interface named
 * "shopOwner". The store id comes from the launching intent, and the buyer's id, token and uuid
 * are appended to the page URL. Keyboard state changes reach the layout through a runnable posted
 * 200 ms later.
 */
package com.alvivia.shop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.ui.view.KeyboardLayout;
import com.alvivia.util.HttpUtil;

@SuppressLint("SetJavaScriptEnabled")
public class ShopOwnerInfoActivity extends BaseActivity{

	String storeId = null;
	WebView webView;
	View progressView;
	private View.OnClickListener clickListener = new ShopOwnerInfoClickListener(this);

	static void postKeyboardState(ShopOwnerInfoActivity activity, int state) {
		ShopOwnerInfoLayoutRunnable keyboardStateRunnable = new ShopOwnerInfoLayoutRunnable(activity, state);
		// The state is applied 200 ms later on the calling thread's looper, after the keyboard
		// change has settled.
		new Handler().postDelayed(keyboardStateRunnable, 200);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_owner_info_activity);

		Intent intent = getIntent();
		storeId = intent.getStringExtra("StoreId");

		progressView = findViewById(R.id.progress);
		findViewById(R.id.back_btn).setOnClickListener(clickListener);

		KeyboardLayout keyboardLayout = (KeyboardLayout) findViewById(R.id.shLayout);
		keyboardLayout.setOnkbdStateListener(new ShopOwnerInfoKeyboardListener(this));

		webView = (WebView)findViewById(R.id.webView);

		webView.setWebViewClient(new ShopOwnerWebViewClient(this));

		WebSettings settings = webView.getSettings();
		// Password and form-data saving are turned off before the page with login parameters is
		// loaded.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		
		ShopOwnerInfoContextHolder jsInterface = new ShopOwnerInfoContextHolder(this, this);
		// Page scripts call into the holder under the name "shopOwner", and JavaScript must be
		// enabled for that to work.
		webView.addJavascriptInterface(jsInterface, "shopOwner");
		
		String url = HttpUtil.staticHost + "Alvivia/store_detail.jsp?store_id=" + encodeParam(storeId);
		if(UserManager.getCurrentBuyer().isLogin())
			url = url+"&id="+UserManager.getCurrentBuyer().getId()+"&token="+UserManager.getCurrentBuyer().getToken();

		url = url+"&uuid="+UserManager.getCurrentBuyer().getUuid();
		progressView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);       
	}

	private static String encodeParam(String value) {
		try {
			// A null id becomes the text "null" through String.valueOf, and UTF-8 is always
			// supported, so the catch only rewraps an exception that cannot occur.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
