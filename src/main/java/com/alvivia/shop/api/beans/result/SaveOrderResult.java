/*
 * Result object for a saved order. It carries the store id, the order id as a string and the full
 * Order, and each is set and read on its own.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.Order;

/**
 * 
 * 提交订单结果对象
 * 
 * 
 */
public class SaveOrderResult extends BaseResult {
	/**
	 * Stays 0 unless setStore_id is called.
	 */
	protected int store_id;
	protected String order_id;
	protected Order order;

	public Order getOrder() {
		return order;
	}

	public String getOrder_id() {
		return order_id;
	}

	public int getStore_id() {
		return store_id;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

}
