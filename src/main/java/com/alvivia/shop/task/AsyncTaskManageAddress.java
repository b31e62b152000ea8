/*
 * Either loads the address list or deletes one address in the background, chosen by the Integer
 * flag passed to execute. It reports success as a boolean, with the list and tag, to an
 * AddressListener. Removal uses the id from setAddressId, which must be set first.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.Address;

import java.util.List;

public class AsyncTaskManageAddress extends AsyncTask {

	public static final int KEY_GET = 0;
	public static final int KEY_REMOVE = 1;

	private AddressListener listener = null;
	private String tag = null;

	private List<Address> addresses;
	private int addressId;

	public AsyncTaskManageAddress(AddressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Integer[] p = (Integer[]) params;
		int flag = p[0];
		Integer retCode = -1;
		switch (flag) {
		case KEY_GET:
			addresses = AddressManager.getAddressList();
			if (addresses != null) {
				retCode = ReturnCode.SUCCESS;
			}
			break;

		case KEY_REMOVE:
			// A delete loads no list, so the listener gets a null addresses value.
			retCode = AddressManager.deleteAddress(addressId);
			break;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer ret = (Integer) result;
		super.onPostExecute(ret);
		// Any code other than SUCCESS, including -1 for an unknown flag, counts as failure.
		if (ret == ReturnCode.SUCCESS) {
			listener.onGetAddressResult(true, addresses, tag);
		}else{
			listener.onGetAddressResult(false, addresses, tag);
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

}
