/*
 * Request message that reports type 6 from getType and accepts any contents in checkArgs; the
 * Bundle constructor fills its fields through the inherited fromBundle.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class b extends BaseReq {

    public b() {
        super();
    }

    /**
     * @param bundle 从bundle转换
     */
    public b(final Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public final boolean checkArgs() {
        return true;
    }

    @Override
    public final int getType() {
        return 6;
    }
}
