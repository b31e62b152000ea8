/*
 * Forwards every backend call to a delegate, which the constructor sets to a NetCache built from
 * the given context. Subclasses override selected calls and reach the delegate through super.
 */
package org.dranezo.lib.cache;

import android.content.Context;

public class DelegatingCache implements CacheBackend {


    /**
     * Non-final and package-visible, so code in this package can replace the backend after
     * construction.
     */
    CacheBackend delegate;

    public DelegatingCache(Context context) {
        this.delegate = new NetCache(context);
    }

    @Override
    public Object load(CacheRequest request) throws CacheException {
        return delegate.load(request);
    }

    @Override
    public void loadAsync(int requestId, CacheRequest request, CacheListener listener) {
        delegate.loadAsync(requestId, request, listener);
    }

    @Override
    public void save(CacheRequest request, String object) {
        delegate.save(request, object);
    }

    @Override
    public Object loadFromLocal(CacheRequest request) {
        return delegate.loadFromLocal(request);
    }

    @Override
    public Object loadFromNet(CacheRequest request) throws CacheException {
        return delegate.loadFromNet(request);
    }
}
