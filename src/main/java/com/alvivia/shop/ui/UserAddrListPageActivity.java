/*
 * Lists the buyer's saved addresses. On create, a logged-in buyer triggers an
 * AsyncTaskManageAddress KEY_GET tagged TAG_GET; otherwise LoginActivity is started with request
 * 1, and a RESULT_OK reply runs the same fetch. Every reply lands in onGetAddressResult, which
 * stores a fetched list through SingletonCartDataManager and shows it, or after a TAG_REMOVE reply
 * fetches the list again. Back, add and list rows share one click listener.
 */
package com.alvivia.shop.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AddressListener;
import com.alvivia.shop.task.AsyncTaskManageAddress;
import com.alvivia.shop.ui.adapter.AddressListAdapter;

import java.util.List;

public class UserAddrListPageActivity extends BaseActivity implements
		AddressListener {

	/**
	 * Set on each task and handed back in onGetAddressResult, where it tells a list reply from a
	 * removal reply.
	 */
	public static final String TAG_GET = "tag_get";
	public static final String TAG_REMOVE = "tag_remove";

	private ListView addressList;
	AddressListAdapter addressAdapter;
	TextView addButton;
	private View backButton;
	private View loadingView;
	private View emptyView;
	private View errorView;

	/**
	 * The result intent carries no extras, so a caller only learns that this screen ended with
	 * RESULT_OK.
	 */
	static void finishWithResult(UserAddrListPageActivity activity) {
		activity.setResult(RESULT_OK, new Intent());
		activity.finish();
	}

	/**
	 * Confirm receives the id of the address to remove. Cancel receives only the dialog.
	 */
	static void showRemoveDialog(UserAddrListPageActivity activity, int addressId) {
		Dialog dialog = new Dialog(activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(activity
				.getResources().getString(R.string.remove_address_prompt));
		((TextView) dialog.findViewById(R.id.btn_dialog_cancel))
				.setOnClickListener(new RemoveAddressCancelListener(activity, dialog));
		((TextView) dialog.findViewById(R.id.btn_dialog_confirm))
				.setOnClickListener(new RemoveAddressListener(activity, dialog, addressId));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {

		super.onActivityResult(requestCode, responseCode, data);

		// Only RESULT_OK replies count: requests 1 and 2 both refetch the list, and request 7
		// closes this screen.
		if (RESULT_OK == responseCode) {
			switch (requestCode) {
			case 1:
				AsyncTaskManageAddress asyncTaskGetAddress = new AsyncTaskManageAddress(
						this);
				asyncTaskGetAddress.setTag(TAG_GET);
				asyncTaskGetAddress.execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });
				break;
			case 2:
				AsyncTaskManageAddress asyncTaskManageAddress = new AsyncTaskManageAddress(
						this);
				asyncTaskManageAddress.setTag(TAG_GET);
				asyncTaskManageAddress.execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });
				break;

			}

			if (7 == requestCode)

			{
				finish();
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);

		this.addressList = ((ListView) findViewById(R.id.listView));

		this.backButton = findViewById(R.id.back_btn);
		this.backButton.setOnClickListener(this.clickListener);

		this.addButton = ((TextView) findViewById(R.id.add_btn));
		this.addButton.setOnClickListener(this.clickListener);

		this.loadingView = findViewById(R.id.loading_layout);
		// Setting a listener makes the loading overlay clickable, so it takes taps instead of
		// passing them to the views beneath it.
		this.loadingView.setOnClickListener(new AddressListNoOpListener(this));

		this.emptyView = findViewById(R.id.address_empty_layout);
		this.errorView = findViewById(R.id.errorLayout);

		// getCurrentBuyer is dereferenced directly, so a buyer object must exist even when nobody
		// is logged in.
		if (UserManager.getCurrentBuyer().isLogin()) {
			AsyncTaskManageAddress asyncTaskManageAddress = new AsyncTaskManageAddress(
					this);
			asyncTaskManageAddress.setTag(TAG_GET);
			asyncTaskManageAddress.execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });

		} else {

			Intent loginIntent = new Intent(getBaseContext(),
					LoginActivity.class);

			startActivityForResult(loginIntent, 1);

		}

	}

	@Override
	public void onGetAddressResult(boolean result, List<Address> list,
			String tag) {

		// Hidden on every reply, success or failure.
		this.loadingView.setVisibility(View.GONE);

		if (result) {

			if (tag.equals(TAG_GET)) {
				SingletonCartDataManager.getInstance()
						.saveAddressListToDataBase(list);

				// Created on the first successful fetch and reused afterwards; later fetches only
				// hand it the new list.
				if (this.addressAdapter == null) {
					this.addressAdapter = new AddressListAdapter(
							getBaseContext(), this.clickListener);
					this.addressList.setAdapter(this.addressAdapter);
				}

				this.addressAdapter.updateList(list);

				// On success emptyView is always hidden and an empty list is shown through
				// errorView; emptyView appears only after a failure when no rows have been loaded.
				this.emptyView.setVisibility(View.GONE);

				if (list.size() > 0) {
					this.errorView.setVisibility(View.GONE);
					this.addressList.setVisibility(View.VISIBLE);
				} else {
					this.errorView.setVisibility(View.VISIBLE);
					this.addressList.setVisibility(View.GONE);
				}

			} else if (tag.equals(TAG_REMOVE)) {
				AsyncTaskManageAddress asyncTaskManageAddress = new AsyncTaskManageAddress(
						this);
				asyncTaskManageAddress.setTag(TAG_GET);
				asyncTaskManageAddress.execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });

				Toast.makeText(this, "操作成功。", Toast.LENGTH_SHORT).show();
			}

		} else if ((this.addressAdapter == null)
				|| (this.addressAdapter.getCount() <= 0)) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.addressList.setVisibility(View.GONE);
			this.errorView.setVisibility(View.GONE);
		}

	}

	/**
	 * Assigned during construction, before onCreate wires it to the back and add buttons and hands
	 * it to the adapter.
	 */
	private View.OnClickListener clickListener = new AddressListClickListener(
			this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
