/*
 * Base activity for screens that share cart state and a one-shot location request. onCreate gives
 * the cart singleton the application context if it has none. onResume starts an AMap location
 * request only while the singleton's flag says none has run, and onStop clears that flag and saves
 * the cart once the shared count of started activities reaches zero. The first AMap fix stops
 * updates and then either opens a community picker, when a stored community loads, or starts the
 * home screen with the coordinates. onStart and onStop must stay paired, since both move the same
 * static counter.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.RefreshListener;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.CommunityPickerDialog;
import com.alvivia.shop.util.PrefsUtil;

public class BaseFragmentActivity extends FragmentActivity implements com.amap.api.location.AMapLocationListener,
	RefreshListener, Runnable
{
	/**
	 * Set only on the resume that starts a request and null otherwise, hence the null checks
	 * before every removeUpdates.
	 */
	private LocationManagerProxy locationProxy = null;
	
	private Handler handler = new Handler();
	
	private boolean isFirstLevelPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final SingletonCartDataManager sdm = SingletonCartDataManager.getInstance();
		if (sdm.getcontext() == null)
		{
			sdm.setContext(this.getApplicationContext());
		}
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		// A platform Location fix only stops updates; it opens nothing.
		if (locationProxy != null) 
		{
			locationProxy.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) 
	{
		if (locationProxy != null) 
		{
			locationProxy.removeUpdates(this);				
		}
		// Updates were already removed above, so a null fix leaves this screen as it is.
		if (location != null)
		{
			// If a stored community loads, the picker is shown near the fix; otherwise the home
			// screen receives the coordinates as "lat" and "lon" extras.
			final Community community = Community.loadCommunity(PrefsUtil.getCommunity());
			if (community != null)
			{
				CommonUtils.hideVirtualKeyboard(getBaseContext(), getWindow().getDecorView());
				CommunityPickerDialog communityPickerDlg = new CommunityPickerDialog(this, this);
				communityPickerDlg.setLocation(location.getLatitude(), location.getLongitude());
				communityPickerDlg.loadCommunities();
			}
			else
			{
				Intent intent = new Intent(getBaseContext(), TabHomeActivity.class);
				// CLEAR_TOP reuses a home activity already in the task and closes the screens
				// above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("strBoolean", true);
				intent.putExtra("lat", location.getLatitude());
				intent.putExtra("lon", location.getLongitude());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
	}
	
	/**
	 * Exposes the protected onActivityResult so other objects can forward results to this
	 * activity.
	 */
	public void onPublicActivityResult(int requestCode, int resultCode, Intent data)
	{
		onActivityResult(requestCode, resultCode, data);
	}
	
	public void onPublicResume()
	{
		
	}
	
	@Override
	public void onRefresh()
	{		
		Intent intent = new Intent(this, TabHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		TabUserActivity.setCustomAnimation();
		// Finishing keeps this screen from staying beneath the home screen that was just started.
		finish();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		final SingletonCartDataManager sdm = SingletonCartDataManager.getInstance();		
		final boolean hasInited = sdm.getFLocationInited();
		// Location is requested only once until the app goes to the background
		if (!hasInited)
		{
			// The flag is set before the request, so other screens resuming meanwhile do not start
			// a second one.
			sdm.setFLocationInited(true);
			locationProxy = LocationManagerProxy.getInstance(this);
			// Provider "lbs", with at least 5000 ms and 40 m between updates.
			locationProxy.requestLocationUpdates("lbs", 5000, (float) 40, BaseFragmentActivity.this);
			// Schedules run() 12000 ms later; onDestroy removes this callback.
			handler.postDelayed(BaseFragmentActivity.this, 12000);			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// A request still waiting for its first fix goes with this screen, so no late fix opens the
		// picker or the home from it.
		if (locationProxy != null)
		{
			locationProxy.removeUpdates(this);
		}
		handler.removeCallbacks(this);
		super.onDestroy();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// This static count is shared by every subclass and counts started activities, not created
		// ones.
		SingletonCartDataManager.activities_num++;
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		SingletonCartDataManager.activities_num--;
		// Last visible activity stopped: persist the cart and allow a new location request
		if (SingletonCartDataManager.activities_num <= 0)
		{
			final SingletonCartDataManager sdm = SingletonCartDataManager.getInstance();
			sdm.saveDataToDataBase();
			sdm.setFLocationInited(false);
		}
	}

	@Override
	public void run() 
	{
	}
	
	public void setIsFirstLevelPage(boolean isFirstLevelPage)
	{
		this.isFirstLevelPage = isFirstLevelPage;
	}
}
