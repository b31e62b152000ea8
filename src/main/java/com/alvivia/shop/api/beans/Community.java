package com.alvivia.shop.api.beans;

import java.io.IOException;

/**
 * 社区: the place a buyer orders for. Read by Gson from the server, kept in preferences as
 * toSerializedString's text.
 */
public class Community extends BaseSerializableObject {

	private static final long serialVersionUID = -2297416587015473602L;

	protected String code;
	protected String name;
	protected String region_code;
	protected String region_name;
	protected String py_s;		// 拼音首字母
	protected String py_f;		// 全拼
	protected double distance;	// km
	protected boolean hasAddress;	// local: the buyer has an address here

	public Community() {}

	public Community(String code, String name, String region_code, String region_name) {
		this.code = code;
		this.name = name;
		this.region_code = region_code;
		this.region_name = region_name;
	}

	/**
	 * Reads what toSerializedString wrote. Returns null for null or empty input and when reading
	 * fails.
	 */
	public static Community loadCommunity(String serializedString) {
		Community community = null;
		if (serializedString != null && serializedString.length() > 0) {
			try {
				community = (Community) deSerialization(serializedString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return community;
	}

	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getRegion_code() {
		return region_code;
	}
	public String getRegion_name() {
		return region_name;
	}
	public String getPy_s() {
		return py_s;
	}
	public void setPy_s(String py_s) {
		this.py_s = py_s;
	}
	public String getPy_f() {
		return py_f;
	}
	public void setPy_f(String py_f) {
		this.py_f = py_f;
	}
	public double getDistance() {
		return distance;
	}
	public boolean hasAddress() {
		return hasAddress;
	}
	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
	}

	@Override
	public String toString() {
		return "Community [code=" + code + ", name=" + name + ", region_code=" + region_code
				+ ", region_name=" + region_name + "]";
	}
}
