/*
 * Loads a community list in the background by region code, by search key, or by latitude and
 * longitude, and reports it to a CommunityListListener. setType chooses the lookup and defaults to
 * BY_CITY. For BY_LL, setLL must supply the coordinates before execute.
 */
package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.alvivia.shop.api.CommunityManager;
import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.api.beans.Community;

import java.util.List;

public class AsyncTaskManageCommunities extends AsyncTask {

	public static final int BY_CITY = 0;
	public static final int BY_KEY = 1;
	public static final int BY_LL = 2;

	private CommunityListListener listener = null;
	private String tag = null;
	private int type = BY_CITY;
	private List<Community> communities;
	private double latitude;
	private double longitude;

	public AsyncTaskManageCommunities(CommunityListListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// BY_CITY and BY_KEY read only the first string argument; BY_LL uses no arguments.
		String[] p = (String[]) params;
		Integer retCode = -1;
		String regionCode;
		switch (type) {
		case BY_CITY:
			regionCode = p[0];
			communities = CommunityManager.getCommunitiesByRegion(regionCode);
			if (communities != null) {
				retCode = ReturnCode.SUCCESS;
			}
			break;

		case BY_KEY:
			String searchKey = p[0];
			communities = CommunityManager.searchCommunities(searchKey);
			if (communities != null) {
				retCode = ReturnCode.SUCCESS;
			}
			break;

		case BY_LL:
			communities = CommunityManager.getCommunitiesByLocation(
					latitude, longitude);
			if (communities != null) {
				retCode = ReturnCode.SUCCESS;
			}
			break;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Object result) {
		Integer ret = (Integer) result;
		super.onPostExecute(ret);
		// Any result other than SUCCESS reaches the listener as false with a null list.
		if (ret == ReturnCode.SUCCESS) {
			listener.onCommunitiesLoaded(true, communities);
		} else {
			listener.onCommunitiesLoaded(false, null);
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLL(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
