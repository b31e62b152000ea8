/*
 * Click listener that opens the QR code capture screen with request code 4 whatever view was
 * clicked, so the scan result returns to the activity's onActivityResult under that code.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.zxing.activity.CaptureActivity;

/**
 * 
 * 扫描二维码点击处理
 *
 */
final class SearchResultScanClickListener implements View.OnClickListener {
	final SearchGoodsResultActivity activity;
	SearchResultScanClickListener(SearchGoodsResultActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity.getBaseContext(), CaptureActivity.class);
		activity.startActivityForResult(intent, 4);
	}

}
