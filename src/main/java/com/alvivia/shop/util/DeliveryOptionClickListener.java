/*
 * Turns a tap on either delivery panel into a TASK_TYPE_EVALUATE order edit task for the owner's
 * order. The two cases differ only in the rec flag: 1 for dialog_panel_get and 0 for
 * dialog_panel_send. The dialog is dismissed right after the task starts, and its result goes to
 * the owner's listener.
 */
package com.alvivia.shop.util;

import android.view.View;

import com.alvivia.shop.task.AsyncTaskEditOrder;

final class DeliveryOptionClickListener implements View.OnClickListener {
	final DeliveryOptionDialog owner;

	DeliveryOptionClickListener(DeliveryOptionDialog deliveryOptionDailog) {
		owner = deliveryOptionDailog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_panel_get: {
			AsyncTaskEditOrder editOrder = new AsyncTaskEditOrder(
					owner.listener, AsyncTaskEditOrder.TASK_TYPE_EVALUATE);
			editOrder.setRecFlag(1);
			editOrder.execute(new String[] { owner.orderId });
			owner.dialog.dismiss();
			break;
		}

		case R.id.dialog_panel_send: {
			AsyncTaskEditOrder editOrder = new AsyncTaskEditOrder(
					owner.listener, AsyncTaskEditOrder.TASK_TYPE_EVALUATE);
			editOrder.setRecFlag(0);
			editOrder.execute(new String[] { owner.orderId });
			owner.dialog.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
