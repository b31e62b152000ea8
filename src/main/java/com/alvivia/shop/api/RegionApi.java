/*
 * Fetches the region list with one buyer request and returns it as typed Region beans. It returns
 * null when the reply is null or empty, the status is not SUCCESS, or parsing fails.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.Region;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域相关
 */
public final class RegionApi{
	private static String TAG = "RegionManager";
	
	/**
	 * 获取区域信息
	 */
	public static List<Region> fetchRegions() {

		Map<String, Object> map = new HashMap<String, Object>();
		// The code parameter is sent as null, and no login credentials are attached.
		map.put("code", null);

		String result = HttpUtil.sendBuyerRequest(1009, 2, map);

		List<Region> rlist=null;
		if (result != null && !result.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO vo = gson.fromJson(result, ResponseVO.class);
				if (vo.getStatus() == ReturnCode.SUCCESS) {
					Type rlisttype = new RegionListType().getType();
					rlist = gson.fromJson(gson.toJson(vo.getResponse_body().get("regions")), rlisttype);
				}
			} catch (Exception e) {
				Log.e(TAG, "unparsabl result:" + result);
			}
		}

		return rlist;
	}
}
