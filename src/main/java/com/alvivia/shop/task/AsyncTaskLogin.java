/*
 * Runs either a login or a referee binding in the background. It reports the code, the buyer-info
 * result and the request type to a BuyerInfoCallback. Login is the default; setType must be called
 * before execute to switch to binding.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;

public class AsyncTaskLogin extends AsyncTask {

	public static final int REQUEST_LOGIN = 1;
	public static final int REQUEST_SETREFEREE = 2;
	private GetBuyerInfoResult result;
	private BuyerInfoCallback listener;

	private int type = REQUEST_LOGIN;
	public AsyncTaskLogin(BuyerInfoCallback listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String[] p = (String[]) params;
		// Starts at ReturnCode.FAILURE, which a null login result or an unknown type leaves in
		// place.
		Integer retCode = ReturnCode.FAILURE;
		switch (this.type) {
			case REQUEST_LOGIN:
				// Login expects the phone's uuid, the account and the password, in that order.
				String uuid = p[0];
				String account = p[1];
				String password = p[2];
				result = UserManager.login(uuid, account,
						password);
				if (result != null) {
					retCode = result.getReturnCode();
				}
				break;
			case REQUEST_SETREFEREE:
				String refereeId = p[0];
				// Binding sets only the code, so the callback gets a null buyer-info result.
				retCode = UserManager.bindReferee(refereeId);
				break;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object ret) {
		Integer re = (Integer) ret;
		super.onPostExecute(re);
		if(listener!=null) {
			listener.onResult(re, result, type);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

}
