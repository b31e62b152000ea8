/*
 * Callback receiving server cart query results labelled with a type and tag, plus a loading flag
 * that callers can read and set.
 */
package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;

/**
 * 服务器购物车查询后回调
 * @see {@link #onQueryResult(int, GetServerCartGoodsResult, int, String)}
 *
 */
public interface CartQueryListener {
	public void onQueryResult(int serverResult, GetServerCartGoodsResult queryResult, int type, String tag);
	
	boolean isLoadingData();
	
	void setLoadingData(boolean fLoadingData);
}
