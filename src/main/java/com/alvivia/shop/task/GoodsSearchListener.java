package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.GoodsSearchResult;

/**
 * 商品搜索返回后回调
 * 
 */
public interface GoodsSearchListener {
	/**
	 * 
	 * @param serverResult
	 *            服务器返回的结果代码值
	 * @param searchResult
	 *            商品查询结果
	 * @param extra
	 *            扩展参数
	 */
	void onResult(Integer serverResult, GoodsSearchResult searchResult, String extra);
}
