/*
 * Runs the login screen: account and code fields, a get-code button with a 120-second countdown,
 * and an agreement link fetched in the background. Buyer-info results arrive in onResult by step.
 * On success the address list is fetched, and onGetAddressResult finishes with RESULT_OK.
 * finishWithResult sets the cart singleton's reload flag on every exit. On cancel, a screen opened
 * with strBoolean true (the default) goes back to TabHomeActivity with the activities above it
 * cleared.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.R;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AddressListener;
import com.alvivia.shop.task.AsyncTaskGetAgreement;
import com.alvivia.shop.task.AsyncTaskManageAddress;
import com.alvivia.shop.task.BuyerInfoCallback;
import com.alvivia.shop.task.StringResultListener;
import com.alvivia.shop.task.UserInfoCallback;
import com.alvivia.shop.util.CommonUtils;

import java.util.List;
import com.alvivia.shop.api.ReturnCode;

public class LoginActivity extends BaseActivity implements BuyerInfoCallback, UserInfoCallback, StringResultListener, AddressListener {
	EditText accountEdit;
	EditText passwordEdit;
	Button getCodeButton;
	private Button submitButton;
	View progressView;

	private LinearLayout loginLayout;
	private LinearLayout otherLoginLayout;
	/**
	 * Read from the strBoolean extra, defaulting to true, and used only on a cancelled exit.
	 */
	private boolean startHome;

	private View.OnClickListener clickListener = new LoginClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		accountEdit = (EditText) findViewById(R.id.accountEditText);
		passwordEdit = (EditText) findViewById(R.id.passwordEditText);
		submitButton = (Button) findViewById(R.id.sumbitButton);
		getCodeButton = (Button) findViewById(R.id.getCodeButton);
		getCodeButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);

		loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
		otherLoginLayout = (LinearLayout) findViewById(R.id.otherLoginLayout);
		Button washButton = (Button) findViewById(R.id.washChooseButton);
		Button laundryButton = (Button) findViewById(R.id.laundryChooseButton);
		washButton.setOnClickListener(clickListener);
		laundryButton.setOnClickListener(clickListener);

		findViewById(R.id.close_button).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.linkTextView)).setOnClickListener(clickListener);

		Intent intent = this.getIntent();
		startHome = intent.getBooleanExtra("strBoolean", true);

		progressView = findViewById(R.id.progress_view);

		// 防止progress_view 被背景点击事件 传递下去
		progressView.setOnClickListener(new LoginEmptyClickListener(this));

		BuyerInfo currentBuyerInfo = UserManager.getCurrentBuyer();
		if (currentBuyerInfo != null) {
			// Pre-fills the account field with the stored buyer's name.
			accountEdit.setText(currentBuyerInfo.getName());
		}
		accountEdit.requestFocus();
		// The agreement link arrives in onStringResult.
		new AsyncTaskGetAgreement(this).execute();
	}

	String linkUrl;
	String linkText;

	@Override
	public final void onStringResult(int event, String linkName, String url) {
		// Only event 1 shows the link row; any other event leaves it hidden.
		if (event == 1) {
			linkUrl = url;
			TextView linkTextView = (TextView) findViewById(R.id.linkTextView);
			linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			linkTextView.setText(linkName);
			linkText = linkName;
			LinearLayout textCallLayout = (LinearLayout) findViewById(R.id.textCallLayout);
			textCallLayout.setVisibility(View.VISIBLE);
			textCallLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * Seconds left before the get-code button is enabled again; reset to 120 whenever the
	 * countdown stops.
	 */
	int countdownSeconds = 120;
	/**
	 * Countdown ticks are empty message 0 on this handler. Each tick posts the next one a second
	 * later, and the message is removed when the countdown ends or the code request fails.
	 */
	Handler countdownHandler = new LoginHandler(this);

	static void finishCanceled(LoginActivity activity) {
		activity.finishWithResult(RESULT_CANCELED);
	}

	// one second of the captcha countdown; re-enables the button when it ends
	static void tickCountdown(LoginActivity activity) {
		// Example: 120 becomes 119, the label shows 119 and the next tick is posted. When 1
		// becomes 0, the button is restored instead.
		activity.countdownSeconds--;
		if (activity.countdownSeconds <= 0) {
			activity.countdownSeconds = 120;
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton.setBackgroundResource(R.drawable.code_normal);
			activity.getCodeButton.setText(activity.getResources().getString(R.string.get_code));
			activity.countdownHandler.removeMessages(0);
		} else {
			activity.getCodeButton.setText(String.format(activity.getResources().getString(R.string.get_captcha), activity.countdownSeconds));
			activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
		}
	}

	@Override
	public final void onUserResult(Integer event, String errorMsg, int step) {
		switch (event) {
		case ReturnCode.SUCCESS:
			Toast.makeText(getBaseContext(), "验证码已发送!", Toast.LENGTH_SHORT).show();
			break;
		default:
			String errorDesc = CommonUtils.convertReturnCode2Name(event);
			Toast.makeText(getBaseContext(), errorDesc, Toast.LENGTH_SHORT).show();
			// A failed code request restores the button exactly as the countdown's end does, so
			// the user can retry at once.
			countdownSeconds = 120;
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(R.drawable.code_normal);
			getCodeButton.setText(getResources().getString(R.string.get_code));
			countdownHandler.removeMessages(0);
			break;
		}
	}

	@Override
	public void onResult(Integer event, GetBuyerInfoResult response, int step) {
		progressView.setVisibility(View.GONE);

		switch (step) {
		case 1:
			if (ReturnCode.SUCCESS == event.intValue()) {
				// A login count of 1 switches to loginLayout and stays on the screen. Success with
				// any other count, or with a null response, goes on to load addresses.
				if (response != null && response.getBuyerInfo().getLogin_count() == 1) {
					otherLoginLayout.setVisibility(View.GONE);
					this.loginLayout.setVisibility(View.VISIBLE);
					return;
				}
				loadAddressList();
				return;
			}
			if (response != null) {
				Toast.makeText(this.getBaseContext(), CommonUtils.convertReturnCode2Name(response.getReturnCode()), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.getBaseContext(), this.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			// Step 2 failures show nothing and leave the screen open.
			if (ReturnCode.SUCCESS == event.intValue()) {
				loadAddressList();
			}
			break;
		}
	}

	final void loadAddressList() {
		new AsyncTaskManageAddress(this).execute(new Integer[] { AsyncTaskManageAddress.KEY_GET });
	}

	@Override
	public void onGetAddressResult(boolean success, List<Address> response, String errorDesc) {
		SingletonCartDataManager cartApp = SingletonCartDataManager.getInstance();
		// User info and addresses are saved only on success, but the screen finishes with
		// RESULT_OK either way.
		if (success) {
			UserManager.saveUserInfo();
			cartApp.saveAddressListToDataBase(response);
		}
		Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
		finishWithResult(RESULT_OK);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				finishWithResult(RESULT_CANCELED);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	final void finishWithResult(int resultCode) {
		// Set on every exit, so cart screens reload with the new login state.
		SingletonCartDataManager.getInstance().setShouldReload(true);
		if (RESULT_CANCELED == resultCode) {
			if (startHome) {
				Intent intent = new Intent(this, TabHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				TabUserActivity.setCustomAnimation();
				finish();
			} else {
				finish();
			}

		} else {
			// A success result carries an empty intent; only the result code matters to the
			// caller.
			setResult(resultCode, new Intent());
			finish();
		}

	}
}
