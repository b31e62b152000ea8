/*
 * Cache backend that reads and writes string entries in the local cache table and fetches from the
 * network through the shared HTTP service. Local lookups use the key built from the request's host
 * and parameters. Network errors are rethrown as cache exceptions with the same code and message.
 * Asynchronous loading does nothing here.
 */
package org.dranezo.lib.cache;

import android.content.Context;

import org.dranezo.lib.net.HttpException;
import org.dranezo.lib.net.HttpService;

/**
 * 网络应用缓存
 */
final class NetCache implements CacheBackend {

	private CacheTable table;

	public NetCache(Context context) {
		this.table = new CacheTable(context);
	}

	@Override
	public final Object load(CacheRequest request) throws CacheException {
		Object object = null;
		if (!request.isLocalCache) {
			object = loadFromNet(request);
		} else {
			object = loadFromLocal(request);
		}
		// Also catches a null network response, which is requested a second time when local
		// caching is off.
		if (object == null) {
			object = loadFromNet(request);
		}
		return object;
	}

	@Override
	public final void loadAsync(int requestId, CacheRequest request, CacheListener listener) {

	}

	@Override
	public final void save(CacheRequest request, final String object) {
		table.put(request, object);
	}

	@Override
	public final Object loadFromLocal(CacheRequest request) {
		String key = CacheKeys.buildKey(request);
		return table.get(key);
	}

	@Override
	public final Object loadFromNet(CacheRequest request) throws CacheException {
		Object backdata = null;
		try {
			backdata = HttpService.getInstance().execute(request);
		} catch (HttpException e) {
			e.printStackTrace();

			// The HTTP error code and message carry over unchanged, so listeners see the network
			// layer's code.
			throw new CacheException(e.getErrorCode(), e.getMessage());
		}
		return backdata;
	}


}
