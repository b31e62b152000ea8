/*
 * Stand-in for the WeChat SDK's API factory (WXAPIFactory, under the obfuscated name
 * com.tencent.mm.sdk.d.c the code uses), which cannot be had here. See com.tencent.mm.sdk.d.a.
 */
package com.tencent.mm.sdk.d;

import android.content.Context;

public final class c {

	private c() {
	}

	public static a a(Context context, String appId) {
		return new a(context, appId);
	}
}
