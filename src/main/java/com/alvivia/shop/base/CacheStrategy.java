package com.alvivia.shop.base;

/**
 * When useCache returns false, PageDataRequest asks the server without the cache.
 */
public  interface CacheStrategy<T> {

	/**
	 * 是否允许使用缓存
	 * 
	 * @return true=允许使用；false=不允许
	 */
	public  boolean useCache();

}
