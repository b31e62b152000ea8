package com.alvivia.shop.base;

import android.content.Context;

import com.alvivia.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dranezo.lib.cache.CacheException;
import org.dranezo.lib.cache.CacheForData;
import org.dranezo.lib.cache.CacheListener;
import org.dranezo.lib.cache.CacheRequest;
import org.dranezo.lib.net.HttpCallback;
import org.dranezo.lib.net.HttpRequest;
import org.dranezo.lib.net.HttpService;
import org.dranezo.lib.net.param.Method;
import org.dranezo.lib.net.param.Type;

/**
 * 分页数据请求对象
 * 
 * @see {@link CacheRequest}
 * @see {@link HttpRequest}
 * @see {@link CacheListener}
 */
public abstract class PageDataRequest<T> implements CacheListener, HttpCallback {

	public static final int PAGE_SIZE = 10;

	private Context context;
	/** 当前页 **/
	private int currentPage;
	/** 每页大小 **/
	private int pageSize = PAGE_SIZE;
	/** 请求地址 **/
	private String url;
	/** 请求参数 **/
	private HashMap<String, String> params;
	/** 所有页面数据 **/
	private ArrayList<T> allData;
	/** 当前页 **/
	private ArrayList<T> pageData;
	/** 是否加载中 **/
	private boolean loading;
	/** 缓存策略 **/
	private CacheStrategy<T> cacheStrategy;

	/**
	 * 解析数据
	 */
	public abstract ArrayList<T> parserData(String data);

	public void setParams(HashMap<String, String> newParams) {
		this.params = newParams;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Clears loading and appends the parsed page to allData, creating it on first use. A null
	 * parse result adds nothing.
	 */
	private void onDataLoaded(Object data) {
		loading = false;
		pageData = parserData((String) data);
		if (allData == null) {
			allData = new ArrayList<T>();
		}
		if (pageData != null) {
			allData.addAll(pageData);
		}
	}

	/**
	 * 把请求参数和分页参数写入请求
	 */
	private void applyParams(HttpRequest request) {
		// Params with empty values are left out; page and pageSize are always written.
		if (params != null && params.size() > 0) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = params.get(key);
				if (!CommonUtils.isEmpty(value)) {
					request.setUrlParam(key, value);
				}
			}
		}
		request.setUrlParam("page", currentPage + "");
		request.setUrlParam("pageSize", pageSize + "");
	}

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 加载数据
	 */
	public void loadNextPage() {
		// Incremented before the url check, so a missing url still advances the page. After
		// loadPage resets to 0, the first request asks for page 1.
		currentPage++;
		if (CommonUtils.isEmpty(url)) {
			throw new IllegalArgumentException(
					"the url is null.Please call method of setUrl()");
		}
		loading = true;
		// Without a strategy, or when useCache returns false, the page is asked over HTTP at once.
		if (cacheStrategy != null && cacheStrategy.useCache()) {
			CacheRequest cacheRequset = new CacheRequest();
			applyParams(cacheRequset);
			CacheForData cacheForData = CacheForData.getInstance(context);
			// A hit goes to onCacheSuccess. A miss goes to onCacheFailed, which retries over HTTP.
			cacheForData.loadAsync(1, cacheRequset, this);
		} else {
			onCacheFailed(1, null, null);
		}
	}

	/**
	 * 重新加载数据
	 */
	public void loadPage() {
		// Ignored while a load is in progress, so a reload cannot overlap a pending page.
		if (!loading) {
			currentPage = 0;
			loadNextPage();
		}
	}

	@Override
	public void onCacheFailed(int type, CacheRequest request,
			CacheException exception) {
		// Reissues the same url and params as a GET. loading stays true until onSuccess or
		// onFailure.
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.type = Type.API;
		httpRequest.set(Method.GET, url);
		applyParams(httpRequest);
		HttpService httpService = HttpService.getInstance();
		httpService.executeAsync(httpRequest, this);
		
	}

	@Override
	public void onCacheSuccess(int type, CacheRequest request, Object data) {
		onDataLoaded(data);
	}

	@Override
	public void onFailure(HttpRequest request, int statusCode, String error) {
		// Steps the page back so the next loadNextPage asks for the same page again.
		loading = false;
		currentPage--;
	}

	@Override
	public void onSuccess(int statusCode, HttpRequest request, Object data) {
		onDataLoaded(data);
	}

	/**
	 * 设置缓存策略
	 * 
	 * @param cacheStrategy
	 */
	public void setCacheStrategy(CacheStrategy cacheStrategy) {
		this.cacheStrategy = cacheStrategy;
	}

}
