/*
 * Response message that reports type 2 from getType and accepts any contents in checkArgs. Its
 * Bundle constructor and its fromBundle and toBundle overrides all defer to BaseResp and add no
 * fields of their own.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class c extends BaseResp {

    public c() {
        super();
    }

    /**
     * @param bundle 从bundle转换
     */
    public c(final Bundle bundle) {
        super.fromBundle(bundle);
    }

    @Override
    public final boolean checkArgs() {
        return true;
    }

    @Override
    public final void fromBundle(final Bundle bundle) {
        super.fromBundle(bundle);
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void toBundle(final Bundle bundle) {
        super.toBundle(bundle);
    }

}
