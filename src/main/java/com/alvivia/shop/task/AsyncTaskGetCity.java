/*
 * Fetches the region list off the UI thread and keeps it in the public cities field. It then
 * signals completion to a Handler, with the status code as the message's what value.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvivia.shop.api.RegionApi;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.Region;

import java.util.List;

/**
 * 获取城市列表
 */
public class AsyncTaskGetCity extends AsyncTask {

	private final String logTag = "AsyncTaskGetCategorys";

	private Handler handler;
	public List<Region> cities;

	public AsyncTaskGetCity(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Integer retCode = -1;
		cities = RegionApi.fetchRegions();
		if (cities != null) {
			retCode = ReturnCode.SUCCESS;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer re = (Integer) result;
		super.onPostExecute(re);

		Log.d(logTag, "onPostExecute " + re);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			// Only the code travels in the message: SUCCESS, or -1 for a null list. The list
			// itself stays in cities.
			msg.what = re;
			handler.sendMessage(msg);
		}
	}

}
