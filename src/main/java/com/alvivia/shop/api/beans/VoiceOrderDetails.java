/*
 * An Order built from a voice cart entry, adding address, community name, start and end time
 * strings, a flag and the store name. The constructor copies the store and price fields from a
 * StoreCartGoods. It writes all of these except store_name into fields inherited from Order.
 */
package com.alvivia.shop.api.beans;

public class VoiceOrderDetails extends Order {
	protected String address;
	protected String community_name;
	protected String create_time;
	protected String end_time;
	protected int rec_flag;
	protected String store_name;
	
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
	
	public void setRec_flag(int rec_flag) {
		this.rec_flag = rec_flag;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	
	/**
	 * Reads voice_store without a null check, so a null argument throws NullPointerException.
	 */
	public VoiceOrderDetails(StoreCartGoods voice_store) {
		store_id = voice_store.getStore_id();
		store_name = voice_store.getStore_name();
		community_code = voice_store.getCommunity_code();
		delivery_fee = voice_store.getDelivery_fee();
		total_price = voice_store.getTotal_price();
		// getDelivery_time truncates the cart's double, so 30.9 minutes arrives here as 30.
		delivery_time = voice_store.getDelivery_time();
		audio = voice_store.getAudio();
	}
}
