/*
 * Order as listed to the buyer: BaseOrder's ids, money and timing plus store name, payment, verify
 * code, address, times and goods. It extends BaseOrder directly rather than Order, so it has no
 * buyer or address-id fields.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class OrderSummary extends BaseOrder {
	
	protected String store_name;
	/**
	 * flow_item_desc, payment_desc, verify_code and goods have getters but no setters in this
	 * class, so only subclasses, this package or reflection can fill them.
	 */
	protected String flow_item_desc;
	protected int payment_method;
	protected String payment_desc;
	protected String verify_code;
	protected int rec_flag;
	
	protected String address;
	protected String community_name;
	protected String end_time;
	protected String create_time;
	/**
	 * Stays null until something fills it, so code looping over getGoods must check for null
	 * first.
	 */
	protected List<OrderGoods> goods;
	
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
	public String getFlow_item_desc() {
		return flow_item_desc;
	}
	public List<OrderGoods> getGoods() {
		return goods;
	}
	
	public String getPayment_desc() {
		return payment_desc;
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
	public String getVerify_code() {
		return verify_code;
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
