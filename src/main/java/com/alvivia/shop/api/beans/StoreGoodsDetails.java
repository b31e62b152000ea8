/*
 * Extends StoreGoods with click and recommendation counts, a brand name, a list of recommended
 * goods, and a map of extra named text attributes. addAttribute, getAttribute and hasAttribute all
 * work on that same map. The map starts as an empty HashMap, and setExt_fields replaces it.
 */
package com.alvivia.shop.api.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreGoodsDetails extends StoreGoods {
	protected int click_count;
	protected int recommendation_count;
	protected String brand_name;
	/**
	 * Starts empty, so the attribute methods work before any setter is called.
	 */
	protected Map<String, String> ext_fields = new HashMap<String, String>();
	protected List<BaseStoreGoods> rec_goods;
	
	/**
	 * Adding the same name again replaces the earlier value.
	 */
	public void addAttribute(String name, String value) {
		this.ext_fields.put(name, value);
	}
	
	/**
	 * Returns null for a missing name, and also for a name stored with a null value; hasAttribute
	 * tells these apart.
	 */
	public String getAttribute(String name) {
		return this.ext_fields.get(name);
	}
	
	public String getBrand_name() {
		return brand_name;
	}
	
	public int getClick_count() {
		return click_count;
	}
	
	/**
	 * Returns the map itself, so changes made by the caller show up in the attribute methods.
	 */
	public Map<String, String> getExt_fields() {
		return ext_fields;
	}
	
	public List<BaseStoreGoods> getRec_goods() {
		return rec_goods;
	}
	
	public int getRecommendation_count() {
		return recommendation_count;
	}

	public boolean hasAttribute(String name) {
		return this.ext_fields.containsKey(name);
	}
	
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	
	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}

	/**
	 * Replaces the map; passing null makes addAttribute, getAttribute and hasAttribute throw
	 * NullPointerException.
	 */
	public void setExt_fields(Map<String, String> extFields) {
		this.ext_fields = extFields;
	}
	
	public void setRec_goods(List<BaseStoreGoods> rec_goods) {
		this.rec_goods = rec_goods;
	}

	public void setRecommendation_count(int recommendation_count) {
		this.recommendation_count = recommendation_count;
	}
}
