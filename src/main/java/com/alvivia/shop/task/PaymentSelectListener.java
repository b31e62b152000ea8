package com.alvivia.shop.task;

/**
 * Payment选中时
 */
public interface PaymentSelectListener {

	/**
	 * 回调接口定义
	 */
	void onPaymentSelect(int paymentType, int isEnable, String id);
}
