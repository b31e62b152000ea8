/*
 * Starts a one-shot AMap location request and, from the fix, opens a community picker. A
 * location-initialised flag and an activity counter in SingletonCartDataManager are shared by all
 * such activities. The first resume with network starts locating, and once the last started
 * activity stops, cart data is saved and the flag is cleared so locating can run again.
 */
package com.alvivia.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.RefreshListener;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.CommunityPickerDialog;
import com.alvivia.util.HttpUtil;

public class BaseActivity extends Activity implements AMapLocationListener,
		RefreshListener, Runnable {

	// 高德定位
	private LocationManagerProxy locationManager = null;
	private Handler handler = new Handler();

	private boolean isFirstLevelPage = false;
	
	/**
	 * When set, a null fix still opens the picker with location disabled; otherwise a null fix
	 * does nothing.
	 */
	protected boolean useFallback = false;
	
	protected final void startLocation() {
		// The flag is set before the request so that other activities resuming in the meantime do
		// not start a second one.
		SingletonCartDataManager.getInstance().setFLocationInited(true);
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationUpdates("lbs", 5000, 40,
				this);// 位置变化至少间隔5000ms或者至少移动40米
		// Schedules run on this activity after 8 seconds, and onDestroy removes it.
		handler.postDelayed(this, 8 * 1000);// 8秒后执行run()
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SingletonCartDataManager mgr = SingletonCartDataManager.getInstance();
		if (mgr.getcontext() == null) {
			mgr.setContext(this.getApplicationContext());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		//关闭位置回调
		if (locationManager != null) {
			// Removing updates after the first callback means each request delivers only one fix.
			locationManager.removeUpdates(this);
		}

		if (location == null) {
			//没有定位结果时，useFallback为true则不按位置加载地址信息
			if (useFallback) {
				//隐藏虚拟键盘
				CommonUtils.hideVirtualKeyboard(getBaseContext(), getWindow().getDecorView());
				
				CommunityPickerDialog communityPickerDialog = new CommunityPickerDialog(
						BaseActivity.this,
						BaseActivity.this);
				communityPickerDialog.disableLocation();
				communityPickerDialog.loadCommunities();	
			}
			
			return;
		}

		//隐藏虚拟键盘
		CommonUtils.hideVirtualKeyboard(getBaseContext(), getWindow().getDecorView());
		//根据位置加载地址信息
		CommunityPickerDialog communityPickerDialog = new CommunityPickerDialog(
				BaseActivity.this,
				BaseActivity.this);
		// Passes the fix's coordinates so the picker loads communities near them.
		communityPickerDialog.setLocation(location.getLatitude(),
				location.getLongitude());	
		communityPickerDialog.loadCommunities();	
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void run() {

	}

	// 外部Activity回调
	public void onPublicActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Lets outside code forward a result into this activity's protected onActivityResult.
		this.onActivityResult(requestCode, resultCode, data);
	}

	public void onPublicResume() {
	}

	@Override
	public void onRefresh() {
		// Other activities go to the home tab, clearing those above it, and finish themselves,
		// while the home tab just runs onResume again.
		if (!(this instanceof TabHomeActivity)) {
			Intent intent = new Intent(this, TabHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			TabUserActivity.setCustomAnimation();
			finish();
		} else
			onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 尚未定位且网络可用时开始定位
		SingletonCartDataManager mgr = SingletonCartDataManager.getInstance();
		// Later resumes skip this once the shared flag is set.
		if (!mgr.getFLocationInited() && HttpUtil.isNetworkConnected(this.getBaseContext())){
			startLocation();
		}
	}

	@Override
	protected void onDestroy() {
		// A request still waiting for its first fix goes with this screen, so no late fix opens the
		// picker on it.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Counts started activities across all subclasses, and onStop decrements the count.
		SingletonCartDataManager.activities_num++;
	}

	/**
	 * 如果所有Activity都stop了，则存储数据到数据库
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SingletonCartDataManager.activities_num--;
		// Zero or below means no activity counted here is in the started state.
		if (SingletonCartDataManager.activities_num <= 0) {
			SingletonCartDataManager mgr = SingletonCartDataManager
					.getInstance();
			mgr.saveDataToDataBase();

			mgr.setFLocationInited(false);

		}
	}

	/**
	 * 标识为一级Page
	 * 
	 * @param bShow
	 */
	public void setIsFirstLevelPage(boolean bShow) {
		isFirstLevelPage = bShow;
	}
}
