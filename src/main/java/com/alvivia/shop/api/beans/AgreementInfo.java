/*
 * Read-only holder of an agreement's title and URL, kept in two upper-case fields.
 */
package com.alvivia.shop.api.beans;

public class AgreementInfo {
	
	
	protected String AGREEMENT_C_NAME;
	protected String AGREEMENT_C_URL;
	
	public String getTitle() {
		return AGREEMENT_C_NAME;
	}
	public String getUrl() {
		return AGREEMENT_C_URL;
	}
}
