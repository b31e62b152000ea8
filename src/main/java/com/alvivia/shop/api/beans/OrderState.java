/*
 * Pairs an order state code with how many orders have it.
 */
package com.alvivia.shop.api.beans;

public class OrderState {
    public int count;       // 订单数量            
	public int state;       // 状态 
}
