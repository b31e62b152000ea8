package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.SaveAddressResult;

/**
 * Callback that receives the outcome of saving an address.
 */
public interface SaveAddressCallback {

	public void onSaveAddressResult(SaveAddressResult result);
}
