/*
 * Looks up communities by location, by region code or by keyword through buyer requests. Each
 * method sends its query fields and parses the reply into ResponseVO. When the status is SUCCESS,
 * it converts the communities entry of the body into a List<Community> using its own type token.
 * Otherwise it returns null.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.util.PrefsUtil;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理社区信息
 *
 */
public final class CommunityManager {
	private static String tag = "CommunityManager";

	/**
	 * 根据经纬度获得社区列表
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return List. 社区列表,若无则为null
	 */
	public static List<Community> getCommunitiesByLocation(double latitude, double longitude) {
		// Debug logs under the CheckComm tag trace the coordinates, the raw reply and the parsed
		// status, for location lookups only.
		Log.d("CheckComm :", "getCommunities +++ latitude = " + latitude + " longitude = " + longitude);

		List<Community> communities = null;
		Map<String, Object> dataMap = new HashMap<String, Object>();

		dataMap.put("latitude", latitude);
		dataMap.put("longitude", longitude);
		// The type field is always 1 for this lookup; the region and keyword lookups send no type.
		dataMap.put("type", 1);

		String res = HttpUtil.sendBuyerRequest(1011, 2,
				dataMap);
		Log.d("CheckComm :", "HttpUtil.sendBuyerRequest returns" + res);
		if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				Log.d("CheckComm :", "ResponseVO = " + resVO);
				Log.d("CheckComm :", "rvo.getStatus() = " + resVO.getStatus());
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					// The entry is serialized again and parsed with LocationCommunityListType's
					// type so its elements become Community objects.
					communities = gson.fromJson(gson.toJson(resVO.getResponse_body().get("communities")),
							new LocationCommunityListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}

		}
		return communities;
	}

	/**
	 * 根据区域代码获得社区列表
	 * 
	 * @param region_code
	 *            区域代码
	 * @return List. 社区列表,若无则为null
	 */
	public static List<Community> getCommunitiesByRegion(String region_code) {
		List<Community> communities = null;
		Map<String, Object> dataMap = new HashMap<String, Object>();

		dataMap.put("region_code", region_code);
		String res = HttpUtil.sendBuyerRequest(1010, 2,
				dataMap);

		if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					communities = gson.fromJson(gson.toJson(resVO.getResponse_body().get("communities")),
							new RegionCommunityListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
		return communities;
	}

	/**
	 * 根据关键字获得社区信息
	 * 
	 * @param key_words
	 *            关键字
	 * @return List. 社区列表,若无则为null
	 */
	public static List<Community> searchCommunities(String key_words) {
		List<Community> communities = null;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("key_words", key_words);
		// A stored citycode preference that is non-empty narrows the keyword search to that
		// region. With no such preference, only the key words are sent.
		String city = PrefsUtil.getString("citycode");
		if (null != city && city.length() > 0) {
			dataMap.put("region_code", city);
		}

		String res = HttpUtil.sendBuyerRequest(1012, 2, dataMap);
		if (res != null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					communities = gson.fromJson(gson.toJson(resVO.getResponse_body().get("communities")),
							new KeywordCommunityListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
		return communities;
	}
}
