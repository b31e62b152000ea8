/*
 * Order summaries for one year and month; total starts at -1, apart from any real count including
 * zero.
 */
package com.alvivia.shop.api.beans;

import java.util.List;

public class MonthOrders {
	
	public int total = -1;
	public List<OrderSummary> list;
	public int year;
	public int month;
}
