/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which cannot be had
 * here. See com.tencent.mm.sdk.openapi.IWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request; errCode 0 is success, -2 the user cancelled. */
public abstract class BaseResp {

	public static final String KEY_TYPE = "com.tencent.mm.sdk.resp.type";
	static final String KEY_ERR_CODE = "com.tencent.mm.sdk.resp.errCode";

	public int errCode;
	public String transaction;

	public abstract int getType();

	public abstract boolean checkArgs();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(BaseReq.KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		transaction = bundle.getString(BaseReq.KEY_TRANSACTION);
	}
}
