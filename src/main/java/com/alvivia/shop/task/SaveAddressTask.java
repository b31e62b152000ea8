/*
 * Saves a community with a remark through AddressManager in the background and hands the full save
 * result to the callback.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.SaveAddressResult;

/**
 * 保存地址
 */
public final class SaveAddressTask extends AsyncTask<Void, Void, Integer> {
	private SaveAddressCallback listener = null;
	private SaveAddressResult result = null;
	private String extra = null;
	private Community community;
	private String remark;
	
	public SaveAddressTask(SaveAddressCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Call before execute, because the background step reads these fields.
	 */
	public final void setCommunityInfo(Community community, String remark) {
		this.community = community;
		this.remark = remark;
	}
	
	@Override
	protected final Integer doInBackground(Void... args) {

		result = AddressManager.saveAddress(community, remark);
		return result.getReturnCode();
	}


	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The callback receives the result object rather than the code passed in, which was taken
		// from that object.
		listener.onSaveAddressResult(this.result);
	}
}
