/*
 * Callback receiving an order query code, its result, the parameters that produced it and extra
 * text.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.QueryOrderListParam;
import com.alvivia.shop.api.beans.result.QueryOrderResult;

/**
 * 查看订单回调
 * 
 * 
 */
public interface QueryOrderListener {
	public void onResult(int serverResult, QueryOrderResult queryResult, QueryOrderListParam queryParam, String extra);
}
