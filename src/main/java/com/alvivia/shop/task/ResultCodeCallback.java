/*
 * Callback that receives a single integer result code.
 */
package com.alvivia.shop.task;

public interface ResultCodeCallback {

	public void onResultCode(int code);
	
}
