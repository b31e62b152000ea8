/*
 * Shows a product's detail web page in a WebView above a cart footer, and hands the goods id and
 * quantity back to the caller when Back closes it. onCreate reads the launch extras, sets up the
 * WebView with a JavaScript bridge, and starts a cart refresh through the cart singleton with this
 * activity as the listener. onQueryResult gets the cart and fills in an unknown quantity from it.
 * It builds the detail URL from the current buyer and loads it once per cycle, guarded by
 * urlLoaded, then updates the footer. Returning from request 1 or 6 clears urlLoaded and the
 * quantity, so the next cart result rebuilds the page.
 */
package com.alvivia.shop.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvivia.shop.R;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.CartQueryListener;
import com.alvivia.shop.ui.adapter.StoreCartFooter;
import com.alvivia.shop.ui.view.KeyboardLayout;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.HttpUtil;
import com.alvivia.shop.api.ReturnCode;

@SuppressLint("SetJavaScriptEnabled")
public class GoodsDetailActivity extends BaseActivity implements CartQueryListener {
	StoreCartFooter footer;
	int goodsId = 0;
	/**
	 * A value of -1 means the quantity is unknown and should be read from the server cart in
	 * onQueryResult.
	 */
	int quantity = 0;

	WebView webView;
	private boolean showTitle = false;
	View progressView;
	OrderGoods orderGoods;
	LinearLayout mFooterCartContainer;

	String storeId = null;
	String storeName = null;
	Handler uiHandler = new Handler();
	/**
	 * Set once the detail URL has been loaded. While it is true, later cart results only update
	 * the footer.
	 */
	boolean urlLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_detail);
		KeyboardLayout main = (KeyboardLayout) findViewById(R.id.main);
		main.setOnkbdStateListener(new GoodsDetailKeyboardListener(this));
		mFooterCartContainer = (LinearLayout) findViewById(R.id.storeCartFooterContainer);
		footer = new StoreCartFooter(this);
		footer.bind(mFooterCartContainer, clickListener);
		Intent intent = getIntent();
		// Defaults to -1 when the caller passes no count, which makes onQueryResult look the item
		// up in the server cart.
		quantity = intent.getIntExtra("count", -1);
		showTitle = intent.getBooleanExtra("fShowTitle", false);
		goodsId = intent.getIntExtra("Id", 0);
		Log.d("CheckGoodsId:", "onCreate : mGoodsId =" + goodsId);
		storeId = intent.getStringExtra("StoreId");
		storeName = intent.getStringExtra("StoreName");
		String strGood = intent.getStringExtra("OrderGoods");
		if (strGood != null) {
			// Parsed only when the extra is present; otherwise orderGoods stays null.
			orderGoods = OrderGoods.loadOrderGoods(strGood);
		}

		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		GoodsDetailJsBridge jsBridge = new GoodsDetailJsBridge(this, this);
		// The page's script reaches the bridge as the JavaScript object goods_detail.
		webView.addJavascriptInterface(jsBridge, "goods_detail");
		webView.setWebViewClient(new GoodsDetailWebViewClient(this));
		progressView = findViewById(R.id.progress_view);
		// The page is not loaded here. The first loadUrl happens in onQueryResult after a
		// successful cart query.
		refreshCartGoods();
	}

	// runs the delayed task for the given keyboard state after 200 ms
	static void postDelayedTask(GoodsDetailActivity activity, int state) {
		GoodsDetailLayoutRunnable task = new GoodsDetailLayoutRunnable(activity, state);
		new Handler().postDelayed(task, 200L);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with a result only when the soft input mode is not STATE_VISIBLE;
			// otherwise default key handling runs.
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				Intent intent = new Intent();
				intent.putExtra("count", quantity);
				intent.putExtra("Id", goodsId);
				Log.d("CheckGoodsId:", "onFinish : mGoodsId =" + goodsId);

				this.setResult(Activity.RESULT_OK, intent);
				// set the intent into result , OK state.
				this.finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	View.OnClickListener clickListener = new GoodsDetailCartClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
		// Request 1 is the login started from onQueryResult. Quantity goes back to -1 so the next
		// cart result fills it in, unless the result's strBoolean is true: then the page reloads
		// at once with quantity 0, which the cart lookup leaves alone.
		case 6: {
			urlLoaded = false;
			quantity = -1;
			if (data != null && data.getBooleanExtra("strBoolean", false)) {
				quantity = 0;
				webView.reload();
			}
			refreshCartGoods();
			break;
		}
		}
	}

	final void refreshCartGoods() {
		SingletonCartDataManager csdm = SingletonCartDataManager.getInstance();
		// 1: sync with the server, 2: load only
		int option = csdm.isNeedSync() ? 1 : 2;
		// The storeId from the launch intent is passed along, and the result comes back through
		// onQueryResult.
		csdm.refreshCart(this, true, csdm.getCartGoods(), csdm.getCommunityCode(), storeId, option);
	}

	@Override
	public void setLoadingData(boolean isLoadingData) {
	}

	@Override
	public boolean isLoadingData() {
		return false;
	}

	@Override
	public void onQueryResult(int event, GetServerCartGoodsResult response, int updatedServerCartVersion, String errorMessage) {
		if (event == ReturnCode.SUCCESS) {
			// an unknown quantity (-1) is taken from the server cart
			if (quantity == -1 && response != null && response.getStoreCartGoods() != null
					&& response.getStoreCartGoods().size() > 0) {
				StoreCartGoods sg = response.getStoreCartGoods().get(0);
				for (OrderGoods goods : sg.getGoods()) {
					if (goods.getId() == goodsId) {
						if (quantity != goods.getQuantity()) {
							quantity = goods.getQuantity();
						}
						break;
					}
				}
			}
			// With no match the quantity becomes 0, so the quantity check below always passes.
			if (quantity == -1) {
				quantity = 0;
			}

			if (!urlLoaded) {
				progressView.setVisibility(View.VISIBLE);
				BuyerInfo currentBuyer = UserManager.getCurrentBuyer();
				String urlString;
				// A logged-in buyer's URL also carries the buyer id; both forms carry uuid, token
				// and the goods id as sgid. Example: goodsId 42 and quantity 3 end in
				// "&sgid=42&quantity=3".
				if (currentBuyer.isLogin()) {
					urlString = HttpUtil.GoodsDetail +

					"id=" + currentBuyer.getId() + "&uuid=" + currentBuyer.getUuid() + "&token="
							+ currentBuyer.getToken() + "&sgid=" + String.valueOf(goodsId);
				} else {
					urlString = HttpUtil.GoodsDetail;
					urlString += "&uuid=" + currentBuyer.getUuid() + "&token="
							+ currentBuyer.getToken() + "&sgid=" + String.valueOf(goodsId);

				}

				if (quantity != -1) {
					urlString += "&quantity=" + quantity;
				}

				// hide the store name when no title is shown
				if (!showTitle) {
					urlString += "&showstorename=0";
				}

				webView.loadUrl(urlString);
				urlLoaded = true;
			}
			// The footer is updated on every successful result, even when the page is not
			// reloaded.
			footer.updateStoreCart(response, false);
		} else if (event == ReturnCode.USER_NOT_LOGIN) {
			// not logged in: ask for login
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			// Request code 1 is handled in onActivityResult, which triggers a new cart refresh.
			this.startActivityForResult(intent, 1);
		} else {
			// errorMessage carries the query's tag; with no answer the code's text is shown.
			Toast.makeText(this, response != null ? response.getErrorMessage() : CommonUtils.convertReturnCode2Name(event), Toast.LENGTH_LONG).show();
		}
	}

}
