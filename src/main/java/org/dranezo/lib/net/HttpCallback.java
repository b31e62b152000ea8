package org.dranezo.lib.net;

/**
 * 网络请求结果回调接口
 */
public interface HttpCallback {

	/**
	 * 返回成功
	 * 
	 * @param flag
	 * @param request
	 * @param object
	 */
	void onSuccess(int flag, HttpRequest request, Object object);

	/**
	 * 发生失败错误
	 * 
	 * @param request
	 * @param errorCode
	 * @param errorMessage
	 */
	void onFailure(HttpRequest request, int errorCode, String errorMessage);
}
