package com.alvivia.shop.api.beans;

import java.io.IOException;

/**
 * 购物车/订单中的商品: a goods item with its quantity and line total.
 */
public class OrderGoods extends BaseStoreGoods {

	private static final long serialVersionUID = 3851375309720916374L;

	protected int quantity;
	protected double total_price;

	public OrderGoods() {}

	/**
	 * Copies the goods fields of the given item; quantity starts at 0.
	 */
	public OrderGoods(BaseStoreGoods goods) {
		this.id = goods.id;
		this.priority = goods.priority;
		this.name = goods.name;
		this.codeL1 = goods.codeL1;
		this.image = goods.image;
		this.price = goods.price;
		this.original_price = goods.original_price;
		this.is_recommended = goods.is_recommended;
	}

	/**
	 * Reads what toSerializedString wrote. Returns null for null or empty input and when reading
	 * fails.
	 */
	public static OrderGoods loadOrderGoods(String serializedString) {
		OrderGoods goods = null;
		if (serializedString != null && serializedString.length() > 0) {
			try {
				goods = (OrderGoods) deSerialization(serializedString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return goods;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	@Override
	public String toString() {
		return "OrderGoods [id=" + id + ", name=" + name + ", price=" + price + ", quantity=" + quantity
				+ ", total_price=" + total_price + "]";
	}
}
