package com.alvivia.shop.ui.view;

public interface CallbackSizeChangeReceiver {

	/**
	 * Notified on a size change with the new and the old width and height.
	 */
	public void onSizeChangedCallback(int w,int h, int oldw, int oldh);
}
