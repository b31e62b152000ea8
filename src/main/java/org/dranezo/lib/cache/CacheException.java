/*
 * Checked exception pairing a numeric error code with a message; its string form shows both, on
 * two lines.
 */
package org.dranezo.lib.cache;

/**
 * 缓存异常
 */
public final class CacheException extends Exception {

	private int errorCode;

	public CacheException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}


	@Override
	public final String toString() {
		return "errorCode:" + errorCode + "\nerrorMessage:" + getMessage();
	}
}
