/*
 * Stand-in for the auto-update library's IDownload (com.autoupdate.framework), which cannot be
 * had here. See AutoUpgrade.
 */
package com.autoupdate.framework;

/** What AutoUpgrade reports, always on the main thread. */
public interface IDownload {

	/** An update is available (AutoUpgrade.getUo()); vars are unused. */
	void onPreDownload(String... vars);

	/** vars[0] bytes of vars[1] are downloaded. */
	void onUpdateDownload(Integer... vars);

	/** The download ended; on success the file is complete at AutoUpgrade.getSavePath(). */
	void onPostDownload(boolean success);
}
