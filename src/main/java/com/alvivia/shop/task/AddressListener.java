/*
 * Callback receiving address lists, a current-location flag and the current address text.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.Address;

import java.util.List;

public interface AddressListener {
	/**
	 * 获取地址结果后调用
	 */
	void onGetAddressResult(boolean isGetCurrentLocation, List<Address> addrs, String currentAddr);

}
