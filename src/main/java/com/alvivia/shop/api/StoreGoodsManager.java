/*
 * Fetches goods from the buyer API: recommended goods for one store, and paged searches by
 * category, keywords or barcode, each scoped either to a store_id or to a community_code. Every
 * method takes the same path. It starts from a result marked FAILURE, sends its parameter map
 * through HttpUtil.sendBuyerRequest, parses the reply as a ResponseVO and, on SUCCESS, turns the
 * response body into typed beans. A null or empty reply becomes NO_NETWORK. A parse exception is
 * logged and leaves the result as it stood when the exception was thrown. The class holds no state
 * besides the log tag.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreGoodsManager {
	private final static String tag = StoreGoodsManager.class.getSimpleName();
	/**
	 * Requests the recommended goods of one store and copies the list out of the response body, so
	 * a reply holding 3 goods sets number_of_found to 3.
	 */
	public static GoodsSearchResult getRecommendedGoods(final int store_id) {
		GoodsSearchResult returnValue = new GoodsSearchResult();
		// Starts as FAILURE so that a reply which throws before its status is copied still reports
		// a failure.
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("store_id", store_id);

		// Only store_id is sent, with no paging, so the whole list comes back in one reply.
		String result = HttpUtil.sendBuyerRequest(1205, 2, paramsMap);
		if (result != null && !result.isEmpty() ) {
			Gson gson = new Gson();
			try {

				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					Map<String,Object> respBody = resp.getResponse_body();
					Object goodslists = respBody.get("recommended_goods_list");
					// The body is a loosely typed map, so the list is written back to JSON and
					// parsed again with the token's type to get real StoreGoods objects.
					List<StoreGoods> goodsList = gson.fromJson(gson.toJson(goodslists) , new StoreGoodsListToken().getType());
					returnValue.setGoods(goodsList);
					// If the body has no recommended_goods_list, the parse gives null and size()
					// throws, and the catch then leaves the return code at FAILURE.
					returnValue.setNumber_of_found(goodsList.size());
				}
				// Copied for every reply that parses, so a non-success server status reaches the
				// caller unchanged.
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "unparsabl result:" + result);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}
		return returnValue;
	
	}
	/**
	 * 按类别搜索商品（按照平台）
	 * @param start
	 * @param count
	 */
	public static GoodsSearchResult searchGoodsByCategory(final String category_code,final int store_id,final int start,final int count) {
		// start and count are passed to the server as given, with no range check.
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("category_code", category_code);
		paramsMap.put("store_id", store_id);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		// Category searches by store and by community share request code 1202 and differ only in
		// sending store_id or community_code.
		String result = HttpUtil.sendBuyerRequest(1202, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					// On success the whole result object is replaced by one parsed from the body,
					// so the goods and the found count come from the server, and the return code
					// is set on the new object just after.
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "" + ex);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	}
	
	/**
	 * 按类别搜索商品（按照小区）
	 * @param start
	 * @param count
	 */
	public static GoodsSearchResult searchGoodsByCategoryInCommunity(final String category_code,final String communityCode,final int start,final int count) {
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("category_code", category_code);
		// Sends community_code in place of store_id; nothing else differs from the store variant.
		paramsMap.put("community_code", communityCode);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		String result = HttpUtil.sendBuyerRequest(1202, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				// Only the exception text is logged here, not the raw reply.
				Log.e(tag, "" + ex);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	}
	
	/**
	 * 按关键词搜索商品（按照平台）
	 * @param keyWords
	 * @param store_id
	 * @param start
	 * @param count
	 * @return
	 */
	public static GoodsSearchResult searchGoodsByKeyWords(final String keyWords,final int store_id,final int start,final int count){
		
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The keywords string is sent as key_words exactly as given, without trimming or
		// splitting.
		paramsMap.put("key_words", keyWords);
		paramsMap.put("store_id", store_id);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		// Keyword searches by store and by community share request code 1203.
		String result = HttpUtil.sendBuyerRequest(1203, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "" + ex);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	}
	
	/**
	 * 按关键词搜索商品（按照小区）
	 * @param keyWords
	 * @param communityCode
	 * @param start
	 * @param count
	 * @return
	 */
	public static GoodsSearchResult searchGoodsByKeyWordsInCommunity(final String keyWords,final String communityCode,final int start,final int count){
		
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("key_words", keyWords);
		// Scoped by community_code instead of store_id.
		paramsMap.put("community_code", communityCode);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		String result = HttpUtil.sendBuyerRequest(1203, 2, paramsMap);
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					// If this parse throws, returnValue is still the FAILURE object made at the
					// start, so the caller gets FAILURE rather than the server status.
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "" + ex);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	}
	
	
	/**
	 * 按条码搜索商品   （按照平台）
	 * @param barCode
	 * @param store_id
	 * @param start
	 * @param count
	 * @return
	 */
	public static GoodsSearchResult searchGoodsByBarcode(String barCode,int store_id ,int start, int count){
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Sent under the key barcode, whatever the parameter is called.
		paramsMap.put("barcode", barCode);
		paramsMap.put("store_id", store_id);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		// Barcode searches by store and by community share request code 1204.
		String result = HttpUtil.sendBuyerRequest(1204, 2, paramsMap);

		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "" + ex);
			}
		} else {
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	
	}
	/**
	 * 按条码搜索商品   （按照小区）
	 * @param barCode
	 * @param communityCode
	 * @param start
	 * @param count
	 * @return
	 */
	public static GoodsSearchResult searchGoodsByBarcodeInCommunity(String barCode,String communityCode ,int start, int count){
		GoodsSearchResult returnValue = new GoodsSearchResult();
		returnValue.setReturnCode(ReturnCode.FAILURE);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("barcode", barCode);
		paramsMap.put("community_code", communityCode);
		paramsMap.put("start", start);
		paramsMap.put("count", count);


		
		String result = HttpUtil.sendBuyerRequest(1204, 2, paramsMap);

		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();

			try {
				ResponseVO resp = gson.fromJson(result, ResponseVO.class);
				
				if(resp.getStatus() == ReturnCode.SUCCESS){
					// Same replacement as the other searches: the returned object is the one Gson
					// built from the body, not the one created above.
					returnValue = gson.fromJson(gson.toJson(resp.getResponse_body()), GoodsSearchResult.class);
				}
				returnValue.setReturnCode(resp.getStatus());
			} catch (Exception ex) {
				Log.e(tag, "" + ex);
			}
		} else {
			// A null or empty reply is reported as NO_NETWORK, as in every method of this class.
			returnValue.setReturnCode(ReturnCode.NO_NETWORK);
		}

		return returnValue;
	
	}

}
