package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.AdInfo;

import java.util.List;

/**
 * 加载广告后回调
 * 
 * @see {@link #onAdsLoaded(int, List)}
 * 
 */
public interface AdListListener {
	/**
	 * 
	 * @param adsList
	 *            广告列表
	 */
	public void onAdsLoaded(int status, List<AdInfo> adsList);
}
