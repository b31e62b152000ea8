/*
 * Fetches company info in the background and passes it, with SUCCESS or -1, to a
 * CompanyInfoListener. The info is also left in the public companyInfo field.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.ShopConfigApi;
import com.alvivia.shop.api.beans.CompanyInfo;

public class AsyncTaskGetCompanyInfo extends AsyncTask {

	private CompanyInfoListener listener = null;
	private String tag = null;
	public CompanyInfo companyInfo;

	public AsyncTaskGetCompanyInfo(CompanyInfoListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Remains -1 when the fetch returns null, and the listener then receives a null
		// companyInfo.
		Integer result = -1;
		companyInfo = ShopConfigApi.fetchCompanyInfo();
		if (companyInfo != null) {
			result = ReturnCode.SUCCESS;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);
		listener.onCompanyInfo(re, companyInfo);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
