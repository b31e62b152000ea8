/*
 * Result object for an order query, holding a found count and a list of order summaries.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.OrderSummary;

import java.util.List;

/**
 * 查询订单接口返回参数
 * 
 * 
 */
public class QueryOrderResult extends BaseResult {
	protected int number_of_found;
	protected List<OrderSummary> orders;

	/**
	 * Exposes number_of_found under the name count; setCount writes the same field.
	 */
	public int getCount() {
		return number_of_found;
	}

	public List<OrderSummary> getOrders() {
		return orders;
	}

	public void setCount(int number_of_found) {
		this.number_of_found = number_of_found;
	}

	public void setOrders(List<OrderSummary> orders) {
		this.orders = orders;
	}

}
