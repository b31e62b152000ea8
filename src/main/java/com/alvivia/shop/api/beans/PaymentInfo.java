/*
 * Holds one request_info string with a getter and setter.
 */
package com.alvivia.shop.api.beans;

public class PaymentInfo {
	
	public PaymentInfo() {}
	
	public String getRequest_info() {
		return request_info;
	}

	public void setRequest_info(String request_info) {
		this.request_info = request_info;
	}

	private String request_info;

}
