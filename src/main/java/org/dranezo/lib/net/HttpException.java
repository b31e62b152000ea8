package org.dranezo.lib.net;

/**
 * 网络请求异常
 */
public final class HttpException extends Exception {

	// 错误代码
	private int errorCode;

	/**
	 * Within HttpService this is either the HTTP status or 500 for any failure wrapped in
	 * execute.
	 */
	public HttpException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public final String toString() {
		return "errorCode:" + errorCode + "\nerrorMessage:" + super.getMessage();
	}
}
