/*
 * Click handler for the image capture screen that routes by view id to picking from the album,
 * taking a photo or finishing the activity; other ids do nothing.
 */
package com.alvivia.shop.ui;

import android.view.View;

import com.alvivia.shop.R;

/**
 * 截图点击处理。
 */
final class ImageCaptureClickListener implements View.OnClickListener {
	final ImageCaptureActivity activity;
	ImageCaptureClickListener(ImageCaptureActivity ac) {
		activity = ac;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// 从相册中选取
		case R.id.bubble_layout_pick:
			ImageCaptureActivity.choosePhoto(activity);
			break;
		// 拍照
		case R.id.bubble_layout_capture:
			ImageCaptureActivity.takePhoto(activity);
			break;
		// 取消
		case R.id.cancelLayout:
			activity.finish();
			break;
		}
	}
}
