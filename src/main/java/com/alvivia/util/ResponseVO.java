package com.alvivia.util;

import com.google.gson.internal.StringMap;

/**
 * The envelope of every server reply, read by Gson:
 * {"status": 1000, "msg": "...", "response_body": { ... }}.
 * response_body is read untyped: objects become StringMap, arrays ArrayList, numbers Double.
 */
public class ResponseVO {

	private int status;
	private String msg;
	private StringMap<Object> response_body;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public StringMap<Object> getResponse_body() {
		return response_body;
	}

	@Override
	public String toString() {
		return "ResponseVO [status=" + status + ", msg=" + msg + ", response_body=" + response_body + "]";
	}
}
