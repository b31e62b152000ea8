/*
 * Common base of the server result objects: a numeric return code and an error message, each with
 * a getter and setter. Subclasses add their payload.
 */
package com.alvivia.shop.api.beans.result;

/**
 * 结果对象基类: the server status (ReturnCode) and its message.
 */
public class BaseResult {
	protected int returnCode;
	protected String errorMessage;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
