package com.alvivia.shop.ui;

import android.app.Dialog;
import android.view.View;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.task.AsyncTaskUser;

import edu.mit.mobile.android.imagecache.ImageCache;

/**
 * Dismisses the dialog first. It evicts the buyer's avatar from the image cache only when a buyer
 * exists, then always starts AsyncTaskUser with KEY_LOGOUT.
 */
final class ClearCacheClickListener implements View.OnClickListener {

	private final Dialog dialog;
	final SettingActivity activity;

	ClearCacheClickListener(SettingActivity activity, Dialog dialog) {

		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public final void onClick(View view) {

		this.dialog.dismiss();
		BuyerInfo buyer = UserManager.getCurrentBuyer();
		if (null != buyer) {
			ImageCache.getInstance(activity).clear(buyer.getImage());

		}
		new AsyncTaskUser(AsyncTaskUser.KEY_LOGOUT, activity).execute(new String[0]);

	}
}
