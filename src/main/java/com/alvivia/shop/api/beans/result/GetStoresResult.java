/*
 * Result object for a store list: a found count, a start value and the stores. It has only
 * getters, so its fields can be filled only from this package or from subclasses.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.Store;

import java.util.List;

/**
 * 获取店铺列表
 * 
 * 
 */
public class GetStoresResult extends BaseResult {
    protected int number_of_found;
    protected int start;
    List<Store> stores;

    public int getNumberOfFound() {
        return number_of_found;
    }

    public int getStart() {
        return start;
    }

    public List<Store> getStores() {
        return stores;
    }

  
}
