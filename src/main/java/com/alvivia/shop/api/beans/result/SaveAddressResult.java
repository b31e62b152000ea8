/*
 * Adds the saved Address to the return code and message inherited from BaseResult.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.Address;

/**
 * 保存地址结果对象: the saved address on success.
 */
public class SaveAddressResult extends BaseResult {
	protected Address address;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
