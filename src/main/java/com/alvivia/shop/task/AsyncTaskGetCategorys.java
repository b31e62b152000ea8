/*
 * Loads a category list in the background, either for a community or for one store, and reports it
 * with a status code and the caller's tag to a CategoryListener. The request type set in the
 * constructor decides how the two string arguments are read. The list stays in the public
 * mCategories field after the run.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.CategoryManager;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.Category;

import java.util.List;

/**
 * 按小区或店铺获取分类
 */
public class AsyncTaskGetCategorys extends AsyncTask {

    private CategoryListener listener;
    public List<Category> mCategories;
    private String tag;
    private int categoryType;

    public AsyncTaskGetCategorys(int reqType, CategoryListener listener) {
        super();
        this.categoryType = reqType;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] p = (String[]) params;
        Integer retCode = -1;

        // Type 1 reads the community id, then the client version. Type 2 reads the community id,
        // then the store id. Any other type leaves the list null and returns -1.
        switch (categoryType) {
            case 1:
                String communityId = p[0];
                String clientVersion = p[1];
                mCategories = CategoryManager.getCategoriesByCommunity(communityId,
                        clientVersion);
                if (mCategories != null) {
                    retCode = ReturnCode.SUCCESS;
                }
                break;

            case 2:
                communityId = p[0];
                String storeId = p[1];
                // The store id string must parse as an integer, so "12" becomes 12 and a
                // non-numeric value throws NumberFormatException.
                int storeIdNumber = Integer.valueOf(storeId);
                mCategories = CategoryManager.getCategoriesByStore(
                        communityId, storeIdNumber);
                if (mCategories != null) {
                    retCode = ReturnCode.SUCCESS;
                }
                break;
        }

        return retCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer re = (Integer) result;
        super.onPostExecute(re);

        listener.onResult(re, mCategories, tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
