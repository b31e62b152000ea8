/*
 * Callback receiving a status code, string result data and extra data.
 */
package com.alvivia.shop.task;

public interface StringResultListener {
	/**
	 * @param resultData
	 *            : 返回的字符串数据
	 */
	void onStringResult(int status, String resultData, String extraData);
}
