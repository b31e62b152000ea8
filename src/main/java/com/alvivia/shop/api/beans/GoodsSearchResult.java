/*
 * Search result carrying the count of matches found, a start value and a list of StoreGoods, on
 * top of what BaseResult holds.
 */
package com.alvivia.shop.api.beans;

import com.alvivia.shop.api.beans.result.BaseResult;

import java.util.List;

public class GoodsSearchResult extends BaseResult {
	
	
	protected long number_of_found;
	protected long start;
	protected List<StoreGoods> goods;
	
	public List<StoreGoods> getGoods() {
		return goods;
	}
	public long getNumber_of_found() {
		return number_of_found;
	}
	public long getStart() {
		return start;
	}
	public void setGoods(List<StoreGoods> goods) {
		this.goods = goods;
	}
	public void setNumber_of_found(long number_of_found) {
		this.number_of_found = number_of_found;
	}
	public void setStart(long start) {
		this.start = start;
	}
	/**
	 * Prints count, start and list joined by '|'; 25 matches from start 0 with no list give
	 * "25|0|null".
	 */
	@Override
	public String toString() {
		return "" + number_of_found + "|" + start + "|" + goods;
	}
	
	
	

}
