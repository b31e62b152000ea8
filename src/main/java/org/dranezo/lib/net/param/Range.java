package org.dranezo.lib.net.param;

/**
 * 内容区域范围: the bytes asked for with a Range header, from start to end (-1: to the end).
 */
public class Range {
	public long start = -1;
	public long end = -1;

	public boolean isAvailable() {
		return start >= 0;
	}

	/**
	 * The Range header value, e.g. "bytes=0-99" or "bytes=100-".
	 */
	public String toText() {
		return "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : "");
	}

	public void reset() {
		start = -1;
		end = -1;
	}
}
