/*
 * Extends BaseOrder with the buyer's id, name and phone, an address id and a community code, each
 * stored as given with no checks.
 */
package com.alvivia.shop.api.beans;

public class Order extends BaseOrder {	
	
	protected int address_id;
	/**
	 * FormatOrderDetails sets this from a cart's community code in its constructor.
	 */
	protected String community_code;
	protected String buyer_phone;
	protected int buyer_id;
	protected String buyer_name;

	public int getAddress_id() {
		return address_id;
	}

	public int getBuyer_id() {
		return buyer_id;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getBuyer_phone() {
		return buyer_phone;
	}

	public String getCommunity_code() {
		return community_code;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setBuyer_id(int buyer_id) {
		this.buyer_id = buyer_id;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public void setBuyer_phone(String buyer_phone) {
		this.buyer_phone = buyer_phone;
	}

	public void setCommunity_code(String community_code) {
		this.community_code = community_code;
	}


}
