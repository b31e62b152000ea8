/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), which cannot be had here.
 * See com.tencent.mm.sdk.openapi.IWXAPI.
 */
package com.tencent.mm.sdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment of an order the merchant's server has prepared and signed. */
public class PayReq extends BaseReq {

	/** The type of pay requests and their answers. */
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId)
				&& !TextUtils.isEmpty(prepayId) && !TextUtils.isEmpty(nonceStr)
				&& !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(packageValue)
				&& !TextUtils.isEmpty(sign);
	}
}
