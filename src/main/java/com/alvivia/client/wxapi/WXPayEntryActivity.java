/*
 * Screen that carries out one payment and reports the outcome to its caller through setResult. The
 * launching intent picks the channel with "Type" and supplies either a ready request in
 * "PaymentInfo" or an "Id" that PaymentInfoTask turns into one, which arrives in onResult.
 * startPayment then hands the request to AliPayThread, or to WeixinPayRunnable after a 200 ms
 * delay. Alipay results return through aliPayHandler and WeChat results through onResp, and both
 * report through onFinish, which echoes the payment type back with SUCCESS or FAILURE.
 */
package com.alvivia.client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alvivia.client.R;
import com.alvivia.shop.api.beans.PaymentInfo;
import com.alvivia.shop.api.beans.result.GetPaymentInfoResult;
import com.alvivia.shop.task.PaymentInfoCallback;
import com.alvivia.shop.task.PaymentInfoTask;
import com.alvivia.shop.ui.BaseActivity;
import com.alvivia.shop.api.ReturnCode;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, PaymentInfoCallback {

	public final static int k_pay_by_ali = 2;
	public final static int k_pay_by_weixin = 3;

	/**
	 * Created in onCreate; WeixinPayRunnable and onNewIntent both use it, so it must be set before
	 * they run.
	 */
	IWXAPI api;
	private String appId = "YOUR_WECHAT_APP_ID";
	private int payType = k_pay_by_ali;
	/**
	 * Set by WeixinPayRunnable once the WeChat request has been sent; after that, onResume treats
	 * any return to this screen as a failed payment.
	 */
	boolean payStarted = false;

	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where toasts and finish are used.
	 */
	Handler aliPayHandler = new AliPayResultHandler(this);

	private void startPayment(PaymentInfo paymentInfo) {
		// A type other than the two constants starts nothing, and the screen stays open until back
		// is pressed.
		switch(payType) {
		case k_pay_by_ali:
			// The catch covers only constructing and starting the thread, because pay runs on the
			// new thread.
			try {
				new AliPayThread(this, paymentInfo).start();
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.i("CheckAliPay:", "Failure calling remote service");
				Toast.makeText(WXPayEntryActivity.this, "Failure calling remote service", Toast.LENGTH_SHORT).show();
			}
			break;
		case k_pay_by_weixin:
			postRunPayByWeixin(paymentInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Toast.makeText(WXPayEntryActivity.this, "requestCode = "+requestCode, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, appId);
		api.registerApp(appId);

       // Passes the launching intent to the WeChat SDK with this activity as handler, so onReq or
       // onResp may run from here.
       api.handleIntent(getIntent(), this);

		//获取订单信息
		Intent incomingIntent = getIntent();
		payType = incomingIntent.getIntExtra("Type", k_pay_by_ali);
		String currentInfo = incomingIntent.getStringExtra("PaymentInfo");
		if (currentInfo != null) {
			PaymentInfo paymentInfo = new PaymentInfo();
			paymentInfo.setRequest_info(currentInfo);
			startPayment(paymentInfo);
		}
		else {
			String id = incomingIntent.getStringExtra("Id");
			// An empty id is treated the same as a missing one.
			if (id != null && id.length()>0) {
				final PaymentInfoTask task = new PaymentInfoTask(this);
				// Fetches the payment info asynchronously; the answer arrives in onResult.
				task.execute(id, String.valueOf(payType));
			}
			else {
				final Runnable runnable = new DelayedFinishRunnable(this);
				Handler handler = new Handler();
				handler.postDelayed(runnable, 200);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * All finishing paths in this package call this: the result code carries the outcome, and the
	 * intent echoes the payment type under "Type".
	 */
	public void onFinish(int result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("Type", payType);
		setResult(result, resultIntent);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes with FAILURE unless the window's soft input state is VISIBLE, in which
		// case normal key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			onFinish(ReturnCode.FAILURE);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// Replaces the stored intent so later getIntent calls see the new one, then lets the SDK
		// dispatch it.
		setIntent(intent);

        api.handleIntent(intent, this);
	}

	@Override
	 public void onPublicResume() {
         // Calls onResume directly, so the payStarted check also runs here.
         onResume();
     }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 5 are handled; any other type is ignored and leaves the screen
		// open.
		if (resp.getType()==5) {
			// Only code 0 reports SUCCESS. Codes -4, -2 and any other code each show their own
			// toast pointing the user to unpaid orders, then report FAILURE.
			switch (resp.errCode) {
			case 0:
				onFinish(ReturnCode.SUCCESS);
				break;
			case -4:
				Toast.makeText(WXPayEntryActivity.this, "认证失败，请去‘我’页面查看未支付订单", Toast.LENGTH_LONG).show();
				onFinish(ReturnCode.FAILURE);
				break;
			case -2:
				Toast.makeText(WXPayEntryActivity.this, "支付已取消，请去‘我’页面查看未支付订单", Toast.LENGTH_LONG).show();
				onFinish(ReturnCode.FAILURE);
				break;
			default:
				Toast.makeText(WXPayEntryActivity.this, "支付失败，请去‘我’页面查看未支付订单", Toast.LENGTH_LONG).show();
				onFinish(ReturnCode.FAILURE);
			}
		}
	}

	@Override
	public void onResult(Integer resp, GetPaymentInfoResult getPaymentInfoResult) {
		// On a failed lookup no payment starts: the user is told, and the screen finishes with
		// FAILURE.
		if (resp == ReturnCode.SUCCESS) {
			startPayment(getPaymentInfoResult.getPaymentInfo());
		}
		else {
			Toast.makeText(WXPayEntryActivity.this, "支付失败，请去‘我’页面查看未支付订单", Toast.LENGTH_LONG).show();
			onFinish(ReturnCode.FAILURE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before a WeChat request is sent this does nothing. Once payStarted is set, resuming
		// finishes with FAILURE, so a success must be delivered to onResp before this runs.
		if (payStarted) {
			onFinish(ReturnCode.FAILURE);
		}
		return ;
	}

	public void postRunPayByWeixin(PaymentInfo paymentInfo) {
		final Runnable runnable = new WeixinPayRunnable(this, paymentInfo);
		Handler handler = new Handler();
		// Runs the WeChat request on this thread's looper 200 ms later, not within the current
		// call.
		handler.postDelayed(runnable, 200);
	}

}
