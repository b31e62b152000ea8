package com.alvivia.shop.task;

/**
 * Delivers a status, a string payload and the caller's extra data in one call.
 */
public interface StringResultListener {
	/**
	 * @param ResultData
	 *            : 返回的字符串数据
	 */
	void onResult2(int status, String ResultData, String extraData);
}
