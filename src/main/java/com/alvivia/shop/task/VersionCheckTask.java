package com.alvivia.shop.task;

import android.os.AsyncTask;

import com.autoupdate.framework.UpdateObject;
import com.alvivia.shop.api.ShopConfigApi;
import com.alvivia.shop.util.PrefsUtil;

/**
 * 检查APP更新
 */
public final class VersionCheckTask extends AsyncTask<Object, Integer, Integer> {
	
	int savedState = -1;
	int currentVersion = 0;
	ResultCodeCallback listener = null;
	
	public VersionCheckTask(int versionNum, ResultCodeCallback listener) {
		this.currentVersion = versionNum;
		this.listener = listener;
	}
	
	/**
	 * Stores VersionState: 0 when current is the latest or newer, 2 when current is below the
	 * server minimum, else 1. Returns 1 only for an older version with a readable minimum.
	 */
	@Override
	protected final Integer doInBackground(Object... params) {
		savedState  = PrefsUtil.getInt("VersionState");
		//检测是否有更新版本
		UpdateObject newVersionObj = ShopConfigApi.checkAppUpdate();
		if ( newVersionObj != null ) {
			// A non-numeric version string throws NumberFormatException here.
			int newVersion = Integer.valueOf(newVersionObj.getVersion()); // 最新app版本号
			// Only a current version below the latest takes the update branch.
			int versionDiff = currentVersion - newVersion;// 最新app版本与当前app版本差
			if ( versionDiff >= 0 ) {
				savedState = 0;
				PrefsUtil.putInt("VersionState", 0);
				
			} else {
				//获取服务器返回的最小Android版本
				String minVersionStr = ShopConfigApi.fetchMinAndroidVersion();
				// If the minimum cannot be fetched, nothing more is stored and -1 is returned.
				if ( minVersionStr != null ) {
					int minVersion = Integer.valueOf(minVersionStr); // 最小app版本号
					if ( minVersion > currentVersion ) {
						//有新版本
						PrefsUtil.putInt("VersionState", 2);
					} else {
						//有新版本
						PrefsUtil.putInt("VersionState", 1);
					}
					//记录本次检查时的版本
					PrefsUtil.putInt("lastCheckVersion", currentVersion);
					//有可更新版本
					return 1;
				}
			}
		}
		
		return -1;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		//有可更新版本
		if (result == 1 && listener != null) {
			listener.onResultCode(result);
		}
	}
}
