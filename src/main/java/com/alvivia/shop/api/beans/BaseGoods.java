package com.alvivia.shop.api.beans;

/**
 * 提交订单的商品行: one element of the goods JSON sent with an order (store_goods_id and quantity).
 */
public class BaseGoods {
	protected int store_goods_id;
	protected int quantity;

	public BaseGoods(OrderGoods goods) {
		this.store_goods_id = goods.getId();
		this.quantity = goods.getQuantity();
	}
}
