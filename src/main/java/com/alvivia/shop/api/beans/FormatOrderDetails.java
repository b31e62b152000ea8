/*
 * Full order details built from one store's cart. The constructor copies store, price, delivery,
 * audio and goods values out of a StoreCartGoods; address, times, payment data and the list of
 * related orders are filled later through setters. It extends Order, so buyer fields and the
 * address id sit alongside the BaseOrder fields.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class FormatOrderDetails extends Order {

	protected String store_name;
	protected int payment_method;
	protected int rec_flag;
	
	protected String address;
	protected String community_name;
	protected String end_time;
	protected String create_time;
	protected PaymentInfo payment_info;
	protected List<OrderGoods> goods;
	protected List<SimpleOrder> order_list;
	
	/**
	 * Only the eight copied fields get values here; id, flow ids, address, times, payment data and
	 * order_list stay null or zero until set. A null storeCartGoods throws NullPointerException on
	 * the first line.
	 */
	public FormatOrderDetails(StoreCartGoods storeCartGoods) {
		store_id = storeCartGoods.getStore_id();
		store_name = storeCartGoods.getStore_name();
		community_code = storeCartGoods.getCommunity_code();
		delivery_fee = storeCartGoods.getDelivery_fee();
		total_price = storeCartGoods.getTotal_price();
		delivery_time = storeCartGoods.getDelivery_time();
		audio = storeCartGoods.getAudio();
		// The goods list is kept as the getter returns it; no copy is made here.
		goods = storeCartGoods.getGoods();
	}


	public String getAddress() {
		return address;
	}


	public String getCommunity_name() {
		return community_name;
	}


	public String getCreate_time() {
		return create_time;
	}


	public String getEnd_time() {
		return end_time;
	}


	public List<OrderGoods> getGoods() {
		return goods;
	}


	/**
	 * getOrderList and setOrderList read and write order_list, which the constructor leaves null.
	 */
	public List<SimpleOrder> getOrderList() {
		return order_list;
	}


	public PaymentInfo getPayment_info() {
		return payment_info;
	}


	public int getPayment_method() {
		return payment_method;
	}


	public int getRec_flag() {
		return rec_flag;
	}


	public String getStore_name() {
		return store_name;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}


	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}


	public void setGoods(List<OrderGoods> goods) {
		this.goods = goods;
	}


	public void setOrderList(List<SimpleOrder> order_list) {
		this.order_list = order_list;
	}


	public void setPayment_info(PaymentInfo payment_info) {
		this.payment_info = payment_info;
	}


	public void setPayment_method(int payment_method) {
		this.payment_method = payment_method;
	}


	public void setRec_flag(int rec_flag) {
		this.rec_flag = rec_flag;
	}


	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	
}
