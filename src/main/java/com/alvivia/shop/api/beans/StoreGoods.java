/*
 * Adds the owning store's id and name, plus a list of tags, to the goods data in BaseStoreGoods.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class StoreGoods extends BaseStoreGoods {
	/**
	 * Fixed version number checked when a stored instance is read back through Java serialization.
	 */
	private static final long serialVersionUID = -8322697073880066165L;
	protected int store_id;
	protected String store_name;
	protected List<GoodsTagObject> tag_list;
	
	public int getStore_id() {
		return store_id;
	}
	
	public String getStore_name() {
		return store_name;
	}
	
	/**
	 * This class gives no setter for tag_list, so it stays null unless it is set some other way.
	 */
	public List<GoodsTagObject> getTagList() {
		return tag_list;
	}
	
	public void setStore_id(int store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	
}
