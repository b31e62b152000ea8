/*
 * Process-wide singleton that loads API data, reading the local store first when the request
 * allows it and falling back to the network. Network results are written back to the local store
 * when local caching is enabled. Storage and network work go to the delegate inherited from
 * DelegatingCache. This class forces each request's type to API and runs saves and loads on its
 * own monitor.
 */
package org.dranezo.lib.cache;

import android.content.Context;

import org.dranezo.lib.net.param.Type;
import org.dranezo.lib.util.Logger;

public final class CacheForData extends DelegatingCache {

	private static Object lock = new Object();
	private static CacheForData instance;

	private CacheForData(Context context) {
		super(context);
	}

	/**
	 * Only the first call's context builds the instance; later calls return that instance and
	 * ignore their context.
	 */
	public static CacheForData getInstance(final Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new CacheForData(context);
			}
		}
		return instance;
	}

	@Override
	public final Object load(CacheRequest request) throws CacheException {
		Object content = null;
		if (!request.isLocalCache) {
			content = loadFromNet(request);
		} else {
			content = loadFromLocal(request);
		}
		// Null covers a local miss, an expired entry and a null network response, so with
		// isLocalCache false a null network result leads to a second network call.
		if (content == null) {
			content = loadFromNet(request);
		}
		return content;
	}

	@Override
	public final void loadAsync(int requestId, CacheRequest request, CacheListener listener) {
		// Runs load on a background thread through LoadTask and reports to the listener on the
		// main thread.
		new LoadTask(this, request, listener, requestId).execute();
	}

	@Override
	public final synchronized void save(CacheRequest request, String content) {
		request.type = Type.API;
		super.save(request, content);
	}

	@Override
	public final synchronized Object loadFromLocal(CacheRequest request) {
		Logger.log("CacheForData#get data form local");
		Logger.log("CacheForData#" + request.toString());
		return super.loadFromLocal(request);
	}


	@Override
	public final synchronized Object loadFromNet(CacheRequest request) throws CacheException {
		Logger.log("CacheForData#get data form net");
		Logger.log("CacheForData#" + request.toString());
		// Type is set before the call, so the type check below always passes and saving depends
		// only on non-null data and isLocalCache.
		request.type = Type.API;

		Object backdata = super.loadFromNet(request);
		if (backdata != null && request.isLocalCache && request.type == Type.API) {
			// The cast requires the network layer to return a String. Re-entering the synchronized
			// save is allowed because the thread already holds this monitor.
			this.save(request, (String) backdata);
		}
		return backdata;
	}

}
