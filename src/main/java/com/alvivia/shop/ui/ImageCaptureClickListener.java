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

	/**
	 * Dispatches on the view id. Any other id is ignored.
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		// 从相机中文件中选取
		case R.id.btn_choose:
			activity.getCaptureUri();
			break;
		// 完成，返回截取的图片
		case R.id.btn_ok:
			activity.returnCapturedImage();
			break;
		// 取消
		case R.id.btn_cancel:
			activity.finish();
			break;
		}
	}
}
