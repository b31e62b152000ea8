/*
 * Callback receiving an order save code, the save response and extra text.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.SaveOrderResult;

/**
 * 保存订单后回调
 * 
 */
public interface SaveOrderListener {

	void onSaveResult(int serverResult, SaveOrderResult response, String extra);
}
