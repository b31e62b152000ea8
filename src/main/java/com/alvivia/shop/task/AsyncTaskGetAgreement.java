/*
 * Fetches the agreement info off the UI thread and, on success, gives its title and URL to a
 * StringResultListener.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.ShopConfigApi;
import com.alvivia.shop.api.beans.AgreementInfo;

public final class AsyncTaskGetAgreement extends AsyncTask {

    StringResultListener listener = null;
    AgreementInfo agreement = null;

    public AsyncTaskGetAgreement(StringResultListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // 1 marks a fetched agreement and -1 a null one; onPostExecute checks for exactly 1.
        Integer result = -1;
        agreement = ShopConfigApi.fetchAgreementInfo();
        if (agreement != null) {
            result = 1;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer re = (Integer) result;
        super.onPostExecute(re);
        // On failure the listener is not called at all, so the caller hears nothing back.
        if (re == 1) {
            if (listener != null) {
                listener.onStringResult(re, agreement.getTitle(),
                        agreement.getUrl());
            }
        }
    }
}
