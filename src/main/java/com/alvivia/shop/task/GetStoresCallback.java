/*
 * Callback through which AsyncTaskGetStores delivers a return code and a store page.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.GetStoresResult;

public interface GetStoresCallback {

	public void onStoresResult(Integer retCode, GetStoresResult result);
	
}
