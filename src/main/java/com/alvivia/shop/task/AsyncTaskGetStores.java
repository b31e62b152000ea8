/*
 * Fetches a page of stores for the city code given at construction. It hands the return code and
 * the GetStoresResult to a GetStoresCallback.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.StoreManager;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.api.beans.result.GetStoresResult;

import java.util.List;

public class AsyncTaskGetStores extends AsyncTask {

	private GetStoresCallback listener = null;
	private String tag = null;

	public List<Store> stores;
	private String cityCode = null;
	private GetStoresResult storesResult = null;

	public AsyncTaskGetStores(String cityCode, GetStoresCallback listener) {
		super();
		this.cityCode = cityCode;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments are Integers here, not strings, and are read as start, page size and sort.
		Integer[] p = (Integer[]) params;
		int st = p[0];
		int pageSize = p[1];
		int sort = p[2];
		// The city code comes from the constructor, so one task instance serves a single city.
		storesResult = StoreManager.getStores(cityCode, st, pageSize, sort);

		return storesResult.getReturnCode();
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		listener.onStoresResult(re, storesResult);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
