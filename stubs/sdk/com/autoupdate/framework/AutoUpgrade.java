/*
 * Stand-in for the auto-update library's AutoUpgrade (com.autoupdate.framework), which cannot be
 * had here. A small working replacement: start() asks the shop server for its update info
 * (ShopConfigApi.checkAppUpdate) and offers the update when it names a newer version than the one
 * installed; startTask() downloads the package the info names to the save path. Both work on a
 * background thread and report through IDownload on the main thread.
 */
package com.autoupdate.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alvivia.shop.api.ShopConfigApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoUpgrade {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IDownload download;
	private String savePath;
	private boolean autoInstall;
	private UpdateObject uo;

	public AutoUpgrade(Context context) {
		this.context = context;
	}

	public void setDownload(IDownload download) {
		this.download = download;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSavePath() {
		return savePath;
	}

	/** Kept for the IDownload to read: whether to install as soon as the download ends. */
	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	/** The update on offer, set before onPreDownload. */
	public UpdateObject getUo() {
		return uo;
	}

	/**
	 * Checks for an update; when there is one, onPreDownload.
	 */
	public void start(boolean userAsked) {
		new Thread() {
			@Override
			public void run() {
				final UpdateObject info = ShopConfigApi.checkAppUpdate();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isNewer(info)) {
							uo = info;
							download.onPreDownload();
						}
					}
				});
			}
		}.start();
	}

	private boolean isNewer(UpdateObject info) {
		if (info == null) {
			return false;
		}
		try {
			int installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			return Integer.parseInt(info.getVersion()) > installed;
		} catch (NumberFormatException e) {
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Downloads the offered update to the save path: progress as it goes, then the end. */
	public void startTask() {
		final String url = uo.getUrl().trim();
		new Thread() {
			@Override
			public void run() {
				final boolean success = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						download.onPostDownload(success);
					}
				});
			}
		}.start();
	}

	private boolean fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = connection.getContentLength();
			File file = new File(savePath);
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int reportedPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100L / total) : -1;
					if (percent != reportedPercent) {
						reportedPercent = percent;
						postProgress(done, total);
					}
				}
				return total < 0 || done == total;
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void postProgress(final int done, final int total) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				download.onUpdateDownload(done, total);
			}
		});
	}
}
