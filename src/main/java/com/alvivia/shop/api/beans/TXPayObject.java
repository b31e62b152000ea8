/*
 * Read-only holder for the request fields of a WeChat payment call, filled by field name from
 * JSON. It has getters and no setters.
 */
package com.alvivia.shop.api.beans;

/**
 * 微信支付请求参数: the payment_info.request_info JSON of a WeChat order, read by Gson.
 */
public class TXPayObject {
	protected String appid;
	protected String partnerid;
	protected String prepayid;
	protected String noncestr;
	protected String timestamp;
	/**
	 * With no naming annotation, Gson fills this only from a key spelled exactly packageValue.
	 */
	protected String packageValue;
	protected String sign;

	public String getAppid() {
		return appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getPackageValue() {
		return packageValue;
	}
	public String getSign() {
		return sign;
	}
}
