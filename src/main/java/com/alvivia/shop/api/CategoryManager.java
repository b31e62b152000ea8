/*
 * Loads shop types and product categories from the server, either for a whole community or for one
 * store. The three methods share one shape: build a request map, send it as a buyer request and
 * parse the reply into ResponseVO. Only when the status is SUCCESS is one named body entry
 * converted into a typed list. Empty replies, other statuses and parse errors all give null.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.Category;
import com.alvivia.shop.api.beans.ShopType;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理社区分类和店内分类
 *
 */
public final class CategoryManager {
    private static String tag="CategoryManager";

    /**
     * 获得主要分类
     * @param community_code 社区代码
     * @return 若请求成功则返回分类列表，否则为null
     */
    public static List<ShopType> getShopTypes(String community_code){
    	List<ShopType> types=null;
    	Map<String,Object> dataMap=new HashMap<String,Object>();
    	dataMap.put("community_code",community_code);
    	
    	String res=HttpUtil.sendBuyerRequest(1018,2, dataMap);
    	if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					// The types entry is re-serialized and parsed with ShopTypeListType's type, so
					// the elements become ShopType objects.
					types = gson.fromJson(gson.toJson(resVO.getResponse_body().get("types")), new ShopTypeListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
    	return types;
    }
    
    /**
     * 获得店内商品分类
     * @param parent_cat_code 父分类代码
     * @param store_id 店铺ID
     * @return 若请求成功则返回分类列表，否则为null
     */
    public static List<Category> getCategoriesByStore(String parent_cat_code, int store_id){
    	List<Category> categories=null;
    	Map<String,Object> dataMap=new HashMap<String,Object>();
    	// The parent code is sent under the key category_code, and the store id limits the listing
    	// to that one store.
    	dataMap.put("category_code",parent_cat_code);
    	dataMap.put("store_id", store_id);
    	
    	// This is the same request code as getCategoriesByCommunity; the two calls differ only in
    	// sending store_id instead of community_code.
    	String res=HttpUtil.sendBuyerRequest(1201,2, dataMap);
    	if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					categories = gson.fromJson(gson.toJson(resVO.getResponse_body().get("categories")), new StoreCategoryListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
    	return categories;
    }
    
    /**
     * 获得社区内所有商户商品分类
     * @param parent_cat_code 父分类代码
     * @param community_code 社区代码
     * @return 若请求成功则返回分类列表，否则为null
     */
    public static List<Category> getCategoriesByCommunity(String parent_cat_code,String community_code){
    	List<Category> categories=null;
    	Map<String,Object> dataMap=new HashMap<String,Object>();
    	dataMap.put("category_code",parent_cat_code);
    	// community_code takes the place of store_id, widening the lookup from one store to the
    	// whole community.
    	dataMap.put("community_code", community_code);
    	
    	String res=HttpUtil.sendBuyerRequest(1201,2, dataMap);
    	if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					categories = gson.fromJson(gson.toJson(resVO.getResponse_body().get("categories")), new CommunityCategoryListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
    	return categories;
    }
}
