/*
 * Callback that gives a success flag, the store details and the caller's tag.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.StoreDetails;

public interface StoreDetailsCallback {

	public void onResult(boolean ok, StoreDetails store, String tag);
}
