/*
 * Describes one store's part of a shopping cart: the goods lines, prices, delivery fee and time,
 * online payment figures, and an optional audio clip and comments. getCount derives the item count
 * from the goods lines, and getDelivery_time truncates the stored double to an int.
 * VoiceOrderDetails reads store id, name, community code, fee, total, delivery time and audio from
 * an instance of this class to build an order.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class StoreCartGoods {
	protected String id;
	protected String audio;
	protected String comments;
	protected String community_code;
	/**
	 * Int code read by getAddressRequired; only 1 means an address is needed.
	 */
	protected int address_is_required;
	protected double min_delivery_amount;
	protected double delivery_fee;
	protected int store_id;
	protected String store_name;
	protected double total_price;
	protected double total_original_price;
	protected int total_points;
	protected double still_need;
	protected int ready_to_submit;
	/**
	 * Kept as a double but handed out as an int by getDelivery_time.
	 */
	protected double delivery_time;
	protected List<OrderGoods> goods;
	/**
	 * This field and the three online-pay fields below can be read through getters, but this class
	 * gives a setter only for the payment method.
	 */
	private int payment_method;
	private double online_pay_money_deducted;		// 在线支付可以抵扣的金额
	private double online_pay_points_allowed;
	private String online_pay_message;				// 在线支付支持说明

	public boolean getAddressRequired() {
		if ( 1 == address_is_required ) {
			return true;
		}
		return false;
	}

	public String getAudio() {
		return audio;
	}
	
	public String getComments() {
		return comments;
	}
	
	public String getCommunity_code() {
		return community_code;
	}

	/**
	 * Adds up the quantity of each goods line, so lines with quantities 2 and 3 give 5. When goods
	 * is null it returns 0, and it does not cache the sum.
	 */
	public int getCount() {
		int count = 0;
		
		if ( this.goods != null ) {
			for( OrderGoods og : this.goods ) {
				count = count + og.getQuantity(); 
			}
		}
		return count;
	}
	
	public double getDelivery_fee() {
		return delivery_fee;
	}
	
	/**
	 * The cast drops the fraction toward zero, so 30.9 becomes 30.
	 */
	public int getDelivery_time() {
		return (int)delivery_time;
	}
	
	public List<OrderGoods> getGoods() {
		return goods;
	}
	
	public String getId() {
		return id;
	}
	
	public double getMin_delivery_amount() {
		return min_delivery_amount;
	}
	
	public String getOnline_pay_message() {
		return online_pay_message;
	}

	public double getOnline_pay_money_deducted() {
		return online_pay_money_deducted;
	}

	public double getOnline_pay_points_allowed() {
		return online_pay_points_allowed;
	}

	public int getPayment_method() {
		return payment_method;
	}

	public int getReady_to_submit() {
		return ready_to_submit;
	}
	
	public double getStill_need() {
		return still_need;
	}
	
	public int getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	/**
	 * Reads total_original_price even though the method name is spelled differently.
	 */
	public double getTotal_Orignal_price() {
		return total_original_price;
	}
	
	public double getTotal_price() {
		return total_price;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public void setCommunity_code(String community_code) {
		this.community_code = community_code;
	}

	public void setDelivery_fee(double delivery_fee) {
		this.delivery_fee = delivery_fee;
	}

	public void setDelivery_time(double delivery_time) {
		this.delivery_time = delivery_time;
	}

	public void setGoods(List<OrderGoods> goods) {
		this.goods = goods;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setMin_delivery_amount(double min_delivery_amount) {
		this.min_delivery_amount = min_delivery_amount;
	}
	
	public void setPayment_method(int payment_method) {
		this.payment_method = payment_method;
	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	
	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	
	public String toString() {
		
		// For store 12 with fee 5 and total 38.5 the text is "12|5.0|38.5".
		return String.valueOf(store_id) + "|" + delivery_fee + "|" + total_price;
	}
}
