/*
 * Picks a writable storage root and hands out paths under it for cached and per-user files.
 * initPaths tries mounted external storage, then a fixed sdcard path, then the app files
 * directory, then the data directory, and creates a "Hoome" folder in the first writable one, kept
 * in mRootPath. getCachePath runs that search lazily, and getUserInfoFilePath derives and keeps a
 * "user" subfolder that the temp-file methods append names to.
 */
package com.alvivia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePath {

	private static FilePath mInstance = null;
	private String mRootPath = null;
	private String mUserInfoPath = null;

	private boolean createResourceFileDir(File parent) {
		boolean bRet = false;
		if (parent.canWrite()) {
			// mRootPath is assigned before the folder is checked, so a failed mkdirs still leaves
			// this candidate recorded for the fallback at the end of initPaths.
			mRootPath = parent.getAbsolutePath() + File.separator
					+ "Hoome";
			File tempRoot = new File(mRootPath);
			if (!tempRoot.exists()) {
				tempRoot.mkdirs();
			}
			bRet = tempRoot.exists();
		}
		return bRet;
	}

	public static FilePath getInstance() {
		if (mInstance == null) {
			mInstance = new FilePath();
		}
		return mInstance;
	}

	private boolean initPaths(Context context) {
		String sdPath = null;
		boolean bRet = false;
		File tempFile = null;
		// The do-while(false) lets each successful candidate break out and skip the later ones.
		do {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				tempFile = Environment.getExternalStorageDirectory();// 获取跟目录
				if (createResourceFileDir(tempFile)) {
					bRet = true;
					break;
				}
			}

			// 默认外置sdcard
			sdPath = File.separator + "mnt" + File.separator + "sdcard";
			tempFile = new File(sdPath);
			// 如果外置sdcard卡路径不存在，默认内置sdcard
			if (!tempFile.exists()) {
				sdPath = File.separator + "sdcard";
				tempFile = new File(sdPath);
			}
			// 如果sdcard可写
			if (tempFile.exists() && tempFile.canWrite()) {
				if (createResourceFileDir(tempFile)) {
					bRet = true;
					break;
				}
			}

			// 如果sdcard，内置sdcard路径不存在，存放与数据目录
			if (context.getFilesDir().exists()
					&& context.getFilesDir().canWrite()) {
				if (createResourceFileDir(context.getFilesDir())) {
					bRet = true;
					break;
				}
			}
			if (Environment.getDataDirectory().exists()
					&& Environment.getDataDirectory().canWrite()) {
				if (createResourceFileDir(Environment.getDataDirectory())) {
					bRet = true;
					break;
				}
			}
			// When every creation failed, success is still reported if any writable parent set
			// mRootPath on the way.
			if (mRootPath != null && mRootPath.length() != 0) {
				bRet = true;
				break;
			}
		} while (false);
		return bRet;
	}

	public boolean findWritableDir(Context context, String strName) {
		return initPaths(context);
	}

	public String getCachePath(Context context) {
		if (mRootPath == null) {
			if (context == null) {
				return null;
			}
			initPaths(context);
		}
		if (mRootPath != null) {
			File file = new File(mRootPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return mRootPath;
	}

	public String getTempAudioFilePath(Context context) {
		return getUserInfoFilePath(context) + File.separator + "temp_audio.mp3";
	}

	public String getTempAudioFilePathForUrl(Context context, String sUrl) {
		String sPath = null;
		int nPos = sUrl.lastIndexOf(File.separator);
		if (nPos > 0) {
			String sSubPath = sUrl.substring(nPos, sUrl.length());
			if (sSubPath != null) {
				sPath = getUserInfoFilePath(context) + File.separator
						+ sSubPath;
			}
		}
		return sPath;
	}

	public String getTempCaptureImgPath(Context context, String sFileName) {
		return getUserInfoFilePath(context) + File.separator + sFileName;
	}

	public String getUserInfoFilePath(Context context) {
		// Computed once a cache path is found; later calls return the cached path whatever context
		// is passed.
		if (mUserInfoPath != null) {
			return mUserInfoPath;
		}
		String cachePath = getCachePath(context);
		if (cachePath != null) {
			mUserInfoPath = cachePath + File.separator + "user";
			File file = new File(mUserInfoPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return mUserInfoPath;
	}
}
