/*
 * Result object for a cart request. It holds one goods item that needs special handling, a list of
 * cart goods grouped by store, and a store id.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;

import java.util.List;

/**
 * 提交购物车成功返回数据对象
 * 
 */
public class GetServerCartGoodsResult extends BaseResult {
    protected BaseCartGoods specialGoods;
    protected List<StoreCartGoods> goods;
    /**
     * Stays 0 until setStore_id is called.
     */
    protected int store_id;

    /**
     * 返回需要特殊处理的商品
     */
    public BaseCartGoods getBaseCartGoods() {
        return specialGoods;
    }

    /**
     * 返回按照店铺分组的购物车商品列表。
     */
    public List<StoreCartGoods> getStoreCartGoods() {
        return goods;
    }
    public int getStore_id() {
        return store_id;
    }

    /**
     * Writes specialGoods, the same field that getBaseCartGoods reads, although the names differ.
     */
    public void setBaseCartGoods(BaseCartGoods specialGoods) {
        this.specialGoods = specialGoods;
    }

    /**
     * Stores the given list reference without copying it; getStoreCartGoods returns that same
     * list.
     */
    public void setListStoreCartGoods(List<StoreCartGoods> goods) {
        this.goods = goods;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

}
