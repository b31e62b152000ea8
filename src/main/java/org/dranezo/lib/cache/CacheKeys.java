/*
 * Builds a cache key by joining the request host with its URL-encoded parameters.
 */
package org.dranezo.lib.cache;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 键工具类
 */
public final class CacheKeys {

	public static String buildKey(CacheRequest request) {
		String url;
		url = request.host;
		// indexOf <= 0 treats a host with no '?' as having no query, so 'h' with a=1 becomes
		// 'h?a=1'. An existing query that does not end in '?' gets '&' before the parameters.
		if (url != null && url.indexOf("?") <= 0) {
			url = url + "?";
		} else if (url != null && !url.endsWith("?") && request.getUrlParam() != null) {
			url = url + "&";
		}
		if (request.getUrlParam() != null) {
			url = url + URLEncodedUtils.format(request.getUrlParam(), "UTF-8");
		}
		return url;
	}

}
