/*
 * Runs a goods query in the background and hands its return code, the full GoodsSearchResult and
 * the caller's tag to a GoodsSearchListener. The request type fixed in the constructor decides how
 * the string arguments are parsed. The keyword and byBarcode fields, also fixed there, decide
 * which StoreGoodsManager search runs. The result stays in the public mGoodsSearchResult field,
 * and its own return code becomes the task result passed to the listener.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;
import android.util.Log;

import com.alvivia.shop.api.StoreGoodsManager;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.util.CommonUtils;

/**
 * Loads goods by community, by store, or as store recommendations. keyword and byBarcode choose
 * between keyword, barcode and category search.
 */
public class AsyncTaskGetGoods extends AsyncTask {

    private final String logTag = "AsyncTaskGetGoods";

    public static final int REQUEST_TYPE_COMMUNITY = 1;
    public static final int REQUEST_TYPE_STORE = 2;
    public static final int REQUEST_TYPE_STORE_RECOMMAND = 3;
    private GoodsSearchListener listener;
    public GoodsSearchResult mGoodsSearchResult;
    private int requestType;
    String tag;
    String keyword;
    boolean byBarcode;

    /**
     * A non-null keyword switches from category browsing to search. byBarcode then treats the
     * keyword as a barcode instead of search words.
     */
    public AsyncTaskGetGoods(int requestType, GoodsSearchListener listener,
                             String keyword, boolean byBarcode) {
        super();
        this.requestType = requestType;
        this.listener = listener;
        this.keyword = keyword;
        this.byBarcode = byBarcode;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] p = (String[]) params;
        Log.d(logTag, "doInBackground");
        String communityId, cateId;
        int st, ed, len;
        // Numeric paging values go through CommonUtils.string2Int, so they must be passed to
        // execute as strings like every other argument.
        switch (requestType) {
            // Community requests read the category id, community id, start and length, in that
            // order. The category id is used only when keyword is null.
            case REQUEST_TYPE_COMMUNITY:
                cateId = p[0];
                communityId = p[1];
                st = CommonUtils.string2Int(p[2]);
                len = CommonUtils.string2Int(p[3]);
                if (keyword != null) {
                    if (byBarcode) {
                        mGoodsSearchResult = StoreGoodsManager
                                .searchGoodsByBarcodeInCommunity(keyword,
                                        communityId, st, len);
                    } else {
                        mGoodsSearchResult = StoreGoodsManager
                                .searchGoodsByKeyWordsInCommunity(keyword,
                                        communityId, st, len);
                    }
                } else {
                    mGoodsSearchResult = StoreGoodsManager
                            .searchGoodsByCategoryInCommunity(cateId,
                                    communityId, st, len);
                }
                break;
            // Store requests read the category id, then st, ed and len, with no community id. The
            // category id again matters only without a keyword.
            case REQUEST_TYPE_STORE:
                cateId = p[0];
                st = CommonUtils.string2Int(p[1]);
                ed = CommonUtils.string2Int(p[2]);
                len = CommonUtils.string2Int(p[3]);
                if (keyword != null) {
                    // The barcode and keyword searches receive the same st, ed and len as the
                    // category search.
                    if (byBarcode) {
                        mGoodsSearchResult = StoreGoodsManager
                                .searchGoodsByBarcode(keyword, st, ed, len);
                    } else {
                        mGoodsSearchResult = StoreGoodsManager
                                .searchGoodsByKeyWords(keyword, st, ed, len);
                    }
                } else {
                    mGoodsSearchResult = StoreGoodsManager
                            .searchGoodsByCategory(cateId, st, ed, len);
                }
                break;
            // Recommendations ignore keyword and p[0] and read only p[1], so the caller still has
            // to pass at least two arguments.
            case REQUEST_TYPE_STORE_RECOMMAND:
                st = CommonUtils.string2Int(p[1]);
                mGoodsSearchResult = StoreGoodsManager
                        .getRecommendedGoods(st);
                break;
        }
        return mGoodsSearchResult.getReturnCode();
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer re = (Integer) result;
        super.onPostExecute(re);
        listener.onResult(re, mGoodsSearchResult, tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
