/*
 * Shows one store's cart from the shared SingletonCartDataManager, keeps it in step with the
 * server and places the order. onResume and a login return call refreshCart with this activity as
 * the CartQueryListener, and onQueryResult sends each success to applyCartResult. applyCartResult
 * lays out the payment radio buttons, stores the server copy back into the manager, rebuilds the
 * list adapter and calls updateSummary; failures go to showQueryError instead. The static
 * submitOrder helper turns the header's choices into an AsyncTaskQueryOrders save task, and
 * onSaveResult removes the placed order locally, then shows a cash prompt or starts
 * WXPayEntryActivity. Child screens are told apart by request code: 1 login, 2 address, 3 payment,
 * 4 a goods quantity.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.client.wxapi.WXPayEntryActivity;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.FormatOrderDetails;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.PaymentInfo;
import com.alvivia.shop.api.beans.SimpleOrder;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.api.beans.result.SaveOrderResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AsyncTaskQueryOrders;
import com.alvivia.shop.task.CartQueryListener;
import com.alvivia.shop.task.SaveOrderListener;
import com.alvivia.shop.ui.adapter.CartGoodsItemAdapter;
import com.alvivia.shop.ui.adapter.SpeechInputHelper;
import com.alvivia.shop.ui.view.KeyboardLayout;
import com.alvivia.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import com.alvivia.shop.api.ReturnCode;

public class CartActivity extends BaseActivity implements CartQueryListener, SaveOrderListener {

	/**
	 * Replaced by showGoods on every cart result and null until the first one, which is why
	 * onActivityResult and showQueryError check it before use.
	 */
	CartGoodsItemAdapter cartAdapter;
	View loadingView;
	/**
	 * Set back to false by each query or save callback; onResume starts a refresh only while it is
	 * false, so results that arrive late do not stack up extra requests.
	 */
	boolean loadingData;
	// base components
	private View backButton;

	// goods list
	ListView cartListView;
	// summary
	TextView originalPriceView;
	TextView totalPriceView;
	TextView addressView;
	FrameLayout addressLayout;

	// place order
	LinearLayout actionLayout;
	FrameLayout submitLayout;
	RadioGroup paymentGroup;
	EditText commentsEdit;
	CheckBox usePointsCheckBox;
	// store
	Integer storeId;
	// returned to the caller as "strBoolean" when the activity finishes
	boolean resultChanged;
	private TextView emptyHintView = null;
	/**
	 * Starts at -1, which never matches a server payment method, so the first cart result always
	 * lays out the payment buttons.
	 */
	private int paymentMethod = -1;
	String payMessage = null;
	/**
	 * Inflated once and attached by showGoods as the adapter's first cell, so the payment group,
	 * comments field and points checkbox survive every adapter rebuild.
	 */
	View headerView;
	/**
	 * Taken from the store's cart in updateSummary; when false, updateAddressDisplay reports an
	 * address as present without looking one up.
	 */
	private boolean addressRequired = true;
	// display only
	String storeName;
	/**
	 * Built in onSaveResult from the returned order ids and shown by showOrderPrompt.
	 */
	private String orderDisplayIds = null;

	private AdapterView.OnItemClickListener onItemClickListener = new CartItemClickListener(this);
	private RadioGroup.OnCheckedChangeListener paymentChangeListener = new CartPaymentModeListener(this);

	private View.OnClickListener clickListener = new CartClickListener(this);

	/**
	 * Only the first store in the result is used; the activity shows a single store.
	 */
	private void applyCartResult(GetServerCartGoodsResult result) {
		loadingData = false;
		loadingView.setVisibility(View.GONE);

		SingletonCartDataManager manager = SingletonCartDataManager.getInstance();
		if (result != null && result.getStoreCartGoods() != null) {
			if (result.getStoreCartGoods().size() > 0 && result.getStoreCartGoods().get(0) != null) {
				StoreCartGoods remoteOne = result.getStoreCartGoods().get(0);
				if (remoteOne != null) {

					String message = remoteOne.getOnline_pay_message();
					// The checkbox text changes here only while it is visible; the payment-method
					// cases below set it when they make it visible.
					if (payMessage == null || !payMessage.equals(message)) {
						payMessage = message;
						if (usePointsCheckBox.getVisibility() == View.VISIBLE) {
							usePointsCheckBox.setText(payMessage);
						}
					}
					int newPaymentMethod = remoteOne.getPayment_method();
					// The buttons are laid out and a default is checked only when the method
					// changes, so later refreshes with the same method keep the user's own choice.
					if (paymentMethod != newPaymentMethod) {
						paymentMethod = newPaymentMethod;
						// adjust UI here
						int margin = (int) ((AlviViaApplication.mScreenWidth - 249 * AlviViaApplication.getDpiFactor()) / 4);
						switch (newPaymentMethod) {
						// Method 0 shows cash alone and checks it, method 1 shows the two online
						// buttons with payb checked, and method 2 shows all three buttons with
						// payb checked.
						case 0:
							RadioButton cash = (RadioButton) headerView.findViewById(R.id.cart_radio_cash);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cash.getLayoutParams();
							params.setMargins(margin, 0, 0, 0);
							cash.setVisibility(View.VISIBLE);
							cash.setChecked(true);

							((RadioButton) headerView.findViewById(R.id.cart_radio_online_payc)).setVisibility(View.GONE);
							((RadioButton) headerView.findViewById(R.id.cart_radio_online_payb)).setVisibility(View.GONE);
							paymentGroup.requestLayout();
							break;
						case 1:
							((RadioButton) headerView.findViewById(R.id.cart_radio_cash)).setVisibility(View.GONE);
							RadioButton nopayb = (RadioButton) headerView.findViewById(R.id.cart_radio_online_payb);
							LinearLayout.LayoutParams nopayParams = (LinearLayout.LayoutParams) nopayb.getLayoutParams();
							nopayParams.setMargins(margin, 0, 0, 0);
							nopayb.setVisibility(View.VISIBLE);
							nopayb.setChecked(true);
							RadioButton nopayc = (RadioButton) headerView.findViewById(R.id.cart_radio_online_payc);
							LinearLayout.LayoutParams nopaycParams = (LinearLayout.LayoutParams) nopayc.getLayoutParams();
							nopaycParams.setMargins(margin, 0, 0, 0);
							nopayc.setVisibility(View.VISIBLE);

							Log.d("CheckPoints", "user.getPoints() = " + UserManager.getCurrentBuyer().getPoints());
							if (payMessage != null && payMessage.length() > 0) {
								usePointsCheckBox.setText(payMessage);
								usePointsCheckBox.setVisibility(View.VISIBLE);
							}
							paymentGroup.requestLayout();
							break;
						case 2:
							RadioButton paybMethod = (RadioButton) headerView.findViewById(R.id.cart_radio_online_payb);
							LinearLayout.LayoutParams paybParams = (LinearLayout.LayoutParams) paybMethod.getLayoutParams();
							paybParams.setMargins(margin, 0, 0, 0);
							paybMethod.setChecked(true);
							paybMethod.setVisibility(View.VISIBLE);
							RadioButton paycMethod = (RadioButton) headerView.findViewById(R.id.cart_radio_online_payc);
							LinearLayout.LayoutParams paycParams = (LinearLayout.LayoutParams) paycMethod.getLayoutParams();
							paycParams.setMargins(margin, 0, 0, 0);
							paycMethod.setVisibility(View.VISIBLE);

							RadioButton cashMethod = (RadioButton) headerView.findViewById(R.id.cart_radio_cash);
							LinearLayout.LayoutParams cashParams = (LinearLayout.LayoutParams) cashMethod.getLayoutParams();
							cashParams.setMargins(margin, 0, 0, 0);
							cashMethod.setVisibility(View.VISIBLE);

							Log.d("CheckPoints", "user.getPoints() = " + UserManager.getCurrentBuyer().getPoints());
							if (payMessage != null && payMessage.length() > 0) {
								if (usePointsCheckBox != null) {
									usePointsCheckBox.setText(payMessage);
									usePointsCheckBox.setVisibility(View.VISIBLE);
								}
							}
							if (paymentGroup != null)
								paymentGroup.requestLayout();
							break;
						}
					}
				}

				// The server copy replaces the local one, so comments already kept locally are
				// moved onto it before it is stored.
				StoreCartGoods storeGoods = manager.getCartGoodsForStore(storeId);
				if (storeGoods != null && storeGoods.getComments() != null)
					remoteOne.setComments(storeGoods.getComments());
				manager.setCartGoodsForStore(storeId, remoteOne);

				showGoods(remoteOne.getGoods());
				SingletonCartDataManager.getInstance().setSyncFlag(0);
			}
		} else {
			// A null result or a null store list still gets an empty adapter, so the header with
			// the payment controls stays on screen.
			showGoods((List<OrderGoods>) null);
			SingletonCartDataManager.getInstance().setSyncFlag(0);
		}
		// Checkout is turned on only when the first store has goods; updateSummary runs next and
		// may switch it again from getReady_to_submit.
		if (result != null && result.getStoreCartGoods() != null && result.getStoreCartGoods().size() > 0) {
			StoreCartGoods firstStore = result.getStoreCartGoods().get(0);
			if (firstStore != null && firstStore.getGoods().size() > 0) {
				emptyHintView.setVisibility(View.GONE);
				this.setCheckoutEnabled(true);
			} else {
				emptyHintView.setText("未获取到商品，点击刷新");
				emptyHintView.setVisibility(View.VISIBLE);
				this.setCheckoutEnabled(false);
			}
		} else {
			emptyHintView.setText("未获取到商品，点击刷新");
			emptyHintView.setVisibility(View.VISIBLE);
			this.setCheckoutEnabled(false);
		}
		// also change the summary details to the latest. If remote one is
		// null, use local one instead
		updateSummary(result);
	}

	/**
	 * Without extras storeId stays as it was, and a missing "StoreId" key reads as 0 from the
	 * Bundle.
	 */
	private void loadStoreExtras() {
		if (this.getIntent().getExtras() != null) {
			storeId = this.getIntent().getExtras().getInt("StoreId");
			storeName = this.getIntent().getExtras().getString("Name");
			((TextView) this.findViewById(R.id.cart_item_store)).setText(storeName);
		}
	}

	@Override
	public boolean isLoadingData() {
		return loadingData;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The cart is refreshed after login whether or not it succeeded; the flag is 1 when the
		// manager needs a sync and 2 otherwise.
		case 1:
			if (resultCode == RESULT_OK) {
				// login successful
				// now check if has address list
				ensureAddress();
			}
			SingletonCartDataManager smanager = SingletonCartDataManager.getInstance();
			int flag = smanager.isNeedSync() ? 1 : 2;
			smanager.refreshCart(this, true, smanager.getCartGoods(), smanager.getCommunityCode(), String.valueOf(storeId), flag);
			break;
		case 2:
			if (RESULT_OK == resultCode) {
				// A saved address goes back through the login and address check, which may open
				// the login screen.
				checkLoginAndAddress();
			}
			break;
		case 3:
			// The payment screen's result is compared with ReturnCode.SUCCESS, not RESULT_OK, and
			// its "Type" picks the prompt; other types show nothing.
			if (resultCode == ReturnCode.SUCCESS) {
				int type = data.getIntExtra("Type", 0);
				switch (type) {
				case 2:
					showOrderPrompt(2);
					break;
				case 3:
					showOrderPrompt(3);
					break;
				}
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				int goodsId = data.getIntExtra("Id", 0);
				int count = data.getIntExtra("count", 0);
				OrderGoods goods = SingletonCartDataManager.getInstance().getGoodsObject(storeId, goodsId);
				if (goods == null) {
					// An unknown goods id clears loadingData so the next onResume refreshes again.
					loadingData = false;
				} else {
					if (goods.getQuantity() != count) {
						goods.setQuantity(count);
						if (cartAdapter != null) {
							for (OrderGoods goods2 : cartAdapter.mGoodsList) {
								if (goods2.getId() == goodsId) {
									// A count of 0 removes the item from the adapter's list; the
									// break right after stops the for-each loop before it can go
									// on over the changed list.
									goods2.setQuantity(count);
									if (count == 0)
										cartAdapter.mGoodsList.remove(goods2);
									break;
								}
							}
						}
					}
				}
				if (cartAdapter != null)
					cartAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		loadingData = false;
		setContentView(R.layout.activity_cart);
		cartListView = (ListView) findViewById(R.id.cart_list);

		// initial listview

		cartListView.setOnItemClickListener(onItemClickListener);

		originalPriceView = (TextView) findViewById(R.id.cart_goods_origianl_price);
		totalPriceView = (TextView) findViewById(R.id.cart_goods_total_price);
		// Shows a zero total until the first cart result reaches updateSummary.
		totalPriceView.setText("￥" + 0.0d);

		loadingView = findViewById(R.id.cart_loading);
		backButton = this.findViewById(R.id.cart_back_btn);

		loadStoreExtras();
		addressLayout = (FrameLayout) this.findViewById(R.id.cart_action_address);
		addressLayout.setOnClickListener(clickListener);
		actionLayout = (LinearLayout) this.findViewById(R.id.cart_action_layout);
		final KeyboardLayout kbdLayout = ((KeyboardLayout) findViewById(R.id.cart_kbd));
		kbdLayout.setOnkbdStateListener(new CartKeyboardListener(this));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(clickListener);

		submitLayout = (FrameLayout) this.findViewById(R.id.cart_submit_btn);
		submitLayout.setOnClickListener(clickListener);

		addressView = (TextView) this.findViewById(R.id.cart_action_address_view);
		emptyHintView = (TextView) this.findViewById(R.id.cart_empty_hint_view);
		emptyHintView.setOnClickListener(clickListener);
		if (headerView == null)
			headerView = View.inflate(this, R.layout.element_cart_header, null);
		commentsEdit = ((EditText) headerView.findViewById(R.id.et_cart_comments));

		paymentGroup = (RadioGroup) headerView.findViewById(R.id.cart_radio_group);
		paymentGroup.setOnCheckedChangeListener(paymentChangeListener);
		usePointsCheckBox = (CheckBox) headerView.findViewById(R.id.cart_with_gouquan_checkbox);
		usePointsCheckBox.setOnCheckedChangeListener(new CartCheckboxListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity gets a new store through this; the onResume that follows refreshes
		// with the new storeId.
		loadStoreExtras();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes with the order result unless the window's soft input mode asks for a
		// visible keyboard, in which case the normal key handling runs.
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			finishWithResult();
			bRet = true;
		} else {
			bRet = super.onKeyUp(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onPublicResume() {
		// Runs onResume again, which starts a cart refresh if none is loading.
		this.onResume();
	}

	@Override
	public void onQueryResult(int returnCode, GetServerCartGoodsResult cartResult, int type, String guid) {
		loadingData = false;
		loadingView.setVisibility(View.GONE);
		switch (type) {
		case 1:
			if (returnCode == ReturnCode.SUCCESS) {
				applyCartResult(cartResult);
			} else {
				showQueryError(returnCode, cartResult);
			}
			break;
		case 2:
			if (returnCode == ReturnCode.SUCCESS) {
				applyCartResult(cartResult);
			} else {
				showQueryError(returnCode, cartResult);
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SpeechUtility.getUtility().checkServiceInstalled();
		if (!loadingData) {
			SingletonCartDataManager manager = SingletonCartDataManager.getInstance();
			int flag = manager.isNeedSync() ? 1 : 2;
			manager.refreshCart(this, true, manager.getCartGoods(), manager.getCommunityCode(), String.valueOf(storeId), flag);
		}

	}

	@Override
	public void onSaveResult(int result, SaveOrderResult orderResult, String errorMsg) {
		loadingView.setVisibility(View.GONE);
		this.setLoadingData(false);
		SingletonCartDataManager manager = SingletonCartDataManager.getInstance();
		if (result == ReturnCode.USER_NOT_LOGIN) {
			// jump to login activity
			loadingData = false;
			UserManager.getCurrentBuyer().setIs_login(false);
			manager.onLogout();
			goToLogin();
		} else if (result == ReturnCode.SUCCESS) {
			// order is made successfully
			if (orderResult != null) {
				FormatOrderDetails orderDetails = (FormatOrderDetails) orderResult.getOrder();
				if (orderDetails != null) {
					// At most three display ids are listed, one per line after a heading; with
					// five orders, ids 1 to 3 are shown and then "......".
					for (int i = 0; i < orderDetails.getOrderList().size(); i++) {
						if (i >= 3) {
							orderDisplayIds += "......";
							break;
						}
						SimpleOrder simpleOrder = orderDetails.getOrderList().get(i);
						String order = simpleOrder.getDisplay_id();
						if (orderDisplayIds == null) {
							orderDisplayIds = "订单号:\n" + order;
						} else {
							orderDisplayIds += "\n" + order;
						}
					}
				}
			}
			// Without the placed order there is nothing to record, show or pay.
			if (orderResult == null || orderResult.getOrder() == null)
				return;
			FormatOrderDetails order = (FormatOrderDetails) orderResult.getOrder();
			// update local storeCartOrder
			StoreCartGoods storeCartOrder = SingletonCartDataManager.getInstance().removeStoreOrder(order.getStore_id(), order.getCreate_time());
			if (storeCartOrder != null) {
				orderResult.setOrder(new FormatOrderDetails(storeCartOrder));
			} else {
				orderResult.getOrder().setStore_id(order.getStore_id());
			}
			FormatOrderDetails detailOrder = (FormatOrderDetails) orderResult.getOrder();
			detailOrder.setId(order.getId());
			detailOrder.setCreate_time(order.getCreate_time());
			detailOrder.setPayment_method(order.getPayment_method());
			detailOrder.setPayment_info(order.getPayment_info());

			// update UI
			updateSummary(null);
			cartAdapter.reloadData(storeId);
			// show the result for cash, otherwise launch the online payment
			order = (FormatOrderDetails) orderResult.getOrder();
			if (order != null) {
				// Cash shows the prompt at once; methods 2 and 3 start WXPayEntryActivity with
				// that Type and the server's request info, and the answer returns as request code
				// 3.
				switch (order.getPayment_method()) {
				case 0:
					showOrderPrompt(0);
					break;
				case 2:
					PaymentInfo info = order.getPayment_info();

					Intent payIntent = new Intent(getBaseContext(), WXPayEntryActivity.class);
					payIntent.putExtra("Type", 2);
					payIntent.putExtra("PaymentInfo", info.getRequest_info());
					startActivityForResult(payIntent, 3);
					break;
				case 3:
					PaymentInfo cInfo = order.getPayment_info();

					Intent paycIntent = new Intent(getBaseContext(), WXPayEntryActivity.class);
					paycIntent.putExtra("Type", 3);
					paycIntent.putExtra("PaymentInfo", cInfo.getRequest_info());
					startActivityForResult(paycIntent, 3);
					break;

				default:
					break;
				}
			}
		} else {
			// failed. display error message according to type
			submitLayout.setEnabled(true);
			if (orderResult != null && orderResult.getErrorMessage() != null && orderResult.getErrorMessage().length() > 0) {
				Toast.makeText(this.getBaseContext(), orderResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
			} else {
				String reasonString = CommonUtils.convertReturnCode2Name(result);
				Toast.makeText(this.getBaseContext(), reasonString, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setCheckoutEnabled(boolean enable) {
		if (enable) {
			submitLayout.setEnabled(true);
		} else {
			submitLayout.setEnabled(false);
		}
	}

	@Override
	public void setLoadingData(boolean loading) {
		this.loadingData = loading;
	}

	/**
	 * A new adapter is built each time and the shared header is attached to it; an empty list also
	 * hides the points checkbox.
	 */
	private void showGoods(List<OrderGoods> goodslist) {
		if (goodslist == null) {
			goodslist = new ArrayList<OrderGoods>();
		}
		cartAdapter = new CartGoodsItemAdapter(this, goodslist, clickListener);
		cartAdapter.setFirstCell(headerView);
		cartListView.setAdapter(cartAdapter);
		if (goodslist.size() <= 0) {
			usePointsCheckBox.setVisibility(View.GONE);
		}
	}

	private void showOrderPrompt(int whichChoice) {
		// Marks the result so finishWithResult reports that an order was placed.
		resultChanged = true;
		((LinearLayout) this.findViewById(R.id.cart_result_layout)).setVisibility(View.VISIBLE);
		((RelativeLayout) this.findViewById(R.id.cart_edit_address_layout)).setVisibility(View.GONE);
		if (this.orderDisplayIds != null && orderDisplayIds.length() > 0) {
			((TextView) this.findViewById(R.id.cart_result_order_id)).setText(orderDisplayIds);
		}
		TextView msg = (TextView) this.findViewById(R.id.cart_result_msg);
		((Button) this.findViewById(R.id.cart_result_continue_btn)).setOnClickListener(clickListener);
		// Methods 2 and 3 share one success text; any other value leaves the message as it was.
		switch (whichChoice) {
		case 0:
			msg.setText(R.string.cart_success_summary_cash);
			break;
		case 2:
		case 3:
			msg.setText(R.string.cart_success_summary_payb);
			break;
		}
	}

	/**
	 * With a null result or an empty store list, the locally stored cart for storeId is used.
	 */
	private void updateSummary(GetServerCartGoodsResult result) {
		StoreCartGoods storeGoods = null;
		SingletonCartDataManager smanager = SingletonCartDataManager.getInstance();
		if (result != null && result.getStoreCartGoods() != null && result.getStoreCartGoods().size() > 0) {
			storeGoods = result.getStoreCartGoods().get(0);
		} else {
			storeGoods = smanager.getCartGoodsForStore(storeId);
		}
		// Runs before the null check, so the store's category map is updated even when no cart is
		// left.
		smanager.updateStoreCategoryMapForStore(storeId, true);
		// Once its order is placed the store has no cart left to sum up.
		if (storeGoods == null)
			return;

		addressRequired = storeGoods.getAddressRequired();
		updateAddressDisplay();
		if (storeGoods != null) {
			// The struck-through original price shows only when it is more than 0.0001 above the
			// total.
			if (storeGoods.getTotal_Orignal_price() - storeGoods.getTotal_price() > 0.0001) {
				originalPriceView.setVisibility(View.VISIBLE);
				String priceString = CommonUtils.subZeroAndDot(String.format("%.2f", storeGoods.getTotal_Orignal_price()));
				originalPriceView.setText("¥" + priceString);
				originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				originalPriceView.setVisibility(View.GONE);
			}

			// total price is store price minus the online pay deduction if
			// points are used
			double totalPrice = storeGoods.getTotal_price();
			// The points deduction applies only while the checkbox is visible and checked; a total
			// of 30 with 5 deducted shows 25.
			if (usePointsCheckBox != null && usePointsCheckBox.getVisibility() == View.VISIBLE && usePointsCheckBox.isChecked()) {
				totalPrice -= storeGoods.getOnline_pay_money_deducted();
			}
			double deliveryFee = storeGoods.getDelivery_fee();
			String priceString = CommonUtils.subZeroAndDot(String.format("%.2f", totalPrice));
			totalPriceView.setText("￥" + priceString);
			// A total below 0.001 shows the empty hint and leaves the delivery fee line as it was.
			if (totalPrice < 0.001f) {
				emptyHintView.setVisibility(View.VISIBLE);
			} else {
				TextView deliveryView = (TextView) findViewById(R.id.cart_delivery_fee);
				if (deliveryFee > 0.001f) {
					deliveryView.setText(this.getResources().getString(R.string.delivery_fee) + String.format("%.2f", deliveryFee) + this.getResources().getString(R.string.yuan));
					deliveryView.setVisibility(View.VISIBLE);
				} else {
					deliveryView.setVisibility(View.GONE);
				}
			}
		}

		TextView enabled = (TextView) this.findViewById(R.id.can_submit_hint);
		TextView disabled = (TextView) this.findViewById(R.id.can_not_submit_hint);
		FrameLayout complete = (FrameLayout) this.findViewById(R.id.cart_complete_layout);
		// When the store is not ready to submit, the missing amount from getStill_need is shown,
		// the button turns gray and submit is disabled.
		if (storeGoods.getReady_to_submit() == 0) {
			disabled.setVisibility(View.VISIBLE);
			enabled.setVisibility(View.GONE);
			disabled.setText("差¥" + CommonUtils.subZeroAndDot(String.format("%.2f", storeGoods.getStill_need())));
			complete.setBackgroundResource(R.drawable.cart_btn_bg_gray);
			this.submitLayout.setEnabled(false);
		} else {
			enabled.setVisibility(View.VISIBLE);
			disabled.setVisibility(View.GONE);
			complete.setBackgroundResource(R.drawable.cart_btn_bg);
			this.submitLayout.setEnabled(true);
		}
	}

	private void showQueryError(int returnCode, GetServerCartGoodsResult cartResult) {
		// The server's message is preferred when a result came back; FAILURE then always gets its
		// own fixed text.
		String errorMsg = cartResult != null ? cartResult.getErrorMessage() : CommonUtils.convertReturnCode2Name(returnCode);
		if (returnCode == ReturnCode.FAILURE) {
			errorMsg = "获取数据失败";
		} else {
			// An expired login clears the session, opens the login screen and skips any error
			// display.
			if (ReturnCode.USER_NOT_LOGIN == returnCode) {
				loadingData = false;
				UserManager.getCurrentBuyer().setIs_login(false);
				SingletonCartDataManager.getInstance().onLogout();
				goToLogin();
				return;
			}
		}
		// With nothing listed, the error goes into the empty hint so a tap can retry; otherwise a
		// toast keeps the current list visible.
		if (cartAdapter == null || cartAdapter.getCount() <= 0) {
			emptyHintView.setText(errorMsg + "，点击刷新");
			emptyHintView.setVisibility(View.VISIBLE);
			this.setCheckoutEnabled(false);
		} else {
			Toast.makeText(this.getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	final void goToLogin() {
		Intent intent = new Intent(getBaseContext(), LoginActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns true only when the buyer is logged in and has any address the store needs; otherwise
	 * it opens the login or address screen and returns false.
	 */
	final boolean checkLoginAndAddress() {
		boolean loggedIn = false;
		if (UserManager.getCurrentBuyer().isLogin()) {
			loggedIn = ensureAddress();
		} else {
			loggedIn = false;
			goToLogin();
		}
		return loggedIn;
	}

	/**
	 * The community name is always shown; a stored address is added only when the store needs one,
	 * and the result is true when an address is present or not needed.
	 */
	private boolean updateAddressDisplay() {
		boolean hasAddress = false;
		// if address is needed, then check if there're address in local
		// storage cart
		SingletonCartDataManager manager = SingletonCartDataManager.getInstance();
		if (addressRequired) {
			String addressString = manager.getAddressString();
			if (addressString != null) {
				hasAddress = true;
				addressView.setText(manager.getCommunity().getName() + " " + addressString);
			} else {
				addressView.setText(manager.getCommunity().getName());
			}
		} else {
			addressView.setText(manager.getCommunity().getName());
			hasAddress = true;// no address is required.
		}
		return hasAddress;
	}

	/**
	 * A missing address opens EditAddressActivity with request code 2, and onActivityResult checks
	 * again once it saves.
	 */
	private boolean ensureAddress() {
		boolean hasAddress = true;
		if (!updateAddressDisplay()) {
			hasAddress = false;
			Intent intent = new Intent(getBaseContext(), EditAddressActivity.class);
			startActivityForResult(intent, 2);
		}

		return hasAddress;
	}

	/**
	 * The result code is always RESULT_CANCELED. The caller reads "strBoolean" to learn whether an
	 * order was placed.
	 */
	public final void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("strBoolean", resultChanged);
		// The code is RESULT_CANCELED even after an order; "strBoolean" carries the real outcome.
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * new Handler() binds to the calling thread's looper, so the keyboard task runs on that thread
	 * 200 ms later.
	 */
	static void postDelayedTask(CartActivity activity, int state) {
		CartKeyboardRunnable task = new CartKeyboardRunnable(activity, state);
		new Handler().postDelayed(task, 200L);
	}

	/**
	 * Reads the store's local cart item, adds the saved address id if there is one and writes the
	 * header's choices onto the task and cart item before running it.
	 */
	static void submitOrder(CartActivity activity, Integer storeId) {
		SingletonCartDataManager manager = SingletonCartDataManager.getInstance();
		StoreCartGoods storeCartGoods = manager.getStoreCartGoodsItem(storeId);
		AsyncTaskQueryOrders ordersTask = new AsyncTaskQueryOrders(activity, AsyncTaskQueryOrders.TASK_TYPE_SAVEORDER);
		Address address = manager.getAddress();
		if (address != null) {
			ordersTask.setAddressId(address.getId());
		}
		// map the checked radio button to the order's payment method
		switch (activity.paymentGroup.getCheckedRadioButtonId()) {
		// payb maps to method 3 and payc to 2, the same values onSaveResult passes as the payment
		// screen's Type.
		case R.id.cart_radio_online_payb:
			storeCartGoods.setPayment_method(3);
			break;
		case R.id.cart_radio_online_payc:
			storeCartGoods.setPayment_method(2);
			break;
		case R.id.cart_radio_cash:
			storeCartGoods.setPayment_method(0);
			break;
		default:
			break;
		}
		if (activity.usePointsCheckBox.getVisibility() == View.VISIBLE && activity.usePointsCheckBox.isChecked()) {
			ordersTask.setUsePoints(true);
		} else {
			ordersTask.setUsePoints(false);
		}
		// Comments are copied only when some text was entered, so an empty field keeps any comment
		// already on the cart item.
		if (activity.commentsEdit.getText() != null && activity.commentsEdit.getText().length() > 0) {
			storeCartGoods.setComments(activity.commentsEdit.getText().toString());
		}
		// The activity, a SaveOrderListener, was passed to the task when it was built.
		ordersTask.execute(new StoreCartGoods[] { storeCartGoods });
	}

	static void openCommentsInput(CartActivity activity) {
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.recording_layout);
		// Speech recognition shows in the recording layout and writes its text into the comments
		// field.
		new SpeechInputHelper(activity, layout, activity.commentsEdit, true).start();
	}

	static void markResultChanged(CartActivity activity) {
		activity.resultChanged = true;
	}

}
