/*
 * Serializable goods entry with id, name, category code, image, current and original price,
 * priority and recommended flag. Identity rests on id alone: equals and hashCode both use it, so
 * sets and maps treat two entries with the same id as one item whatever their other fields.
 * loadBaseStoreGoods rebuilds an entry from a string made by toSerializedString.
 */
package com.alvivia.shop.api.beans;

import java.io.IOException;

/**
 * 商品实体对象
 */
public class BaseStoreGoods extends BaseSerializableObject {
	/**
	 * Must stay unchanged for strings saved earlier to load.
	 */
	private static final long serialVersionUID = -4700290660910082806L;
	
	protected int id;
	protected int priority;
	protected String name;
	protected String codeL1;
	protected String image;
	protected double price;			// 现价
	protected double original_price; // 原价
	protected int is_recommended;		// 是否推荐 （是否高亮 ?）
	
	public BaseStoreGoods() {}
	
	/**
	 * Returns null for a null or empty string and when reading fails with IOException or
	 * ClassNotFoundException, so callers must check for null.
	 */
	public static BaseStoreGoods loadBaseStoreGoods(String serilaizedString) {
		BaseStoreGoods goods = null;
		if (serilaizedString != null && serilaizedString.length() > 0) {
			try {
				// A string holding some other BaseSerializableObject subclass passes the base cast
				// but fails this one with a ClassCastException that isn't caught here.
				goods = (BaseStoreGoods) deSerialization(serilaizedString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return goods;
	}
	
	
	/**
	 * Compares ids only, e.g. entries with id 7 priced 3.5 and 4.0 are equal; instanceof also lets
	 * a subclass instance with the same id count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		return (obj instanceof BaseStoreGoods) && (((BaseStoreGoods)obj).id == this.id); 
	}
	
	/**
	 * Returns the id itself, so entries equal by id share a hash.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	/**
	 * The category is read and written through codeL1.
	 */
	public String getCategory() {
		return codeL1;
	}

	public int getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	public int getIs_recommended() {
		return is_recommended;
	}
	public String getName() {
		return name;
	}
	public double getOriginal_price() {
		return original_price;
	}
	public double getPrice() {
		return price;
	}
	public int getPriority() {
		return priority;
	}
	
	public void setCategory(String codeL1) {
		this.codeL1 = codeL1;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setIs_recommended(int is_recommended) {
		this.is_recommended = is_recommended;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOriginal_price(double original_price) {
		this.original_price = original_price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Category and recommended flag are left out.
	 */
	@Override
	public String toString() {
		return "BaseStoreGoods [id=" + id + ", name=" + name + ", image="
				+ image + ", price=" + price + ", original_price="
				+ original_price + ", priority=" + priority + "]";
	}
	
}
