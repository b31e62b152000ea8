/*
 * Query parameters for an order list: a date range as strings, start and count values and a states
 * string, all stored unchecked.
 */
package com.alvivia.shop.api.beans;

public class QueryOrderListParam {

	protected String start_date;
	protected String end_date;
	protected int start;
	protected int count;
	protected String states;
	
	public int getCount() {
		return count;
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getStart() {
		return start;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getstates() {
		return states;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	/**
	 * setState and getstates share the states field despite the differing names.
	 */
	public void setState(String states) {
		this.states = states;
	}
	
	
}
