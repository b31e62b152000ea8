/*
 * Bundles what an order action needs: the order summary, which action to run, a states string and
 * the View showing it.
 */
package com.alvivia.shop.api.beans;

import android.view.View;

public class OrderEditParam {

	/**
	 * Action codes for actionType; a fresh object defaults to action_evaluate, which is 0.
	 */
	public static final int action_evaluate = 0;
	public static final int action_cancel = 1;
	public static final int action_pay = 2;
	
	protected OrderSummary orderSummary;
	protected int actionType = action_evaluate;
	protected String states;
	protected View contentView;
	
	public int getActionType() {
		return actionType;
	}

	public View getContentView() {
		return contentView;
	}

	public OrderSummary getOrderSummary() {
		return orderSummary;
	}

	public String getstates() {
		return states;
	}
	
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public void setOrderSummary(OrderSummary orderSummary) {
		this.orderSummary = orderSummary;
	}

	/**
	 * setState and getstates read and write the same states field.
	 */
	public void setState(String states) {
		this.states = states;
	}
	
}
