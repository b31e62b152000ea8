/*
 * Result object that adds a single BuyerInfo, with a plain getter and setter, to the fields
 * inherited from BaseResult.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.BuyerInfo;

/**
 * 获取用户信息结果对象
 * 
 * 
 */
public class GetBuyerInfoResult extends BaseResult {
	protected BuyerInfo buyerInfo;

	public BuyerInfo getBuyerInfo() {
		return buyerInfo;
	}

	public void setBuyerInfo(BuyerInfo buyerInfo) {
		this.buyerInfo = buyerInfo;
	}

}
