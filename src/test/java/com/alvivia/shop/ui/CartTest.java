/*
 * Tests the cart screen end to end on the test server. It covers showing a store's lines, totals,
 * fee and address, and changing quantities. It also covers placing cash and online orders, the
 * points deduction, the store minimum, the login-then-address checks before submitting, a refused
 * cart change and the pay screen's unpaid answers. setUp resets the cart singleton to MEIHUA
 * through startAfresh, and tearDown clears shared state through cleanUp, so each test starts with
 * an empty cart. Goods enter through put, the same way the store page adds them. open starts
 * CartActivity with the store id and name extras. Server-side results are read back through
 * OrderApi queries and serverCart.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.MEIHUA;
import static com.alvivia.shop.ui.ScreenTestSupport.cleanUp;
import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.saveAddress;
import static com.alvivia.shop.ui.ScreenTestSupport.serverCart;
import static com.alvivia.shop.ui.ScreenTestSupport.startAfresh;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alvivia.client.R;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.client.wxapi.WXPayEntryActivity;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.BaseStoreGoods;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.adapter.CartHandler;
import com.iflytek.cloud.SpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The cart, submitting an order and paying it (issue 10's jobs 1-3) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * The Application, used to build intents for the screens under test.
	 */
	private Application app;
	/**
	 * The shared cart singleton returned by startAfresh. put adds goods to it, and the tests read
	 * it back to check what the screen did.
	 */
	private SingletonCartDataManager cart;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cart = startAfresh(MEIHUA);
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void cartShowsTheStoreLinesTotalsAndAddressAndQuantitiesChange() throws Exception {
		// Totals: 2 × 6.5 + 9.9 = 22.9 in goods, and adding the 5.00 delivery fee gives 27.9.
		loginNewBuyer();
		saveAddress("梅花苑1号楼101");
		put(1, 101, 6.5, 2);
		put(1, 104, 9.9, 1);
		CartActivity a = open(1, "梅花便利店");
		ListView list = (ListView) a.findViewById(R.id.cart_list);
		// Three adapter entries: the header plus the two goods lines.
		waitUntil("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("梅花便利店", text(a, R.id.cart_item_store));
		assertEquals("￥27.9", text(a, R.id.cart_goods_total_price)); // 2 x 6.5 + 9.9 + the fee
		assertEquals("配送费5.00元", text(a, R.id.cart_delivery_fee));
		assertEquals("¥32", text(a, R.id.cart_goods_origianl_price));
		assertEquals("梅花苑 梅花苑1号楼101", text(a, R.id.cart_action_address_view));
		assertTrue(a.findViewById(R.id.cart_submit_btn).isEnabled());
		assertEquals(104, ((BaseStoreGoods) list.getAdapter().getItem(2)).getId()); // row 0 is the header
		a.cartAdapter.reloadData(1); // the list it shows is the store's own
		assertEquals(3, list.getAdapter().getCount());
		// The singleton holds two lines while the adapter reports three; the difference is the
		// header row.
		assertEquals(2, cart.getCartGoodsForStore(1).getGoods().size());

		View first = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(first, R.id.cart_goods_count));
		// One more of goods 101 makes 3 × 6.5 + 9.9 + 5 = 34.4, and the new quantity also reaches
		// the server cart.
		first.findViewById(R.id.add_cart).performClick();
		assertEquals("3", text(first, R.id.cart_goods_count));
		waitUntil("new total", () -> text(a, R.id.cart_goods_total_price).equals("￥34.4"));
		assertEquals(3, serverCart(1).get(0).getQuantity());

		// Taking the only 104 down to zero removes its line, leaving the header and 101, and the
		// server keeps only 101.
		list.getAdapter().getView(2, null, list).findViewById(R.id.count_cart).performClick(); // 1 of 104
		waitUntil("line gone", () -> list.getAdapter().getCount() == 2);
		List<OrderGoods> held = serverCart(1);
		assertEquals(1, held.size());
		assertEquals(101, held.get(0).getId());

		GetServerCartGoodsResult none = new GetServerCartGoodsResult();
		none.setListStoreCartGoods(new ArrayList<StoreCartGoods>());
		// With 104 gone the total is 3 × 6.5 + 5 = 24.5. An answer that lists no store leaves that
		// total as it was.
		a.onQueryResult(1000, none, 1, null); // an answer that lists no store's cart
		assertEquals("￥24.5", text(a, R.id.cart_goods_total_price));
	}

	@Test
	public void cashOrderWithSpokenCommentsIsSubmittedAndTheCartEmpties() throws Exception {
		loginNewBuyer();
		put(2, 205, 29.9, 1);
		CartActivity a = open(2, "联华超市");
		ListView list = (ListView) a.findViewById(R.id.cart_list);
		waitUntil("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// a cash-only store without a delivery fee
		assertTrue(((RadioButton) a.headerView.findViewById(R.id.cart_radio_cash)).isChecked());
		assertEquals(View.GONE, a.headerView.findViewById(R.id.cart_radio_online_payb).getVisibility());
		assertEquals(View.GONE, a.headerView.findViewById(R.id.cart_radio_online_payc).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.cart_delivery_fee).getVisibility());

		// The address action opens the recording overlay. speak delivers the recognised text,
		// which ends up in the comments field once the overlay closes.
		a.findViewById(R.id.cart_action_address).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.recording_layout).getVisibility());
		SpeechRecognizer.speak("放在门卫");
		waitUntil("spoken", () -> a.findViewById(R.id.recording_layout).getVisibility() == View.GONE);
		assertEquals("放在门卫", ((EditText) a.headerView.findViewById(R.id.et_cart_comments)).getText().toString());

		a.findViewById(R.id.cart_submit_btn).performClick();
		waitUntil("result", () -> a.findViewById(R.id.cart_result_layout).getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.cart_success_summary_cash), text(a, R.id.cart_result_msg));
		// Looks up orders in state 101 over a wide date range. The first one found is the order
		// just placed, and its display id, comments and store name must match the screen.
		OrderSummary placed = OrderApi.queryOrders("[{\"state\":101,}]", "2014-02-01", "2099-12-31", 0, 20).getOrders().get(0);
		assertEquals("订单号:\n" + placed.getDisplay_id(), text(a, R.id.cart_result_order_id));
		assertEquals("放在门卫", placed.getComments());
		assertEquals("联华超市", placed.getStore_name());
		// After success, the server cart and the singleton's entry for store 2 are both empty.
		assertTrue(serverCart(2).isEmpty());
		assertNull(cart.getCartGoodsForStore(2));

		// Continue opens the user tab at index 1 with strBoolean set to false.
		a.findViewById(R.id.cart_result_continue_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TabUserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("DefaultIndex", 0));
		assertFalse(next.getBooleanExtra("strBoolean", true));
	}

	@Test
	public void onlineOrderOpensThePaymentAndShowsThePaidResult() throws Exception {
		loginNewBuyer();
		saveAddress("梅花苑2号楼202");
		put(1, 101, 6.5, 2);
		put(1, 104, 9.9, 1);
		CartActivity a = open(1, "梅花便利店");
		waitUntil("cart", () -> text(a, R.id.cart_goods_total_price).equals("￥27.9"));
		assertTrue(((RadioButton) a.headerView.findViewById(R.id.cart_radio_online_payb)).isChecked()); // WeChat

		// Submitting an online order starts the pay screen for a result, with request code 3 and
		// Type 3. The order already exists on the server in state 2011 at 27.9, and the result
		// layout stays hidden until payment returns.
		a.findViewById(R.id.cart_submit_btn).performClick();
		waitUntil("payment", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, pay.requestCode);
		assertEquals(3, pay.intent.getIntExtra("Type", 0));
		OrderSummary unpaid = OrderApi.queryOrders("[{\"state\":2011,}]", "2014-02-01", "2099-12-31", 0, 20).getOrders().get(0);
		assertEquals(27.9, unpaid.getTotal_price(), 0.001);
		assertEquals("微信支付", unpaid.getPayment_desc());
		assertEquals(View.GONE, a.findViewById(R.id.cart_result_layout).getVisibility());

		// answerNextPaid makes WeChat's next payment answer a paid one, so the pay screen finishes
		// with code 1000.
		com.tencent.mm.sdk.openapi.IWXAPI.answerNextPaid();
		ActivityController<WXPayEntryActivity> payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup();
		Intent paid = payWithWeixin(payScreen);
		assertEquals(1000, shadowOf(payScreen.get()).getResultCode());
		// (WeChat's answer to the pay screen replaced the cart's request in Robolectric's books)
		a.onPublicActivityResult(pay.requestCode, 1000, paid);
		// The paid result, delivered by hand, shows the result layout with the WeChat success
		// message.
		assertEquals(View.VISIBLE, a.findViewById(R.id.cart_result_layout).getVisibility());
		assertEquals(a.getString(R.string.cart_success_summary_payb), text(a, R.id.cart_result_msg));
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void pointsAreOfferedForOnlinePaymentOnlyAndLowerTheOrderTotal() throws Exception {
		// The points come from the earlier cash order. At 100 points per yuan, the 119 points
		// allow a 1-yuan deduction, so ticking the box turns 27.9 into 26.9.
		loginNewBuyer();
		saveAddress("梅花苑3号楼303");
		placeCashOrder(2, 205, 4); // 119.6 yuan earns 119 points
		put(1, 101, 6.5, 2);
		put(1, 104, 9.9, 1);
		CartActivity a = open(1, "梅花便利店");
		CheckBox points = (CheckBox) a.headerView.findViewById(R.id.cart_with_gouquan_checkbox);
		waitUntil("points offered", () -> points.getVisibility() == View.VISIBLE);
		assertEquals("可用100积分抵扣1元（限在线支付）", points.getText().toString());
		assertEquals(View.VISIBLE, a.headerView.findViewById(R.id.cart_radio_cash).getVisibility());
		assertEquals("￥27.9", text(a, R.id.cart_goods_total_price));

		// Ticking the box applies the deduction at once. Choosing cash then hides the box and
		// restores 27.9. Choosing Alipay shows the box again with the deduction still applied.
		points.performClick();
		assertEquals("￥26.9", text(a, R.id.cart_goods_total_price));
		((RadioButton) a.headerView.findViewById(R.id.cart_radio_cash)).performClick();
		assertEquals(View.GONE, points.getVisibility());
		assertEquals("￥27.9", text(a, R.id.cart_goods_total_price));
		((RadioButton) a.headerView.findViewById(R.id.cart_radio_online_payc)).performClick(); // Alipay
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals("￥26.9", text(a, R.id.cart_goods_total_price));

		a.findViewById(R.id.cart_submit_btn).performClick();
		waitUntil("payment", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		// Alipay starts the pay screen with Type 2 rather than WeChat's 3, and the server stores
		// the order at the reduced 26.9.
		assertEquals(2, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("Type", 0));
		OrderSummary unpaid = OrderApi.queryOrders("[{\"state\":2011,}]", "2014-02-01", "2099-12-31", 0, 20).getOrders().get(0);
		assertEquals(26.9, unpaid.getTotal_price(), 0.001);
		assertEquals("支付宝", unpaid.getPayment_desc());
	}

	@Test
	public void belowTheStoreMinimumTheCartShowsWhatIsStillNeededAndCannotBeSubmitted() {
		loginNewBuyer();
		// One item at 1.5 plus the 5.00 fee shows 6.5. Below the store minimum, the hint shows the
		// 18.5 still needed, the can-submit hint is hidden and submit is disabled.
		put(1, 103, 1.5, 1);
		CartActivity a = open(1, "梅花便利店");
		waitUntil("cart", () -> text(a, R.id.cart_goods_total_price).equals("￥6.5"));
		assertEquals("差¥18.5", text(a, R.id.can_not_submit_hint));
		assertEquals(View.GONE, a.findViewById(R.id.can_submit_hint).getVisibility());
		assertEquals("配送费5.00元", text(a, R.id.cart_delivery_fee));
		assertFalse(a.findViewById(R.id.cart_submit_btn).isEnabled());
	}

	@Test
	public void submittingAsksForTheLoginAndThenForAnAddressFirst() {
		// No buyer is logged in and no address is saved. 35 + 5 fee = 40, and the address view
		// shows only the community name.
		put(1, 105, 35, 1);
		CartActivity a = open(1, "梅花便利店");
		waitUntil("cart", () -> text(a, R.id.cart_goods_total_price).equals("￥40"));
		assertEquals("梅花苑", text(a, R.id.cart_action_address_view));

		// Submitting first asks for a login, with request code 1.
		a.findViewById(R.id.cart_submit_btn).performClick();
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		assertEquals(1, toLogin.requestCode);

		loginNewBuyer();
		// A RESULT_OK from login goes straight on to the address screen with request code 2,
		// because the new buyer has no address yet.
		shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
		IntentForResult toAddress = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditAddressActivity.class.getName(), toAddress.intent.getComponent().getClassName());
		assertEquals(2, toAddress.requestCode);

		saveAddress("梅花苑5号楼");
		// Once the address screen returns OK, the view shows community plus address, and nothing
		// further is started.
		shadowOf(a).receiveResult(toAddress.intent, Activity.RESULT_OK, new Intent());
		assertEquals("梅花苑 梅花苑5号楼", text(a, R.id.cart_action_address_view));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void aCartChangeTheServerRefusesIsToldAsAFailure() {
		// A one-element array lets the anonymous handler store the what code of the message it
		// receives.
		final int[] told = {0};
		CartHandler watcher = new CartHandler() {
			@Override
			public String getTag() {
				return "watcher";
			}

			@Override
			public void handleMessage(Message msg) {
				told[0] = msg.what;
			}
		};
		cart.addUpdateCartMsgHandler(watcher);
		try {
			// A cart change for goods 999 of store 1, which the server refuses. The watcher must
			// receive some message other than the success code.
			cart.refreshCart(cart, false, Arrays.asList(new BaseCartGoods(1, 999, 1)), MEIHUA.getCode(), "1", 1);
			waitUntil("the cart's answer", () -> told[0] != 0);
			assertNotEquals(SingletonCartDataManager.k_msg_updateCart_success, told[0]);
		} finally {
			// Removing the watcher in finally means the shared singleton does not keep it after
			// this test, even when the assertion fails.
			cart.removeUpdateCartMsgHandler(watcher);
		}
	}

	@Test
	public void thePaymentScreenAnswersUnpaidWithoutAnOrderOrWhenWeixinIsCancelled() {
		// With no Type and no payment info, the pay screen finishes after its delay with code
		// 9999.
		Intent nothing = new Intent(app, WXPayEntryActivity.class);
		WXPayEntryActivity idle = Robolectric.buildActivity(WXPayEntryActivity.class, nothing).setup().get();
		// Advances the main looper 300 ms so the pay screen's posted work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(idle.isFinishing());
		assertEquals(9999, shadowOf(idle).getResultCode());

		Intent weixin = new Intent(app, WXPayEntryActivity.class);
		weixin.putExtra("Type", 3);
		// A WeChat request with payment JSON but no paid answer primed. The screen ends with 9999,
		// echoes Type 3 back and shows the cancel toast.
		weixin.putExtra("PaymentInfo", "{\"appid\":\"wx1\",\"partnerid\":\"10\",\"prepayid\":\"wx7\",\"noncestr\":\"ab\","
				+ "\"timestamp\":\"1400000000\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"C0FFEE\"}");
		ActivityController<WXPayEntryActivity> payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, weixin).setup();
		Intent result = payWithWeixin(payScreen);
		assertEquals(9999, shadowOf(payScreen.get()).getResultCode());
		assertEquals(3, result.getIntExtra("Type", 0));
		assertEquals("支付已取消，请去‘我’页面查看未支付订单", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers -------------------------------------------------------------------------------

	private CartActivity open(int storeId, String name) {
		// The store id goes in as an Integer extra and the name as a String extra.
		Intent i = new Intent(app, CartActivity.class);
		i.putExtra("StoreId", Integer.valueOf(storeId));
		i.putExtra("Name", name);
		return Robolectric.buildActivity(CartActivity.class, i).setup().get();
	}

	/**
	 * Runs the pay screen's WeChat payment: WeChat opens over it and then sends its answer back to
	 * it. Returns the screen's result.
	 */
	static Intent payWithWeixin(ActivityController<WXPayEntryActivity> payScreen) {
		// Lets the pay screen post its start of WeChat. In the test, WeChat's reply comes back as
		// an intent aimed at WXPayEntryActivity itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent answer = shadowOf(payScreen.get()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Pausing the screen and handing it that intent as a new intent plays WeChat returning to
		// it, after which it must be finishing.
		payScreen.pause().newIntent(answer);
		assertTrue(payScreen.get().isFinishing());
		return shadowOf(payScreen.get()).getResultIntent();
	}

	/** An order paid in cash, placed by the buyer beforehand (it earns points). */
	private static void placeCashOrder(int storeId, int goodsId, int count) {
		// Asks the server for the priced cart line of this store in community 1001, then orders it
		// with payment method 0 under a newly created order id. submitOrder must return 1000.
		StoreCartGoods goods = OrderApi.fetchServerCartGoods("1001",
				Arrays.asList(new BaseCartGoods(storeId, goodsId, count)), String.valueOf(storeId)).getStoreCartGoods().get(0);
		goods.setPayment_method(0);
		goods.setId(OrderApi.createOrder(storeId).getOrder_id());
		assertEquals(1000, OrderApi.submitOrder(goods, 0, false).getReturnCode());
	}

	/** Puts goods in the cart as the store page does. */
	private void put(int storeId, int goodsId, double price, int count) {
		// Only id and price are set on the goods, and count of them is added to storeId through
		// the singleton with an empty second argument.
		OrderGoods g = new OrderGoods();
		g.setId(goodsId);
		g.setPrice(price);
		cart.addOrder(storeId, "", g, count);
	}
}
