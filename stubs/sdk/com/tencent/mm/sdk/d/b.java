/*
 * Stand-in for the WeChat SDK's event handler interface (IWXAPIEventHandler, under the obfuscated
 * name com.tencent.mm.sdk.d.b the code uses), which cannot be had here. See com.tencent.mm.sdk.d.a.
 */
package com.tencent.mm.sdk.d;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what WeChat sends back to the app. */
public interface b {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
