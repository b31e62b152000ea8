/*
 * Syncs the shopping cart with the server in the background and reports the code, the
 * GetServerCartGoodsResult, the type and the tag to a CartQueryListener. The two update types send
 * the local list set through setBaseCartGoods, which must be called before execute. The two query
 * types only fetch the server cart for the store.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;

import java.util.List;

public class AsyncTaskSyncCart extends AsyncTask {

	public static final int TASK_TYPE_UPDATECARTCOUNT = 1;
	public static final int TASK_TYPE_QUERYSERVERCART = 2;
	public static final int TASK_TYPE_UPDATE_COMMUNITY_CARTCOUNT = 3;
	public static final int TASK_TYPE_QUERY_COMMUNITY_SERVERCART = 4;

	private CartQueryListener listener = null;
	private String tag = null;
	private int type = TASK_TYPE_UPDATECARTCOUNT;
	private GetServerCartGoodsResult result;
	/**
	 * Null until setBaseCartGoods is called; the update types pass it on as it is.
	 */
	private List<BaseCartGoods> cartGoods = null;

	public AsyncTaskSyncCart(CartQueryListener listener, int type) {
		super();
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Every type reads the community code from p[0] and the store id from p[1]. A null array
		// returns -1.
		String[] p = (String[]) params;
		Integer retCode = -1;
		if (p != null) {
			switch (type) {
			// The update types make the same call, and so do the two query types. The store and
			// community variants differ only in the type echoed to the listener.
			case TASK_TYPE_UPDATECARTCOUNT:
				String communityCode = p[0];
				String storeId = p[1];
				result = OrderApi.fetchServerCartGoods(communityCode, cartGoods, storeId);
				retCode = result.getReturnCode();
				break;

			case TASK_TYPE_QUERYSERVERCART:
				communityCode = p[0];
				storeId = p[1];
				result = OrderApi.fetchStoreCartGoods(communityCode, storeId);
				retCode = result.getReturnCode();
				break;

			case TASK_TYPE_UPDATE_COMMUNITY_CARTCOUNT:
				communityCode = p[0];
				storeId = p[1];
				result = OrderApi.fetchServerCartGoods(communityCode, cartGoods,storeId);
				retCode = result.getReturnCode();
				break;

			case TASK_TYPE_QUERY_COMMUNITY_SERVERCART:
				communityCode = p[0];
				storeId = p[1];
				result = OrderApi.fetchStoreCartGoods(communityCode, storeId);
				retCode = result.getReturnCode();
				break;
			}
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);
		listener.onQueryResult(re, this.result, type, tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setBaseCartGoods(List<BaseCartGoods> cartGoods) {
		this.cartGoods = cartGoods;
	}

}
