package com.alvivia.shop.task;

/**
 * 刷新应用
 */
public interface RefreshListener {
	/**
	 * 刷新应用用页面
	 */
	void onRefresh();
}
