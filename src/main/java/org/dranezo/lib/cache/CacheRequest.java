/*
 * HTTP request extended with a flag allowing local cached data and an expiry duration in
 * milliseconds, one hour by default.
 */
package org.dranezo.lib.cache;

import org.dranezo.lib.net.HttpRequest;

/**
 * 缓存请求
 *
 */
public class CacheRequest extends HttpRequest{

	public static final long DEFAULT_EXPIRE = 1000 * 60 * 60;

	public boolean isLocalCache = true;//是否加载本地数据
	public long expireTime = DEFAULT_EXPIRE;
}
