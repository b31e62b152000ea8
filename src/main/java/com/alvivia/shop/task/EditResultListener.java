package com.alvivia.shop.task;

/**
 * 商品编辑后回调
 * 
 */
public interface EditResultListener {
	/**
	 * @param serverResult
	 *            服务器返回的结果代码值
	 */
	public void onEditResult(int serverResult, int type, int recFlag);
}
