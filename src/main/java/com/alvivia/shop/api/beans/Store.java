/*
 * Holds one store's data: contact details, delivery limits, rating figures, delivery schedules and
 * recommended goods. Several facts are kept as int codes and read through boolean methods.
 * fSupportAudioOrder and isAuthorized accept only the exact value 1, while isOpened accepts any
 * nonzero value. StoreDetails extends this class and adds its own delivery fields beside these.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class Store {
	protected int id;
	protected String name;
	protected double min_delivery_amount;
	protected String address;
	protected String phone;
	protected String image;
	protected String additional_info;
	/**
	 * Int code read by isAuthorized; only 1 counts as authorized.
	 */
	protected int authorized_by_hoome;
	/**
	 * Int code read by fSupportAudioOrder; 2 or -1 would report no support.
	 */
	protected int audio_order_supported;
	protected int avgDeliverTime;
	protected int likeRatio;
	/**
	 * Returned by getCount; this class has no setter for it.
	 */
	protected int nog_in_cart;
	/**
	 * Read by isOpened here and exposed raw by StoreDetails.getOpen_status.
	 */
	protected int open_status;
	/**
	 * Holds the list reference passed to the setter, so changes made through either reference are
	 * visible to the other.
	 */
	protected List<DeliverySchedule> delivery_schedule_list;
	protected List<StoreGoods> recommended_goods_list;
	
	public boolean fSupportAudioOrder(){
		if ( this.audio_order_supported == 1 ) return true;
		else return false;
	}
	
	public String getAdditional_info() {
		return additional_info;
	}
	
	public String getAddress() {
		return address;
	}
	
	public int getAvgDeliverTime() {
		return avgDeliverTime;
	}

	/**
	 * Returns the int code for goods in the cart, with no counting done here.
	 */
	public int getCount() {
		return nog_in_cart;
	}
	
	public List<DeliverySchedule> getDelivery_schedule_list() {
		return delivery_schedule_list;
	}

	public int getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	
	public int getLikeRatio() {
		return likeRatio;
	}
	
	public double getMin_delivery_amount() {
		return min_delivery_amount;
	}
	
	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public List<StoreGoods> getRecommended_goods_list() {
		return recommended_goods_list;
	}

	public boolean isAuthorized() {
		if ( this.authorized_by_hoome == 1 ) return true;
		else return false;
	}

	/**
	 * Unlike the other flags, any nonzero status counts as open, so both 1 and 2 return true.
	 */
	public boolean isOpened() {
		if ( this.open_status != 0 ) return true;
		else return false;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAvgDeliverTime(int avgDeliverTime) {
		this.avgDeliverTime = avgDeliverTime;
	} 
	
	public void setDelivery_schedule_list(List<DeliverySchedule> delivery_schedule_list) {
		this.delivery_schedule_list = delivery_schedule_list;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setLikeRatio(int likeRatio) {
		this.likeRatio = likeRatio;
	}
	
	/**
	 * The boxed Double is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setMin_delivery_amount(Double min_delivery_amount) {
		this.min_delivery_amount = min_delivery_amount;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setRecommended_goods_list(List<StoreGoods> recommended_goods_list) {
		this.recommended_goods_list = recommended_goods_list;
	}

	/**
	 * For id 7 named "Corner" the text is "7|Corner".
	 */
	public String toString() {
		return String.valueOf(id) + "|" + name;
	}

}
