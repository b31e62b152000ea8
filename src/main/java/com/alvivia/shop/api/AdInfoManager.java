/*
 * Fetches the promotion ads for one community. The community code is sent as a buyer request, and
 * the JSON reply is parsed into ResponseVO. Only when the status is SUCCESS does the promotions
 * entry become a List<AdInfo>; an empty reply, any other status or a parse error gives null.
 */
package com.alvivia.shop.api;

import android.util.Log;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.AdInfo;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理活动广告
 *
 */
public final class AdInfoManager {
    private static String tag="AdInfoManager";

    /**
     * 获得社区的活动广告列表
     * @param community_code 社区代码
     * @return 若请求成功则返回活动广告列表，否则为空
     */
    public static List<AdInfo> getAdInfoList(String community_code){
    	List<AdInfo> list=null;
    	Map<String,Object> dataMap=new HashMap<String,Object>();
    	dataMap.put("community_code",community_code);
    	
    	String res=HttpUtil.sendBuyerRequest(4001,2, dataMap);
    	if (res!= null && !res.isEmpty()) {
			Gson gson = new Gson();
			try {
				ResponseVO resVO = gson.fromJson(res, ResponseVO.class);
				if (resVO.getStatus() == ReturnCode.SUCCESS) {
					// The body entry is turned back into JSON and parsed again with
					// AdInfoListType's type, so the elements become AdInfo objects.
					list=gson.fromJson(gson.toJson(resVO.getResponse_body().get("promotions")), new AdInfoListType().getType());
				}
			} catch (Exception e) {
				Log.e(tag, "unparsabl result:" + res);
			}
		}
    	return list;
    }
    
    
}
