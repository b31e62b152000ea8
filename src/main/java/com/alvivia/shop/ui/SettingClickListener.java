/*
 * Dispatches clicks on the settings screen by view id: back closes it, the phone row opens the
 * dialer, the agreement button opens WebViewActivity, tv_faceback starts the auto-upgrade check,
 * another row opens the address list, and logout asks for confirmation; unknown ids do nothing.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvivia.client.AlviViaApplication;

final class SettingClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.back_btn:
			activity.finish();
			return;
		case R.id.layout_tel_num:

			// The number is read from tv_tel_num's text at click time; ACTION_DIAL only fills it
			// into the dialer and does not place the call.
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + ((TextView) activity.findViewById(R.id.tv_tel_num)).getText().toString()));
			activity.startActivity(intent);
			return;
		case R.id.btn_agreement:
			Intent agreeIntent = new Intent(activity, WebViewActivity.class);
			// Title and URL fall back independently: a null linkText uses the service_agreement
			// string and a null serviceUrl uses a fixed address, under the keys WebViewActivity
			// reads.
			if (activity.linkText != null) {
				agreeIntent.putExtra("webview_title", activity.linkText);
			} else {

				agreeIntent
						.putExtra(
								"webview_title",
								activity.getResources().getString(
										R.string.service_agreement));
			}

			if (activity.serviceUrl != null)
				agreeIntent.putExtra("webview_url", activity.serviceUrl);
			else

				agreeIntent.putExtra("webview_url",
						"http://www.shop.example/agreement/c.html");

			activity.startActivity(agreeIntent);
			return;
		case R.id.tv_faceback:
			AlviViaApplication application = (AlviViaApplication) AlviViaApplication.getInstance();
			application.initAutoupdate(activity, false);
			application.autoUpgrade.start(true);
			return;
		case R.id.tv_add_to_favorite:

			Intent addressIntent = new Intent(activity.getBaseContext(),
					UserAddrListPageActivity.class);

			activity.startActivity(addressIntent);
			return;
		case R.id.btn_logout:
			SettingActivity.showConfirmDialog(activity);
		}
	}
}
