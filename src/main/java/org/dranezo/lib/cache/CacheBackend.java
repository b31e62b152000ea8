/*
 * Contract for a cache that loads request results synchronously, asynchronously through a
 * listener, or from local storage or the network separately, and saves string content.
 */
package org.dranezo.lib.cache;

/**
 * <pre>
 * 缓存后端接口
 */
public interface CacheBackend {

	Object load(CacheRequest request) throws CacheException;

	void loadAsync(int requestId, CacheRequest request, CacheListener listener);

    void save(CacheRequest request, String object);

	Object loadFromLocal(CacheRequest request);

	Object loadFromNet(CacheRequest request) throws CacheException;
}
