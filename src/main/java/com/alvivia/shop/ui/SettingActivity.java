package com.alvivia.shop.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.shop.R;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.CompanyInfo;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.StringResultListener;
import com.alvivia.shop.task.AsyncTaskGetAgreement;
import com.alvivia.shop.task.AsyncTaskGetCompanyInfo;
import com.alvivia.shop.task.CompanyInfoListener;
import com.alvivia.shop.task.UserInfoCallback;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.api.ReturnCode;

public class SettingActivity extends BaseActivity implements UserInfoCallback, StringResultListener, CompanyInfoListener
{
	/**
	 * Both stay null until onStringResult receives agreement type 1.
	 */
	String serviceUrl;
	String linkText;
	private View.OnClickListener clickListener = new SettingClickListener(this);

	static void showConfirmDialog(SettingActivity activity)
	{
		Dialog dialog = new Dialog(activity);
		// A transparent window background lets the dialog layout's own shape show, and the
		// no-title feature is requested before setContentView, as Android requires.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirm);
		((TextView)dialog.findViewById(R.id.tv_dialog_message)).setText(activity.getResources().getString(R.string.setting_dialog_message));
		((TextView)dialog.findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new DismissDialogListener(activity, dialog));
		((TextView)dialog.findViewById(R.id.btn_dialog_confirm)).setOnClickListener(new ClearCacheClickListener(activity, dialog));
		// Cancel only dismisses the dialog; confirm goes to the cache-clearing listener, which is
		// also handed the dialog.
		dialog.show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fragment_shopping_cart);

		((TextView)findViewById(R.id.back_btn)).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.tv_faceback)).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.tv_add_to_favorite)).setOnClickListener(clickListener);
		FrameLayout logoutBtn = (FrameLayout)findViewById(R.id.btn_logout);
		// The logout button is shown only when logged in; otherwise it keeps its layout
		// visibility, though its listener is still set.
		if (UserManager.isLoggedIn())
			logoutBtn.setVisibility(View.VISIBLE);
		logoutBtn.setOnClickListener(clickListener);
		((RelativeLayout)findViewById(R.id.layout_tel_num)).setOnClickListener(clickListener);
		((FrameLayout)findViewById(R.id.btn_agreement)).setOnClickListener(clickListener);
		// Company info and the agreement load independently, and each callback fills only its own
		// views, so the order they arrive in does not matter.
		new AsyncTaskGetCompanyInfo(this).execute();
		new AsyncTaskGetAgreement(this).execute();
	}

	@Override
	public final void onUserResult(Integer result, String msg, int usedFor)
	{
		// On success the user info is saved, the buyer is flagged for reload, and the cart state
		// and store cart map are cleared; then login opens and this screen closes, with usedFor
		// never read.
		if(ReturnCode.SUCCESS == result)
		{
			UserManager.saveUserInfo();
			UserManager.getCurrentBuyer().setShouldReloadUser(true);
			SingletonCartDataManager instance = SingletonCartDataManager.getInstance();
			instance.onLogout();
			instance.clearStoreCartGoodsMap();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			// A logout carries no message, so the code's text is shown.
			Toast.makeText(getBaseContext(), CommonUtils.convertReturnCode2Name(result), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onStringResult(int agreementType, String text, String docLink)
	{
		// Only agreement type 1 is shown; other types leave the agreement row as it is.
		if (1 == agreementType)
		{
			this.serviceUrl = docLink;
			FrameLayout agreementLayout = (FrameLayout)findViewById(R.id.btn_agreement);
			agreementLayout.setVisibility(View.VISIBLE);
			agreementLayout.setOnClickListener(clickListener);
			TextView agreementLink = (TextView)findViewById(R.id.tv_agreement_link);
			// setFlags replaces the paint flags with underline alone.
			agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			agreementLink.setText(text);
			this.linkText = text;
		}
	}

	@Override
	public final void onCompanyInfo(Integer returnCode, CompanyInfo companyInfo)
	{
		if (ReturnCode.SUCCESS == returnCode)
		{
			((TextView)findViewById(R.id.tv_tel_num)).setText(companyInfo.getPhone());		
			((TextView)findViewById(R.id.company_name_text)).setText(companyInfo.getName());
			TextView copyright = (TextView)findViewById(R.id.tv_copyright);
			copyright.setText(companyInfo.getCopyRight());
			copyright.setVisibility(View.VISIBLE);
		}
	}

}
