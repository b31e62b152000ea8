/*
 * Reads app configuration from the server. Company details, agreement details and the minimum
 * client version come from sendKeyList with a list of key names. The image URL and the update
 * check use sendBuyerRequest with a parameter map. Each method parses the reply into a ResponseVO
 * and, on SUCCESS, maps the body or one of its values to the return value. No login is needed, and
 * every method returns null when the reply is null or empty, the status is not SUCCESS, or parsing
 * fails.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.autoupdate.framework.UpdateObject;
import com.google.gson.Gson;
import com.alvivia.shop.api.beans.AgreementInfo;
import com.alvivia.shop.api.beans.CompanyInfo;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App配置信息
 */
public final class ShopConfigApi {
	
	
	/**
	 * 获取公司信息
	 * @return
	 */
	public static CompanyInfo fetchCompanyInfo(){
		// The three keys are requested in one call, and the whole response body is then mapped
		// onto CompanyInfo by Gson.
		List<String> listKey = new ArrayList<String>();
		listKey.add("COMPANY_NAME");
		listKey.add("SERVICE_PHONE");
		listKey.add("COPYRIGHT");
		String result = HttpUtil.sendKeyList(9000, 2, listKey);
		
		CompanyInfo company = null;
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO vo = gson.fromJson(result, ResponseVO.class);
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					company = gson.fromJson(gson.toJson(vo.getResponse_body()), CompanyInfo.class);
				}
				
			} catch (Exception e) {
				Log.e("ShopConfigApi", "unparsable result:" + result, e);
			}
		}
		return company;
	}
	
	/**
	 * 获取适应不同机型的图片
	 * @param height
	 * @param width
	 * @return
	 */
	public static String fetchImageUrl(int height ,int width){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("height", height);
		map.put("width", width);
		String result = HttpUtil.sendBuyerRequest(4000, 2, map);
		String imageUrl=null;
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO vo = gson.fromJson(result, ResponseVO.class);
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					// The url value is cast to String; a missing key gives null, and a non-string
					// value throws and is logged.
					imageUrl = (String) vo.getResponse_body().get("url");
				}
			} catch (Exception e) {
				Log.e("ShopConfigApi", "unparsable result:" + result, e);
			}
		}
		return imageUrl;
	}
    /**
    * 取最小版本
    * @return
    */
	public static String fetchMinAndroidVersion() {
		List<String> listKey = new ArrayList<String>();
		listKey.add("MIN_VER_ANDROID_C");
		String result = HttpUtil.sendKeyList(9000, 2, listKey);
		
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO vo = gson.fromJson(result, ResponseVO.class);
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					// Exceptions here are swallowed without logging and give null, as does a
					// missing key.
					return (String) vo.getResponse_body().get("MIN_VER_ANDROID_C");
				}
			} catch (Exception e) {
			}
		}
		
		return null;
	}
	/**
	 * 检查更新
	 */
	public static UpdateObject checkAppUpdate(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("os", "1");
		String result = HttpUtil.sendBuyerRequest(9001, 2, map);
		UpdateObject vo = null;
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO v = gson.fromJson(result, ResponseVO.class);
				if (v.getStatus() == ReturnCode.SUCCESS) {
					vo = gson.fromJson(gson.toJson(v.getResponse_body()), UpdateObject.class);
					// setIsInit(true) is applied only to an object parsed from a SUCCESS reply. A
					// failed parse leaves vo null and is logged at debug level.
					vo.setIsInit(true);
				}
			} catch (Exception e) {
				Log.d("Check exception:", e.getLocalizedMessage());
			}
		}
		return vo;
	}
	
	/**
	 * 获取协议信息
	 * @return
	 */
	public static AgreementInfo fetchAgreementInfo(){
		// This follows the same key-list pattern as fetchCompanyInfo, with the two agreement keys
		// mapped onto AgreementInfo.
		List<String> listKey = new ArrayList<String>();
		listKey.add("AGREEMENT_C_NAME");
		listKey.add("AGREEMENT_C_URL");
		String result = HttpUtil.sendKeyList(9000, 2, listKey);
		
		AgreementInfo agreement = null;
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO vo = gson.fromJson(result, ResponseVO.class);
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					agreement = gson.fromJson(gson.toJson(vo.getResponse_body()), AgreementInfo.class);
				}
				
			} catch (Exception e) {
				Log.e("ShopConfigApi", "unparsable result:" + result, e);
			}
		}
		return agreement;
	}
	
}
