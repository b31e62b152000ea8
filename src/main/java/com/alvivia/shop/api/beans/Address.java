/*
 * Holds one buyer address tied to a community code, with a getter and setter for each field and a
 * toString. Because it is Serializable, the whole object can be written out and read back.
 */
package com.alvivia.shop.api.beans;

import java.io.Serializable;

/**
 * 收货地址: one per community of a buyer; also kept in the local address table.
 */
public class Address implements Serializable {

	/**
	 * Fixed so that serialized Address objects stay readable as long as the class keeps compatible
	 * fields.
	 */
	private static final long serialVersionUID = 2315097405186345081L;

	protected int id;
	protected int buyer_id;
	protected String community_code;
	protected String name;		// the community name
	protected String address;	// 详细地址
	protected int confirmed;

	public int getId() {
		return id;
	}
	public int getBuyer_id() {
		return buyer_id;
	}
	public String getCommunity_code() {
		return community_code;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public int getConfirmed() {
		return confirmed;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setBuyer_id(int buyer_id) {
		this.buyer_id = buyer_id;
	}
	public void setCommunity_code(String community_code) {
		this.community_code = community_code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setConfirmed(int confirmed) {
		this.confirmed = confirmed;
	}

	@Override
	public String toString() {
		// Leaves out buyer_id and confirmed, so addresses of different buyers can print the same
		// text.
		return "Address [id=" + id + ", community_code=" + community_code + ", name=" + name
				+ ", address=" + address + "]";
	}
}
