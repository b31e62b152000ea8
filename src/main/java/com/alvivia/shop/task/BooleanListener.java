/*
 * Callback receiving one boolean result, as CheckResultTask delivers for order-change checks.
 */
package com.alvivia.shop.task;

public interface BooleanListener {
	void onBooleanResult(boolean hasUpdate);
}
