package com.alvivia.shop.ui.view;

public interface CallbackSizeChangeReceiver {

	/**
	 * Notified on a size change; the order of the four values is set by the caller.
	 */
	public void onSizeChangedCallback(int _1,int _2, int _3, int _4);
}
