/*
 * Handles the edit-order prompt. dialog_edit starts a TASK_TYPE_CANCEL edit task with the order id
 * and the localized edit_order_rights text. dialog_const only closes the dialog and reports
 * SUCCESS with -1, -1 to the listener.
 */
package com.alvivia.shop.util;

import android.view.View;

import com.alvivia.shop.api.ReturnCode;
import com.alvivia.shop.task.AsyncTaskEditOrder;

final class EditOrderClickListener implements View.OnClickListener {
	final EditOrderDialog owner;

	EditOrderClickListener(EditOrderDialog editOrderDialog) {
		this.owner = editOrderDialog;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_edit: {
			String strTips = owner.context.getResources().getString(R.string.edit_order_rights);
			new AsyncTaskEditOrder(owner.listener,
					AsyncTaskEditOrder.TASK_TYPE_CANCEL).execute(new String[] { owner.orderId,
					strTips });
			owner.dialog.dismiss();
			break;
		}

		case R.id.dialog_const:
			owner.dialog.dismiss();
			owner.listener.onEditResult(ReturnCode.SUCCESS, -1, -1);
			break;
		default:
			break;
		}
	}
}
