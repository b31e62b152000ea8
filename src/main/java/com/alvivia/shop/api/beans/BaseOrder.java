/*
 * Base order record shared by the order types in this package. It holds status codes as constants
 * plus ids, store, timing, comments, audio and money fields, all with plain getters and setters
 * that store whatever is passed.
 */
package com.alvivia.shop.api.beans;

public class BaseOrder {
	
	/**
	 * Codes 100 to 106 form one run, while ORDER_PAIED, ORDER_WAITFOR_PAY and
	 * ORDER_PAIED_DISPATCHING lie outside it, so a range test over 100..106 does not match those
	 * three.
	 */
	public static final int ORDER_INVALID = 100;
	public static final int ORDER_WAITING = 101;
	public static final int ORDER_DISPATCHING = 102;
	public static final int ORDER_FINISHED = 103;
	public static final int ORDER_EVALUATED = 104;
	public static final int ORDER_CANCELED = 105;
	public static final int ORDER_REFUSED = 106;
	public static final int ORDER_PAIED = 2012;

	public static final int ORDER_WAITFOR_PAY = 2011;
	public static final int ORDER_PAIED_DISPATCHING = 202;

	/**
	 * flow_id, flow_item_id and display_id are stored as given; nothing here ties them to id or to
	 * the codes above.
	 */
	protected int flow_id;
	protected String id;
	protected int store_id;
	protected int delivery_time;
	protected int duration;
	protected int flow_item_id;
	protected String display_id;
	protected String comments;
	protected String audio;
	
	/**
	 * Money is kept as double, so sums can carry binary rounding, e.g. 0.1 + 0.2 yields
	 * 0.30000000000000004.
	 */
	protected double delivery_fee;
	protected double total_price;
	public String getAudio() {
		return audio;
	}
	public String getComments() {
		return comments;
	}
	public double getDelivery_fee() {
		return delivery_fee;
	}
	public int getDelivery_time() {
		return delivery_time;
	}
	
	public String getDisplay_id() {
		return display_id;
	}
	
	public int getDuration() {
		return duration;
	}
	public int getFlow_id() {
		return flow_id;
	}
	public int getFlow_item_id() {
		return flow_item_id;
	}
	public String getId() {
		return id;
	}
	
	public int getStore_id() {
		return store_id;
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
	public void setDelivery_fee(double delivery_fee) {
		this.delivery_fee = delivery_fee;
	}
	public void setDelivery_time(int delivery_time) {
		this.delivery_time = delivery_time;
	}
	public void setDisplay_id(String display_id) {
		this.display_id = display_id;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setFlow_id(int flow_id) {
		this.flow_id = flow_id;
	}
	public void setFlow_item_id(int flow_item_id) {
		this.flow_item_id = flow_item_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}
	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
	/**
	 * Prints only the id string, so it returns null while id is unset, and two orders with the
	 * same id print alike.
	 */
	@Override
	public String toString() {
		return id;
	}
	


}
