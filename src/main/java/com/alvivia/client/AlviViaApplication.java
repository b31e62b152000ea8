/*
 * Application subclass that runs once per process. It registers the speech SDK with the app_id
 * resource, stores this instance for static access, measures the screen and initialises
 * UserManager. Screen size and density live in static fields read elsewhere, and getDpiFactor
 * measures on demand if no measurement has been taken yet. The auto-update fields autoUpgrade,
 * notificationManager and notification are shared with the update dialog listener and the download
 * callback. initAutoupdate must run before startDownloading or before those classes use the
 * fields, and notification is only created when the user taps submit.
 */
package com.alvivia.client;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.autoupdate.framework.AutoUpgrade;
import com.iflytek.cloud.SpeechUtility;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;
import com.alvivia.shop.task.BuyerInfoCallback;

public class AlviViaApplication extends Application implements BuyerInfoCallback {
	/**
	 * Once initScreenMetrics has run in onCreate, these hold the screen size in portrait order,
	 * with height as the longer side.
	 */
	public static int mScreenWidth = 490;// initial value, set later
	public static int mScreenHeight = 810;
	/**
	 * A negative value means no measurement yet, and getDpiFactor uses that to trigger one.
	 */
	private static float dpiFactor = -1;// initial value, set later
	public static int mNextTabId = -1;

	private static Application sInstance;

	public AutoUpgrade autoUpgrade;

	@Override
	public void onCreate() {
		super.onCreate();

		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));

		sInstance = this;
		initScreenMetrics();
		UserManager.init(this);
	}

	/**
	 * Orders the sides so height is never the smaller one: a 1920 by 1080 landscape display stores
	 * height 1920 and width 1080. Equal sides take the else branch with the same result.
	 */
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		if (dm.heightPixels > dm.widthPixels) {
			mScreenHeight = dm.heightPixels;
			mScreenWidth = dm.widthPixels;
		} else {
			mScreenHeight = dm.widthPixels;
			mScreenWidth = dm.heightPixels;
		}
		// Density relative to 160 dpi: 480 dpi gives 3.0, and 160 gives 1.0.
		dpiFactor = dm.densityDpi / 160f;
	}

	NotificationManager notificationManager;
	Notification notification;

	public static float getDpiFactor() {
		// Relies on onCreate having already set sInstance.
		if (dpiFactor < 0) {
			AlviViaApplication app = (AlviViaApplication) sInstance;
			app.initScreenMetrics();
		}
		return dpiFactor;
	}

	public static Application getInstance() {
		return sInstance;
	}

	public void initAutoupdate(Activity activity, final boolean forced) {
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		autoUpgrade = new AutoUpgrade(this);
		autoUpgrade
				.setDownload(new UpdateDownloadCallback(this, activity, forced));
		autoUpgrade
				.setSavePath(Environment.getExternalStorageDirectory() + "/download/tmp.apk");
		autoUpgrade.setAutoInstall(false);
	}

	/**
	 * Needs initAutoupdate to have run first, because autoUpgrade is only created there.
	 */
	public void startDownloading(View view) {
		autoUpgrade.start(false);
	}

	@Override
	public void onResult(Integer resp, GetBuyerInfoResult getBuyerInfoResult,
			int resultCode) {
	}

}
