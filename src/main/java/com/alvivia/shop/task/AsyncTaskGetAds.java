/*
 * Loads the ad list for a client version in the background and passes it, with a status code, to
 * an AdListListener. The list is kept in a field so that onPostExecute, which runs after
 * doInBackground, can forward it.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.AdInfoManager;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.AdInfo;

import java.util.List;

public final class AsyncTaskGetAds extends AsyncTask {

	private AdListListener listener = null;
	private String tag = null;
	private List<AdInfo> ads;

	public AsyncTaskGetAds(AdListListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String[] p = (String[]) params;
		// Stays -1 when the manager returns null, and the listener then gets a null list.
		Integer retCode = -1;
		String version = p[0];
		ads = AdInfoManager.getAdInfoList(version);
		if (ads != null) {
			retCode = ReturnCode.SUCCESS;
		}
		return retCode;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);
		listener.onAdsLoaded(re, ads);
	}

}
