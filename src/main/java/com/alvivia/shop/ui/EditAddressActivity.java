/*
 * Edits the delivery address for one community, taken from the "community" extra or else from
 * PrefsUtil. The field is filled from the address stored for that community, and the contact line
 * shows the buyer's name when logged in. The save result decides the next step: success stores the
 * address and finishes with RESULT_OK, an expired login opens the login screen, and any other code
 * shows a toast.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.SaveAddressResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.SaveAddressCallback;
import com.alvivia.shop.util.PrefsUtil;
import com.alvivia.shop.api.ReturnCode;

public class EditAddressActivity extends BaseActivity implements
		SaveAddressCallback {
	// views
	private View backButton;
	View loadingView;
	EditText addressEdit;
	Community community;

	// listeners
	private View.OnClickListener clickListener = new EditAddressClickListener(this);

	@Override
	public final void onSaveAddressResult(SaveAddressResult saveAddressResult) {
		loadingView.setVisibility(View.GONE);
		switch (saveAddressResult.getReturnCode()) {
		case ReturnCode.SUCCESS:
			Intent intent = new Intent();
			// RESULT_OK lets CartActivity, waiting on request code 2, check the login and address
			// again.
			setResult(RESULT_OK, intent);
			Address address = saveAddressResult.getAddress();
			SingletonCartDataManager.getInstance().saveAddressToDataBase(
					address);
			finish();
			break;
		case ReturnCode.USER_NOT_LOGIN:
			// The activity stays open behind the login screen so the address can be saved again
			// after logging in.
			UserManager.getCurrentBuyer().setIs_login(false);
			SingletonCartDataManager.getInstance().onLogout();

			intent = new Intent(getBaseContext(), LoginActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			Toast.makeText(
					getBaseContext(),
					getResources().getString(R.string.error_save_address_failed),
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_address);
		backButton = findViewById(R.id.cart_back_btn);
		backButton.setOnClickListener(clickListener);
		loadingView = findViewById(R.id.cart_loading);
		String communityCode = this.getIntent().getStringExtra("community");
		if (communityCode == null) {
			communityCode = PrefsUtil.getCommunity();
		}
		community = Community.loadCommunity(communityCode);
		String communityName = community.getName();
		TextView cv = (TextView) findViewById(R.id.store_address_community_name);
		cv.setText(communityName);
		cv = (TextView) findViewById(R.id.store_address_contact_name);
		Address address = SingletonCartDataManager.getInstance()
				.getAddressForCommunity(community.getCode());
		addressEdit = (EditText) findViewById(R.id.store_address_closest_edit);
		if (address != null) {
			addressEdit.setText(address.getAddress());
			// The cursor is placed after the stored text so typing continues at its end.
			addressEdit.setSelection(address.getAddress().length());
		}

		FrameLayout btn = (FrameLayout) findViewById(R.id.save_address_btn);
		btn.setOnClickListener(clickListener);
		// if user login
		if (UserManager.isLoggedIn()) {
			cv.setText(UserManager.getCurrentBuyer().getName());
		}
	}
}
