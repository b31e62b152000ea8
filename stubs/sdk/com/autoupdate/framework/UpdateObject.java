/*
 * Stand-in for the auto-update library's UpdateObject (com.autoupdate.framework), which cannot be
 * had here. See AutoUpgrade.
 */
package com.autoupdate.framework;

/**
 * The server's update info (its fields are the JSON keys): the latest version code, where its
 * package is and what it brings.
 */
public class UpdateObject {

	private String version;
	private String url;
	private String features;
	private boolean isInit;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getFeatures() {
		return features;
	}

	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}
}
