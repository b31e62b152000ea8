/*
 * Extends Store with the extra fields a store's detail view needs: logo, opening and closing
 * times, description, ratings, order counts and several delivery figures. Some of these stand next
 * to similar fields in Store rather than reusing them. avg_delivery_time is separate from Store's
 * avgDeliverTime, and the float order_like_ratio is separate from Store's int likeRatio, so
 * setting one does not change the other. The delivery fee getter and setter read and write
 * min_delivery_fee.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class StoreDetails extends Store{
	protected String logo;
	protected String open_time;
	protected String close_time;
	protected String description;
	protected float order_like_ratio;
	protected int recommendation_count;
	protected int avg_delivery_time; 	// 外卖平均配送时间
	protected int delivery_time; 		// 预计配送时间
	protected double min_delivery_fee;	// 外卖配送费用
	/**
	 * The two order counters start at 0 explicitly, and only their setters change them.
	 */
	protected int ordercnt_done = 0;
	protected int ordercnt_reject = 0;
	
	/**
	 * Returns avg_delivery_time, not Store.getAvgDeliverTime, so the two values can differ.
	 */
	public int getAvgDelivery_time() {
		return avg_delivery_time;
	}
	
	public String getClose_time() {
		return close_time;
	}
	
	/**
	 * Exposes min_delivery_fee under the name delivery fee; setDelivery_fee writes the same field.
	 */
	public double getDelivery_fee() {
		return min_delivery_fee;
	}
	
	/**
	 * Returns the inherited delivery_schedule_list field, the same value Store's getter gives.
	 */
	public List<DeliverySchedule> getDelivery_schedule_list() {
		return this.delivery_schedule_list;
	}
	
	public int getDelivery_time() {
		return this.delivery_time;
	}
	
	public String getDescription() {
		return description;
	}
	
	public float getLike_ratio() {
		return order_like_ratio;
	}
	
	public String getLogo() {
		return logo;
	}
	
	/**
	 * Gives the raw int, while the inherited isOpened turns any nonzero value into true.
	 */
	public int getOpen_status() {
		return open_status;
	}

	public String getOpen_time() {
		return open_time;
	}
	
	public int getOrdercnt_done() {
		return this.ordercnt_done;
	}
	
	public int getOrdercnt_reject() {
		return this.ordercnt_reject;
	}
	
	public int getRecommendation_count() {
		return recommendation_count;
	}
	
	public void setAvgDelivery_time(int avg_delivery_time) {
		this.avg_delivery_time = avg_delivery_time; 
	}
	
	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}
	
	public void setDelivery_fee(double min_delivery_fee) {
		this.min_delivery_fee = min_delivery_fee;
	}
	
	public void setDelivery_schedule_list(List<DeliverySchedule> delivery_schedule_list) {
		this.delivery_schedule_list = delivery_schedule_list;
	}
	
	public void setDelivery_time(int delivery_time) {
		this.delivery_time = delivery_time; 
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setLike_ratio(float order_like_ratio) {
		this.order_like_ratio = order_like_ratio;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	/**
	 * Writes the inherited open_status, so the result of isOpened changes with this value.
	 */
	public void setOpen_status(int open_status) {
		this.open_status = open_status;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	
	public void setOrdercnt_done(int ordercnt_done) {
		this.ordercnt_done = ordercnt_done;
	}
	
	public void setOrdercnt_reject(int ordercnt_reject) {
		this.ordercnt_reject = ordercnt_reject;
	}

	public void setRecommendation_count(int recommendation_count) {
		this.recommendation_count = recommendation_count;
	}
}
