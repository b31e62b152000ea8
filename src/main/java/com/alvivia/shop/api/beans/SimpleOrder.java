/*
 * A plain holder for an order's string id, display id and total price, with no validation in any
 * setter.
 */
package com.alvivia.shop.api.beans;

public class SimpleOrder {
	protected String id;
	protected double total_price;
	protected String display_id;

	public String getDisplay_id() {
		return display_id;
	}

	public String getId() {
		return id;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setDisplay_id(String display_id) {
		this.display_id = display_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	/**
	 * Only the id is returned, so the text is null when no id was set.
	 */
	public String toString() {
		return id;
	}
}
