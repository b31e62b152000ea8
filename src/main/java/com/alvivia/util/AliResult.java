package com.alvivia.util;

/**
 * The payment SDK's result string, e.g. "resultStatus={9000};memo={};result={...}".
 * resultStatus 9000 means paid.
 */
public class AliResult {

	private final String rawResult;
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public AliResult(String rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * Splits the raw string into its key={value} parts; keys left out stay "".
	 */
	public void parseResult() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * The result part, or the memo (the SDK's message) when the result is empty, as on a failure.
	 */
	public String getResult() {
		return result.length() > 0 ? result : memo;
	}
}
