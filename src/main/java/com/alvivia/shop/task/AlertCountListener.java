/*
 * Callback receiving the result object of an order alert count query.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.QueryOrderAlertCountResult;

/**
 * 订单提醒数量回调
 * 
 */
public interface AlertCountListener {
	void onAlertCount(QueryOrderAlertCountResult result);
}
