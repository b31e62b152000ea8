/*
 * Mutable cart line naming a store, one of its goods and the quantity wanted; all three come in
 * through the constructor and can be changed later by setters, with no range checks.
 */
package com.alvivia.shop.api.beans;

public class BaseCartGoods {
	protected int store_id;
	protected int store_goods_id;
	protected int quantity;
	
	public BaseCartGoods(int store_id, int store_goods_id, int quantity) {
		this.store_id = store_id;
		this.store_goods_id = store_goods_id;
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return quantity;
	}
	public int getStore_goods_id() {
		return store_goods_id;
	}
	public int getStore_id() {
		return store_id;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setStore_goods_id(int store_goods_id) {
		this.store_goods_id = store_goods_id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	
	/**
	 * Joins the three values with '|', so store 3, goods 57 and quantity 2 give "3|57|2".
	 */
	@Override
	public String toString() {
		return store_id + "|" + store_goods_id + "|" + quantity;
	}
}
