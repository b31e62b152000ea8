/*
 * Checks the user tab's order lists against the server helper. Orders are placed through the real
 * OrderApi and AddressManager calls, then TabUserActivity is opened at a tab. Its three
 * OrderFragments are read: 0 holds unpaid orders, 1 in-progress ones, 2 finished ones. Rows are
 * rebuilt from each list's adapter and read by view id, and the server's copy is fetched through
 * serverOrder. The rule tests build OrderListAdapter alone, feeding it Gson-made orders grouped
 * into MonthOrders. Each test starts from startAfresh(MEIHUA) and ends with cleanUp.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.MEIHUA;
import static com.alvivia.shop.ui.ScreenTestSupport.cleanUp;
import static com.alvivia.shop.ui.ScreenTestSupport.idle;
import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.shown;
import static com.alvivia.shop.ui.ScreenTestSupport.startAfresh;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.alvivia.client.R;
import com.alvivia.client.wxapi.WXPayEntryActivity;
import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.MonthOrders;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.ui.adapter.OrderListAdapter;
import com.alvivia.shop.ui.view.OrderFragment;
import com.google.gson.Gson;
import com.alvivia.util.FilePath;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The order lists of the user tab and each order's action (issue 10's job 4) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	/**
	 * Ten state filters sent as the first argument of queryOrders, so serverOrder finds an order
	 * in any of these states.
	 */
	private static final String ALL = "[{\"state\":100,},{\"state\":101,},{\"state\":102,},{\"state\":103,},"
			+ "{\"state\":104,},{\"state\":105,},{\"state\":106,},{\"state\":2011,},{\"state\":2012,},{\"state\":202,}]";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		startAfresh(MEIHUA);
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void theTabsListTheOrdersByStateInMonthSectionsWithBadges() {
		loginNewBuyer();
		// Payment method 0 puts the order in the in-progress tab (1); method 2 below leaves it
		// unpaid (tab 0).
		placeOrder(2, 205, 1, 0); // 联华超市, cash: in progress
		placeOrder(1, 105, 1, 2); // 梅花便利店, online: unpaid
		TabUserActivity tab = openTab(1);
		OrderFragment inProgress = fragment(tab, 1);
		// A count of 2 is one month header plus one order; the header's title is also waited for,
		// since the list can be counted before it has text.
		waitUntil("month counted", () -> list(inProgress).getCount() == 2 && !text(row(inProgress, 0), R.id.tv_lv_month_item_title).isEmpty());

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added to match the month number in the header,
		// followed by the count of orders in that month.
		assertEquals((now.get(Calendar.MONTH) + 1) + "月 共1单", text(row(inProgress, 0), R.id.tv_lv_month_item_title));
		View order = row(inProgress, 1);
		assertEquals("联华超市", text(order, R.id.tv_item_store_order_store_name));
		assertEquals("待收单", text(order, R.id.tv_item_store_order_flow_item_desc));
		assertEquals("货到付款", text(order, R.id.tv_item_store_order_payment_detail));
		assertEquals("￥29.9", text(order, R.id.tv_item_store_order_total_price));
		assertEquals("梅花苑 ", text(order, R.id.tv_item_store_order_address)); // no address needed there
		assertEquals("取消", text(order, R.id.btn_item_store_order_action));
		// One goods line was ordered, so the order row holds exactly one goods child view.
		assertEquals(1, ((ViewGroup) order.findViewById(R.id.ll_item_store_order_container)).getChildCount());
		assertEquals("联华超市", ((OrderSummary) list(inProgress).getAdapter().getItem(1)).getStore_name());

		OrderFragment unpaid = fragment(tab, 0);
		waitUntil("unpaid list", () -> list(unpaid).getCount() == 2);
		assertEquals("待支付", text(row(unpaid, 1), R.id.tv_item_store_order_flow_item_desc));
		assertEquals("支付", text(row(unpaid, 1), R.id.btn_item_store_order_action));
		// Each tab's badge counts its own orders: one unpaid, one in progress, and none for the
		// finished tab, whose badge is hidden.
		waitUntil("badges", () -> "1".equals(badge(tab, 0)) && "1".equals(badge(tab, 1)));
		assertEquals(null, badge(tab, 2));
	}

	@Test
	public void theBadgesKeepCountingForTheNextBuyerLoggedInOnTheSameTab() {
		loginNewBuyer();
		placeOrder(2, 205, 1, 0);
		// The controller is kept so the same tab instance can be paused and resumed around the
		// logout and the second login.
		ActivityController<TabUserActivity> controller = Robolectric.buildActivity(TabUserActivity.class).setup();
		TabUserActivity tab = controller.get();
		waitUntil("order tabs", () -> tab.orderFragments.size() == 3);
		waitUntil("first buyer's badge", () -> "1".equals(badge(tab, 1)));

		// 设置 → 退出登录 → 确定, then the login screen
		controller.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		// The logout needs its confirmation dialog accepted before the settings screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		waitUntil("logged out", settings::isFinishing);
		loginNewBuyer();
		placeOrder(2, 205, 1, 0);
		placeOrder(2, 204, 1, 0);
		controller.resume();
		idle(300);
		// The second buyer's two orders give a badge of 2, not 3, so the first buyer's order is no
		// longer counted after the switch.
		waitUntil("second buyer's badge", () -> "2".equals(badge(tab, 1)));

		controller.pause();
		placeOrder(2, 205, 1, 0);
		controller.resume();
		// An order placed while the tab is paused is counted after resume: 2 plus 1 gives 3.
		waitUntil("the new order counted", () -> "3".equals(badge(tab, 1)));
	}

	@Test
	public void cancellingAnOrderTakesItOffTheListAndTheServerHoldsItCancelled() {
		loginNewBuyer();
		// Two of goods 204 with payment method 0, so the order sits in the in-progress tab with a
		// cancel action.
		String id = placeOrder(2, 204, 2, 0);
		TabUserActivity tab = openTab(1);
		OrderFragment inProgress = fragment(tab, 1);
		waitUntil("list", () -> list(inProgress).getCount() == 2);

		View order = row(inProgress, 1);
		order.findViewById(R.id.btn_item_store_order_action).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(tab.getString(R.string.edit_order), shown(ask.findViewById(R.id.dialog_content_id)));
		ask.findViewById(R.id.dialog_edit).performClick();
		// The count drops to 0, not 1: once its only order is gone the month header goes too.
		waitUntil("cancelled", () -> list(inProgress).getCount() == 0);
		// The row built before the cancel now shows the cancelled label, so the click updates that
		// row view itself.
		assertEquals("已取消", text(order, R.id.tv_item_store_order_flow_item_desc));
		assertEquals("没有待完成订单", text(inProgress.getView(), R.id.user_account_info));
		// 105 is the state the label table in eachOrderStateHasItsLabelAndOnlyOpenOnesHaveAnAction
		// maps to the cancelled label.
		assertEquals(105, serverOrder(id).getFlow_item_id());
	}

	@Test
	public void ratingADeliveredOrderMarksItRatedHereAndOnTheServer() {
		loginNewBuyer();
		String id = placeOrder(2, 204, 1, 0);
		// State 103 is the to-rate state, which moves the order to the finished tab (2).
		server().setOrderState(id, 103);
		TabUserActivity tab = openTab(2);
		OrderFragment done = fragment(tab, 2);
		waitUntil("list", () -> list(done).getCount() == 2);
		assertEquals("待评价", text(row(done, 1), R.id.tv_item_store_order_flow_item_desc));

		View order = row(done, 1);
		order.findViewById(R.id.btn_item_store_order_action).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_panel_get).performClick(); // good
		waitUntil("rated", () -> "已评价".equals(text(order, R.id.tv_item_store_order_flow_item_desc)));
		assertEquals(View.GONE, order.findViewById(R.id.btn_item_store_order_action).getVisibility());
		OrderSummary held = serverOrder(id);
		assertEquals(104, held.getFlow_item_id());
		// After the good rating the server holds state 104 with rec_flag 1, and the row's action
		// button is gone.
		assertEquals(1, held.getRec_flag());
	}

	@Test
	public void payingAnUnpaidOrderFromItsRowStaysUnpaidUntilAlipayAnswersPaid() {
		loginNewBuyer();
		String id = placeOrder(1, 105, 1, 3);
		TabUserActivity tab = openTab(0);
		OrderFragment unpaid = fragment(tab, 0);
		waitUntil("list", () -> list(unpaid).getCount() == 2);
		waitUntil("badge", () -> "1".equals(badge(tab, 0)));

		// The first pass leaves the order unpaid and the list keeps its 2 rows; the second pass
		// pays, and the list empties.
		for (boolean paid : new boolean[] { false, true }) {
			row(unpaid, 1).findViewById(R.id.btn_item_store_order_action).performClick();
			Dialog choose = ShadowDialog.getLatestDialog();
			assertEquals("梅花便利店", shown(choose.findViewById(R.id.order_payment_warning_text)));
			choose.findViewById(R.id.order_payment_button_alipay).performClick();
			IntentForResult pay = shadowOf(tab).getNextStartedActivityForResult();
			assertEquals(2, pay.intent.getIntExtra("Type", 0));
			// Without this call the payment screen finishes with 9999; with it, 1000.
			if (paid) AliPay.answerNextPaid();
			WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
			waitUntil("paying", () -> payScreen.isFinishing());
			assertEquals(paid ? 1000 : 9999, shadowOf(payScreen).getResultCode());
			// The server state is set before the result reaches the tab, so whatever the tab
			// reloads on that result already sees the order paid.
			if (paid) server().setOrderState(id, 2012); // Alipay tells the shop's server too
			// Hands the payment screen's code and intent back to the tab as the answer to its
			// startActivityForResult.
			shadowOf(tab).receiveResult(pay.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
			assertEquals(paid ? 0 : 2, list(unpaid).getCount());
		}
		waitUntil("badge gone", () -> badge(tab, 0) == null);
	}

	@Test
	public void aVoiceOrderShowsItsRecordingWhichPlaysOnATapAndAgainOnceItHasEnded() throws Exception {
		loginNewBuyer();
		int address = AddressManager.saveAddress(MEIHUA, "梅花苑7号楼").getAddress().getId();
		// Four known bytes are uploaded so the downloaded copy can be compared byte for byte.
		File audio = File.createTempFile("voice", ".mp3");
		Files.write(audio.toPath(), new byte[] { 1, 2, 3, 4 });
		String id = OrderApi.createOrder(6).getOrder_id();
		// The 7 passed here is the duration the row shows as 7''.
		assertEquals(1000, OrderApi.submitVoiceOrder(6, address, id, ".mp3", 7, audio).getReturnCode());
		TabUserActivity tab = openTab(1);
		OrderFragment inProgress = fragment(tab, 1);
		waitUntil("list", () -> list(inProgress).getCount() == 2);

		View order = row(inProgress, 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_item_store_order_audio).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.ll_item_store_order_container).getVisibility());
		assertEquals("7''", text(order, R.id.tv_item_audio_duration));
		String downloaded = FilePath.getInstance().getTempAudioFilePathForUrl(tab, serverOrder(id).getAudio());
		assertTrue(Arrays.equals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(downloaded).toPath())));

		// The shadow player needs media info for this data source to play it; 7000 ms sets when
		// playback ends.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(downloaded), new ShadowMediaPlayer.MediaInfo(7000, 0));
		order.findViewById(R.id.ll_item_store_order_audio).performClick();
		ImageView icon = (ImageView) order.findViewById(R.id.iv_item_store_order_audio);
		assertEquals(R.drawable.anim_lcicon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Idling 8000 ms passes the 7000 ms end, so completion swaps the icon back to yuyin_fly;
		// another tap starts the animation again.
		idle(8000); // the 7 s recording plays to its end
		assertEquals(R.drawable.yuyin_fly, shadowOf(icon.getDrawable()).getCreatedFromResId());
		order.findViewById(R.id.ll_item_store_order_audio).performClick();
		assertEquals(R.drawable.anim_lcicon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void aFullPageOfOrdersIsFollowedByTheNextOneAtTheEndOfTheList() {
		loginNewBuyer();
		// 21 orders are one more than the first page holds, as the count of 21 below shows: 20
		// orders plus the header.
		for (int i = 0; i < 21; i++) {
			placeOrder(2, 202, 1, 0);
		}
		TabUserActivity tab = openTab(1);
		OrderFragment inProgress = fragment(tab, 1);
		// The header still reports all 21 orders of the month even though only 20 are listed.
		waitUntil("first page", () -> list(inProgress).getCount() == 21 && !text(row(inProgress, 0), R.id.tv_lv_month_item_title).isEmpty());
		assertTrue(text(row(inProgress, 0), R.id.tv_lv_month_item_title).endsWith("共21单"));

		ListView list = list(inProgress);
		// Selecting the last row and then reporting an idle scroll state is what asks the list for
		// its next page.
		list.setSelection(20);
		waitUntil("scrolled", () -> list.getLastVisiblePosition() == 20);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the 21st order: 22 rows.
		waitUntil("second page", () -> list.getCount() == 22);

		list.setSelection(21);
		waitUntil("scrolled", () -> list.getLastVisiblePosition() == 21);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The third page brings no orders and hides the progress view.
		waitUntil("a page with no more orders", () -> inProgress.getView().findViewById(R.id.user_progress).getVisibility() == View.GONE);
		// After an empty page, another idle scroll still fetches, so a newly placed order is
		// loaded: 23 rows.
		placeOrder(2, 202, 1, 0);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil("the new order's page", () -> list.getCount() == 23);
	}

	@Test
	public void aMonthWhoseOrdersAreAllGoneTakesNoRowsAndTheNextMonthShowsAllItsOrders() {
		// A first month with no orders and a second with two give header, order, order: 3 rows,
		// the empty month adding none.
		OrderListAdapter adapter = new OrderListAdapter(app, null);
		// this month's one order was cancelled
		adapter.setMonthOrders(Arrays.asList(month(), month(order("联华超市", 101), order("梅花便利店", 101))));
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.isSectionHeader(0));
		assertEquals("联华超市", text(adapter.getView(1, null, null), R.id.tv_item_store_order_store_name));
		assertEquals("梅花便利店", text(adapter.getView(2, null, null), R.id.tv_item_store_order_store_name));
	}

	@Test
	public void aRowThatOfferedCancellingOffersRatingWhenDrawnAgainForAnOrderToRate() {
		OrderListAdapter adapter = new OrderListAdapter(app, null);
		adapter.setMonthOrders(Arrays.asList(month(order("联华超市", 101), order("梅花便利店", 103))));
		View row = adapter.getView(1, null, null);
		assertAction(new String[] { "待收单", "取消" }, row);
		// The row built for state 101 is handed back as convertView for the state 103 order, and
		// its label and action must follow the new order.
		assertAction(new String[] { "待评价", "评价" }, adapter.getView(2, row, null));
	}

	@Test
	public void eachOrderStateHasItsLabelAndOnlyOpenOnesHaveAnAction() {
		loginNewBuyer();
		int[] states = { 101, 102, 2012, 202, 100, 103, 104, 105, 106 };
		for (int state : states) {
			server().setOrderState(placeOrder(2, 204, 1, 0), state);
		}
		TabUserActivity tab = openTab(2);
		OrderFragment done = fragment(tab, 2);
		// Of the nine states, 100, 103, 104, 105 and 106 land here: five orders plus a header make
		// 6.
		waitUntil("done", () -> list(done).getCount() == 6);
		String[][] expected = { { "待收单", "取消" }, { "已收单", "取消" }, { "已支付", null }, { "支付已收", null },
				{ "无效", null }, { "待评价", "评价" }, { "已评价", null }, { "已取消", null }, { "已拒绝", null } };
		// newest first: the rows after the month header run backwards through the states
		for (int i = 4; i < states.length; i++) {
			// For i = 8 (state 106, placed last) this reads row 1; for i = 4 (state 100) row 5.
			assertAction(expected[i], row(done, 9 - i));
		}
		((ViewPager) tab.findViewById(R.id.order_pager)).setCurrentItem(1);
		OrderFragment inProgress = fragment(tab, 1);
		// States 101, 102, 2012 and 202 give four orders plus the header: 5 rows; i = 0 (101) is
		// read at row 4.
		waitUntil("in progress", () -> list(inProgress).getCount() == 5);
		for (int i = 0; i < 4; i++) {
			assertAction(expected[i], row(inProgress, 4 - i));
		}
	}

	/**
	 * A null action means the button must be hidden; otherwise it must be visible with that exact
	 * text.
	 */
	private static void assertAction(String[] labelAndAction, View row) {
		assertEquals(labelAndAction[0], text(row, R.id.tv_item_store_order_flow_item_desc));
		TextView action = (TextView) row.findViewById(R.id.btn_item_store_order_action);
		assertEquals(labelAndAction[1] == null ? View.GONE : View.VISIBLE, action.getVisibility());
		if (labelAndAction[1] != null) assertEquals(labelAndAction[1], action.getText().toString());
	}

	// ---- helpers -------------------------------------------------------------------------------

	private TabUserActivity openTab(int index) {
		// DefaultIndex picks the tab first shown; the method then waits until all three order
		// fragments exist.
		Intent i = new Intent(app, TabUserActivity.class);
		i.putExtra("DefaultIndex", index);
		i.putExtra("strBoolean", false);
		TabUserActivity tab = Robolectric.buildActivity(TabUserActivity.class, i).setup().get();
		waitUntil("order tabs", () -> tab.orderFragments.size() == 3);
		return tab;
	}

	/**
	 * Waits for the fragment's view, since list and row read through getView().
	 */
	private static OrderFragment fragment(TabUserActivity tab, int index) {
		OrderFragment f = tab.orderFragments.get(index);
		waitUntil("tab " + index, () -> f.getView() != null);
		return f;
	}

	private static ListView list(OrderFragment f) {
		return (ListView) f.getView().findViewById(android.R.id.list);
	}

	/** The list's row at position, as the list shows it. */
	private static View row(OrderFragment f, int position) {
		// Builds a fresh row from the adapter with the list as parent rather than taking an
		// on-screen child, so positions out of view can be read too.
		ListAdapter adapter = list(f).getAdapter();
		return adapter.getView(position, null, list(f));
	}

	/** The badge of the tab, null when it has none. */
	private static String badge(TabUserActivity tab, int index) {
		// The indicator's first child holds one view per tab, in tab order, each carrying its own
		// badge.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabPageIndicator)).getChildAt(0);
		TextView badge = (TextView) tabs.getChildAt(index).findViewById(R.id.indicator_tab_badge);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	/** The order as the server lists it. */
	private static OrderSummary serverOrder(String id) {
		// A wide date range and up to 100 orders from offset 0; an id not found fails the test
		// with AssertionError.
		List<OrderSummary> orders = OrderApi.queryOrders(ALL, "2014-02-01", "2099-12-31", 0, 100).getOrders();
		for (OrderSummary o : orders) {
			if (o.getId().equals(id)) return o;
		}
		throw new AssertionError("no order " + id);
	}

	/** An order in the state as the server lists it, placed at a store on 3 November 2026. */
	private static OrderSummary order(String store, int state) {
		// The store name doubles as the id, and the goods list is empty, so each row has no goods
		// lines.
		return new Gson().fromJson("{\"id\":\"" + store + "\",\"store_name\":\"" + store + "\",\"flow_item_id\":" + state
				+ ",\"create_time\":\"2026-11-03 10:00:00\",\"goods\":[]}", OrderSummary.class);
	}

	private static MonthOrders month(OrderSummary... orders) {
		MonthOrders m = new MonthOrders();
		// The list is copied into an ArrayList, so the adapter gets a list it can change.
		m.list = new ArrayList<OrderSummary>(Arrays.asList(orders));
		return m;
	}

	/** An order the buyer placed beforehand through the app's calls (1503, 1302, 1303); returns its id. */
	private static String placeOrder(int storeId, int goodsId, int count, int paymentMethod) {
		// Prices the single goods line through the server's cart call and takes the first store's
		// cart.
		StoreCartGoods goods = OrderApi.fetchServerCartGoods("1001",
				Arrays.asList(new BaseCartGoods(storeId, goodsId, count)), String.valueOf(storeId)).getStoreCartGoods().get(0);
		goods.setPayment_method(paymentMethod);
		goods.setId(OrderApi.createOrder(storeId).getOrder_id());
		// A delivery address is saved only when the cart asks for one; otherwise 0 is passed as
		// the address id.
		int address = goods.getAddressRequired() ? AddressManager.saveAddress(MEIHUA, "梅花苑9号楼").getAddress().getId() : 0;
		assertNotNull(OrderApi.submitOrder(goods, address, false));
		return goods.getId();
	}
}
