package com.alvivia.shop.task;

import com.alvivia.shop.api.beans.Category;

import java.util.List;

/**
 * 分类列表回调
 * 
 * @see {@link #onResult(Integer, List, String)}
 *
 */
public interface CategoryListener {
	/**
	 * 
	 * @param serverResult
	 *            服务器返回的结果代码值
	 * @param categories
	 *            分类的列表信息
	 * @param extra
	 *            其他信息
	 */
	void onResult(Integer serverResult, List<Category> categories, String extra);
}
