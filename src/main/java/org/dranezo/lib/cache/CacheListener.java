package org.dranezo.lib.cache;

/**
 * <pre>
 * 缓存监听
 */
public interface CacheListener {

	/**
	 * 加在成功
	 *
	 * @param data
	 */
	void onCacheSuccess(int requestId, final CacheRequest request, final Object data);

	/**
	 * 加在失败
	 *
	 * @param cacheRequest
	 */
	void onCacheFailed(int requestId, final CacheRequest cacheRequest, final CacheException exception);

}
