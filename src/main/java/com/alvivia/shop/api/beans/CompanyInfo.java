package com.alvivia.shop.api.beans;

public class CompanyInfo {
	
	
	protected String COMPANY_NAME;
	protected String SERVICE_PHONE;
	protected String COPYRIGHT;
	
	public String getCopyRight() {
		return COPYRIGHT;
	}
	public String getName() {
		return COMPANY_NAME;
	}
	public String getPhone() {
		return SERVICE_PHONE;
	}
	
	public void setCopyRight(String copyRight) {
		COPYRIGHT = copyRight;
	}
	public void setName(String companyName) {
		COMPANY_NAME = companyName;
	}
	public void setPhone(String phoneNumber) {
		SERVICE_PHONE = phoneNumber;
	}

}
