/*
 * Loads store data from the buyer API: the details of one store, and a paged list of stores in a
 * community filtered by type. Both calls add the current buyer's id and token only when
 * UserManager reports a login, so requests still go out for a buyer who is not logged in. Replies
 * are parsed as a ResponseVO and, on SUCCESS, the body is written back to JSON and read into the
 * target bean.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.StoreDetails;
import com.alvivia.shop.api.beans.result.GetStoresResult;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.Map;

public final class StoreManager {
	private final static String tag = StoreManager.class.getSimpleName();

	/**
	 * 获取店铺信息
	 * 
	 * @param storeId
	 * @return
	 */

	public static StoreDetails getStoreDetails(int storeId) {
		// Stays null for an empty reply, a non-success status or a parse error, so callers test
		// for null because no return code is given.
		StoreDetails returnValue = null;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (UserManager.getCurrentBuyer().isLogin()) {
			paramsMap.put("id", UserManager.getCurrentBuyer().getId());
			paramsMap.put("token", UserManager.getCurrentBuyer().getToken());
		}
		
		paramsMap.put("store_id", storeId);

		// Request code 1017; store_id is always sent, with or without a login.
		String result = HttpUtil.sendBuyerRequest(1017, 2, paramsMap);

		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					returnValue =  gson.fromJson(gson.toJson(resp.getResponse_body()), StoreDetails.class);
				}
			} catch (Exception ex) {
				Log.e(tag, "unparsabl result:" + result);
			}
		}
		return returnValue;
	}

	/**
	 * Unlike the goods searches, an empty reply leaves the code at FAILURE instead of NO_NETWORK.
	 */
	public static GetStoresResult getStores(String communityCode, int type, int start,int count) {
		GetStoresResult returnValue = new GetStoresResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (UserManager.getCurrentBuyer().isLogin()) {
			paramsMap.put("id", UserManager.getCurrentBuyer().getId());
			paramsMap.put("token", UserManager.getCurrentBuyer().getToken());
		}
		paramsMap.put("community_code", communityCode);
		paramsMap.put("type", type);
		paramsMap.put("start", start);
		paramsMap.put("count", count);

		
		
			
		Log.d("CheckResp:","start = "+start);
		
		String result = HttpUtil.sendBuyerRequest(1019, 2, paramsMap);
		
		Log.d("CheckResp:","resp = "+result);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				// Set before the success check, so a non-success status is kept on the original
				// object.
				returnValue.setReturnCode(resp.getStatus());
				Log.d("CheckReturnCode","returnCode = "+returnValue.getReturnCode());
				if(resp.getStatus() == ReturnCode.SUCCESS){
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GetStoresResult.class);
					Log.d("CheckReturnCode", "returnCode = "+returnValue.getReturnCode());
					// The object parsed from the body has replaced the one that held the status,
					// so the status is set again to report the reply's own code.
					returnValue.setReturnCode(resp.getStatus());
				}
			} catch (Exception ex) {
				// Any parse failure gives 9999, even after a success status was read.
				returnValue.setReturnCode(ReturnCode.FAILURE);
				returnValue.setErrorMessage(ex.getLocalizedMessage());
				Log.e(tag, "unparsabl result:" + result);
			}
		}
		return returnValue;
	}


}
