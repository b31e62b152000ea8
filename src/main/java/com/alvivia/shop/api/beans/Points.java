package com.alvivia.shop.api.beans;

/**
 * 积分项: a named points count, e.g. {"name":"本月新增","points":12}.
 */
public class Points {
	protected String name;
	protected int points;

	public String getName() {
		return name;
	}
	public int getPoints() {
		return points;
	}
}
