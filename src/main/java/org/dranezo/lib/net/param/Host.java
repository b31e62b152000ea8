package org.dranezo.lib.net.param;

/**
 * 代理主机: used only when a url is set.
 */
public class Host {
	public String url;
	public int port;

	public boolean isAvailable() {
		return url != null && url.trim().length() > 0;
	}

	public void reset() {
		url = null;
		port = 0;
	}
}
