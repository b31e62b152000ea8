/*
 * Loads shop types for a token in the background and keeps them in the public shopTypes field. It
 * then signals a Handler with SUCCESS or -1 as the message's what value.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alvivia.shop.api.CategoryManager;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.ShopType;

import java.util.List;

public class AsyncTaskGetShopTypes extends AsyncTask {

    /**
     * A Handler, not a listener interface. When it is null, the result is only left in shopTypes.
     */
    private Handler listener;
    public List<ShopType> shopTypes;

    public AsyncTaskGetShopTypes(Handler listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] p = (String[]) params;
        Integer ret = -1;
        // The first argument is the token; extra arguments are ignored.
        String token = p[0];
        shopTypes = CategoryManager.getShopTypes(token);
        if (shopTypes != null) {
            ret = ReturnCode.SUCCESS;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer re = (Integer) result;
        super.onPostExecute(re);

        if (listener != null) {
            Message msg = listener.obtainMessage();
            msg.what = re;
            listener.sendMessage(msg);
        }
    }
}
