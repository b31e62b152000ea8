/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which cannot be had here.
 * See com.tencent.mm.sdk.openapi.IWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A request to WeChat; the transaction comes back in the answer. */
public abstract class BaseReq {

	static final String KEY_TRANSACTION = "com.tencent.mm.sdk.transaction";

	public String transaction;

	public abstract int getType();

	public abstract boolean checkArgs();

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
