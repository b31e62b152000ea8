/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechError (com.iflytek.cloud), which cannot be had
 * here. See SpeechRecognizer.
 */
package com.iflytek.cloud;

/** Why a listening session ended without a result. */
public class SpeechError {

	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getErrorCode() {
		return code;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + code + ")" : description;
	}
}
