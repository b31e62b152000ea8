/*
 * Builds a buyer request for one store id, sends it in the background and turns the JSON reply
 * into a status code.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.UserManager;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求超市状态
 */
public final class StoreStatusTask extends AsyncTask<String, Void, Integer> {

	private static int requestStoreStatus(String id) {

		final Map<String, Object> req = new HashMap<String, Object>();
		// The buyer id is sent only when the buyer is logged in, while the token and store id are
		// always sent.
		if (UserManager.getCurrentBuyer().isLogin()) {
			req.put("id", UserManager.getCurrentBuyer().getId());
		}
		req.put("token", UserManager.getCurrentBuyer().getToken());
		req.put("store_id", id);
		String resp = HttpUtil.sendBuyerRequest(1020, 2, req);
		// A null or empty reply yields NO_NETWORK, an unparsable one yields FAILURE, and otherwise
		// the reply's own status is returned.
		if (resp != null && !resp.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO response = gson.fromJson(resp, ResponseVO.class);
				return response.getStatus();
			} catch (Exception e) {
				return ReturnCode.FAILURE;
			}
		}

		return ReturnCode.NO_NETWORK;
	}

	@Override
	protected final Integer doInBackground(String... params) {
		return requestStoreStatus(params[0]);

	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);

	}

}
