/*
 * Holds the settings for one HTTP call, which HttpService reads when it builds and sends the call:
 * method, response type, address, proxy, Range, parameters and headers. Parameters and headers
 * stay null until the first set call, and HttpService in the same package reads them directly;
 * reset puts an instance back to its defaults so it can be reused.
 */
package org.dranezo.lib.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.dranezo.lib.net.param.Host;
import org.dranezo.lib.net.param.Method;
import org.dranezo.lib.net.param.Range;
import org.dranezo.lib.net.param.Type;

/**
 * http请求数据实体
 */
public class HttpRequest {

	/**
	 * 请求参数，get方式为url请求，即问号后面的参数；post方式为请求参数
	 */
	List<NameValuePair> urlParams;

	/**
	 * 请求的头信息
	 */
	Map<String, String> headers;

	// ---------------------------------------Public属性和方法-----------------------//
	/**
	 * 请求方式，默认为GET
	 */
	public Method method = Method.GET;

	/**
	 * 请求的类型，如API、IMAGE、RAW
	 */
	public Type type = Type.API;

	/**
	 * 请求的地址,GET方式，地址带参数，即如http://203.0.113.10:1975/train?name=user1&password=111
	 * POST方式，地址为http://203.0.113.10:1975/train
	 */
	public String host = "";

	/**
	 * 配置的代理情况
	 */
	public Host proxy = new Host();

	/**
	 * 内容区域范围
	 */
	public Range range = new Range();

	/**
	 * True when host has at least one non-whitespace character; null, "" and "  " all give false.
	 */
	public boolean isAvailable() {
		return host != null && host.trim().length() > 0;
	}

	/**
	 * 获取url请求的参数
	 * 
	 * @return
	 */
	public List<NameValuePair> getUrlParam() {
		// Returns the live list, not a copy, or null when no parameter has been added.
		return urlParams;
	}

	/**
	 * 重置
	 */
	public void reset() {
		// type keeps its current value; only method, host, proxy, range, parameters and headers go
		// back to their defaults.
		this.method = Method.GET;
		this.host = "";

		this.proxy.reset();
		this.range.reset();

		this.urlParams = null;
		this.headers = null;
	}

	/**
	 * 设置基本属性
	 * 
	 * @param method
	 * @param url
	 */
	public void set(Method method, String url) {
		this.method = method;
		this.host = url;
	}

	/**
	 * http请求头
	 * 
	 * @param key
	 * @param value
	 */
	public void setHttpHeader(String key, String value) {
		if (this.headers == null) {
			this.headers = new HashMap<String, String>();
		}
		// A repeated key replaces the earlier value, so each header name is held once in the map.
		this.headers.put(key, value);
	}

	/**
	 * get/post请求参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setUrlParam(String key, String value) {
		if (this.urlParams == null) {
			this.urlParams = new ArrayList<NameValuePair>();
		}
		// Duplicates are kept, and the pairs are encoded in insertion order, e.g. a=1 then a=2
		// gives a=1&a=2.
		this.urlParams.add(new BasicNameValuePair(key, value));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("host=[").append(host).append("]\n");
		if (this.urlParams != null) {
			builder.append("params=[").append(URLEncodedUtils.format(urlParams, "UTF-8")).append("\n");
		}
		return builder.toString();
	}
}
