/*
 * One click handler shared by several login and registration screens, dispatching on the clicked
 * view id. Before any branch it hides the soft keyboard from the focused view. The login and
 * captcha branches first check input and network, and on failure show a toast and return;
 * otherwise they start async tasks that are given the activity. The address branch starts a login
 * task with a different request type. Other ids open an agreement web page, reload the address
 * list or close the screen, and unknown ids do nothing.
 */
package com.alvivia.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

import com.alvivia.shop.R;
import com.alvivia.shop.task.AsyncTaskLogin;
import com.alvivia.shop.task.AsyncTaskUser;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.DeviceUuidFactory;
import com.alvivia.util.HttpUtil;
import com.alvivia.shop.api.ReturnCode;

/**
 * 多个登陆注册页面点击处理
 */
final class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginClickListener(LoginActivity ac) {
		activity = ac;
	}
	@Override
	public final void onClick(View v) {
		// getCurrentFocus returns null when no view has focus; the guard keeps the window token
		// lookup from dereferencing it.
		if(activity.getCurrentFocus() != null) {
	        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);     
	        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
		}
		
		String account = "";
		switch (v.getId()) {
		// 登录
		case R.id.sumbitButton:
			// 是否输入用户名和密码
			if(TextUtils.isEmpty(activity.accountEdit.getText()) || TextUtils.isEmpty(activity.passwordEdit.getText())) {
				Toast.makeText(activity.getBaseContext(), "请输入用户名或密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 是否有网络连接
			if(!HttpUtil.isNetworkConnected(activity.getBaseContext())) {
				Toast.makeText(activity.getBaseContext(), CommonUtils.convertReturnCode2Name(ReturnCode.NO_NETWORK), Toast.LENGTH_SHORT).show();
				return;
			}
			
			activity.progressView.setVisibility(View.VISIBLE);
			// The task receives a three-element array in this order: device UUID string, account
			// text, password text.
			UUID uuid = (new DeviceUuidFactory(activity)).getDeviceUuid();
			final String phoneUuid = uuid.toString();
			new AsyncTaskLogin(activity).execute(new String[] { phoneUuid, activity.accountEdit.getText().toString(), activity.passwordEdit.getText().toString() });
			break;
		// 获取验证码
		case R.id.getCodeButton:
			account = activity.accountEdit.getText().toString();
			// 是否合法手机号
			if(!CommonUtils.isMobileNum(account)) {
				Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.InvalidMobileFormat), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 是否有网络连接
			if(!HttpUtil.isNetworkConnected(activity.getBaseContext())) {
				Toast.makeText(activity.getBaseContext(), CommonUtils.convertReturnCode2Name(ReturnCode.NO_NETWORK), Toast.LENGTH_SHORT).show();
				return;
			}
			
			new AsyncTaskUser(AsyncTaskUser.KEY_GET_CAPTCHA, activity).execute(new String[] { account });
			// The button is disabled and restyled right after the request is queued, and the
			// activity's tickCountdown takes over from here; focus then moves to the password
			// field with the keyboard shown.
			activity.getCodeButton.setEnabled(false);
			activity.getCodeButton.setBackgroundResource(R.drawable.greenbtn_disabled);
			LoginActivity.tickCountdown(activity);
			activity.passwordEdit.requestFocus();
			CommonUtils.unHideVirtualKeyboard(activity.passwordEdit);
			break;
		// 取消登录
		case R.id.close_button:
			LoginActivity.finishCanceled(activity);
			break;
		// 点击超链
		case R.id.linkTextView:
		case R.id.textCallLayout:
			Intent intent = new Intent(activity, WebViewActivity.class);
			// 设置超链名
			if(activity.linkText != null) {
				intent.putExtra("webview_title", activity.linkText);		
			}
			else {
				intent.putExtra("webview_title", activity.getResources().getString(R.string.userinfo_about));		
			}
			
			// 设置超链接地址
			if(activity.linkUrl != null) {
				intent.putExtra("webview_url", activity.linkUrl);
			}
			else {
				intent.putExtra("webview_url", "http://www.shop.example/agreement/c.html");
			}
			activity.startActivity(intent);
			break;
		case R.id.laundryChooseButton:
			activity.loadAddressList();
			break;
		// 确定收货地址
		case R.id.washChooseButton:{
			// The progress view is shown before the text is checked, so it appears on both paths;
			// empty text reloads the address list instead of sending a REQUEST_SETREFEREE task.
			activity.progressView.setVisibility(View.VISIBLE);
			EditText addressEdit = (EditText)activity.findViewById(R.id.et_account);
			String address = addressEdit.getText().toString();
			if(address != null && address.length() > 0) {
				AsyncTaskLogin task = new AsyncTaskLogin(activity);
				task.setType(AsyncTaskLogin.REQUEST_SETREFEREE);
				task.execute(new String[] { address });
			}
			else {
				activity.loadAddressList();
			}
			break;
		}
		default:
			break;
		}
	}
}
