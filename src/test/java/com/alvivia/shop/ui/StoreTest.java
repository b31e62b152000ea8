/*
 * Exercises a store's page and the screens it leads to: goods tabs and paging, the cart footer and
 * tab badges, goods details and their page bridge, the owner page, search and barcode search,
 * voice orders, and lifecycle cases such as rotation, restore and location cleanup. Each test
 * starts from startAfresh in MEIHUA and opens a store through the local openStore, which keeps the
 * controller in storeController for later pause, resume and destroy calls. Checks poll with
 * waitUntil until a grid, footer or the server's cart reaches the expected state. Any change a
 * test makes to the server or to HttpUtil comes with a Runnable in undo, which tearDown runs
 * before cleanUp.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.MEIHUA;
import static com.alvivia.shop.ui.ScreenTestSupport.cleanUp;
import static com.alvivia.shop.ui.ScreenTestSupport.idle;
import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.startAfresh;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvivia.client.R;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.view.GoodsFragment;
import com.alvivia.util.FilePath;
import com.alvivia.util.HttpUtil;
import com.zxing.activity.CaptureActivity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import shopserver.TestGoods;

/** A store's goods, its cart footer, goods details, the store owner page and search (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Set by openStore and replaced by the restore test; tests drive the store's lifecycle through
	 * it.
	 */
	private ActivityController<ShopDetailActivity> storeController;
	/**
	 * Undo steps gathered during a test and run in tearDown, whether the test passed or failed.
	 */
	private final List<Runnable> undo = new ArrayList<Runnable>();
	private Application app;
	private SingletonCartDataManager cart;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts logged out, on a device of its own, in the MEIHUA community, with an
		// empty cart.
		cart = startAfresh(MEIHUA);
		cart.setSyncFlag(0);
	}

	@After
	public void tearDown() throws Exception {
		// Runs before cleanUp, so goods added to the server and a swapped servlet address are both
		// put back before the next test.
		for (Runnable r : undo) r.run();
		cleanUp();
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void storeShowsRecommendedAndCategoryTabsDetailsAndGoodsBySubCategoryAndPage() throws Exception {
		// Adds ten biscuits, named 饼干 1 to 饼干 10, to store 1's 0101 category, which holds two
		// goods without them; that makes twelve goods, more than one page.
		undo.add(TestGoods.addGoods(server(), 1, "0101", "饼干", 10, 1101));
		ShopDetailActivity a = openStore("1", "梅花便利店");
		// Four fragments back tabs 1 to 4; tab 0 is the search tab, so tab i shows fragment i-1.
		assertEquals(4, a.fragments.size());
		assertEquals("推荐", tabTitle(a, 1));
		assertEquals("食品饮料", tabTitle(a, 2));
		assertEquals("日用百货", tabTitle(a, 4));
		waitUntil("details", () -> a.findViewById(R.id.store_description_layout).getVisibility() == View.VISIBLE);
		assertEquals("小区门口的便利店，30分钟送达。", text(a, R.id.store_description));
		GoodsFragment recommended = a.fragments.get(0);
		waitUntil("recommended goods", () -> goodsNames(recommended).size() == 3);

		GoodsFragment food = a.fragments.get(1);
		waitUntil("food goods", () -> goodsNames(food).size() == 10);
		assertEquals("原味薯片 75g", goodsNames(food).get(0));
		ScrollView scroll = (ScrollView) food.getView().findViewById(R.id.store_scrollview);
		// A scroll ending at y 40 with clampedY set stands for reaching the bottom, which loads
		// the next page: 10 goods become 12.
		food.onOverScrolled(scroll, 0, 40, false, true); // the bottom reached: the next page
		waitUntil("second page", () -> goodsNames(food).size() == 12);
		assertEquals("饼干 10", goodsNames(food).get(11));
		// Binds a free local port and closes it, so requests sent to that port are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		String servlet = HttpUtil.BuyerServlet;
		// Puts the address back in tearDown even when the test fails before the line that restores
		// it.
		undo.add(() -> HttpUtil.BuyerServlet = servlet);
		HttpUtil.BuyerServlet = "http://127.0.0.1:" + closed.getLocalPort() + "/Alvivia/BuyerServlet";
		food.onOverScrolled(scroll, 0, 40, false, true); // the next page finds no server
		// A failed page load still hides the loading view, and the list keeps its 12 goods.
		waitUntil("no answer", () -> food.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
		HttpUtil.BuyerServlet = servlet;
		assertEquals(12, goodsNames(food).size());
		undo.add(TestGoods.addGoods(server(), 1, "0101", "薯条", 9, 1201));
		food.onOverScrolled(scroll, 0, 40, false, true);
		// With 9 more biscuits there are 21 goods, so a third page of ten holds only the 21st;
		// reaching 13 shows the page that failed was requested again rather than skipped.
		waitUntil("the next page", () -> goodsNames(food).size() == 13);

		Spinner sub = (Spinner) food.getView().findViewById(R.id.goods_spinnerCate);
		assertEquals(2, sub.getCount()); // 休闲零食, 酒水饮料
		sub.setSelection(1);
		waitUntil("drinks", () -> goodsNames(food).equals(Arrays.asList("矿泉水 550ml", "橙汁 1L")));
		// The tag image is shown on the 橙汁 1L row in this sub-category.
		assertEquals(View.VISIBLE, goodsRow(food, "橙汁 1L").findViewById(R.id.tag_image).getVisibility());
	}

	@Test
	public void addingGoodsUpdatesCountsBadgesFooterAndTheServerCart() throws Exception {
		ShopDetailActivity a = openStore("1", "梅花便利店");
		GoodsFragment food = a.fragments.get(1);
		// Store 1's food tab holds only its two base goods here, as no goods were added.
		waitUntil("food goods", () -> goodsNames(food).size() == 2);
		View chips = goodsRow(food, "原味薯片 75g");
		// The first tap on the default add control puts one in the cart; the plus control inside
		// the add layout then raises the count to two.
		chips.findViewById(R.id.ll_default_add_cart).performClick();
		assertEquals("1", text(chips, R.id.count_txt));
		chips.findViewById(R.id.add_layout_in_add_layout).performClick();
		assertEquals("2", text(chips, R.id.count_txt));
		// The footer updates after the cart change is handled, so it is polled rather than read at
		// once.
		waitUntil("footer", () -> text(a, R.id.count).equals("2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_store_shopcart).getVisibility());
		assertEquals("¥13", text(a, R.id.new_price)); // 2 x 6.5, without the delivery fee
		assertEquals("¥15", text(a, R.id.old_price)); // 2 x 7.5 before the discount
		// The minimum is 20, so 20 - 13 leaves ¥7 to go.
		assertEquals("还差¥7", text(a, R.id.address)); // the store delivers from 20
		// Tab 2 is the food tab, and its badge counts that category's goods in the cart.
		assertEquals("2", badge(a, 2));
		assertEquals("101x2", serverCart("1"));

		chips.findViewById(R.id.minus_layout).performClick();
		waitUntil("one less", () -> text(a, R.id.count).equals("1"));
		((ViewGroup) a.mIndicator.getChildAt(0)).getChildAt(4).performClick(); // 日用百货
		GoodsFragment daily = a.fragments.get(3);
		waitUntil("daily goods", () -> goodsNames(daily).size() == 2);
		goodsRow(daily, "洗洁精 1kg").findViewById(R.id.ll_default_add_cart).performClick();
		waitUntil("footer", () -> text(a, R.id.count).equals("2"));
		// One pack of chips at 6.5 plus the 洗洁精 at 12.9 gives ¥19.4, and 20 - 19.4 leaves ¥0.6.
		assertEquals("¥19.4", text(a, R.id.new_price));
		assertEquals("还差¥0.6", text(a, R.id.address));
		assertEquals("1", badge(a, 2));
		assertEquals("1", badge(a, 4));
		// Tab 3 has nothing in the cart, so its badge is hidden and badge returns an empty string.
		assertEquals("", badge(a, 3));
		goodsRow(daily, "抽纸 3包").findViewById(R.id.ll_default_add_cart).performClick();
		// Adding 抽纸 at 9.9 raises the total to ¥29.3, over the minimum, so the footer shows the
		// no-delivery-fee text.
		waitUntil("footer", () -> text(a, R.id.new_price).equals("¥29.3"));
		assertEquals(a.getString(R.string.nodelivery_fee1), text(a, R.id.address));
		assertEquals("2", badge(a, 4));
		assertEquals("101x1 108x1 110x1", serverCart("1"));
		GetServerCartGoodsResult none = new GetServerCartGoodsResult();
		none.setListStoreCartGoods(new ArrayList<StoreCartGoods>());
		// An answer whose list names no store's cart must leave the footer's total as it was.
		a.onQueryResult(1000, none, 1, null); // an answer that lists no store's cart
		assertEquals("¥29.3", text(a, R.id.new_price));

		a.findViewById(R.id.rl_store_shopcart).performClick();
		Intent cartIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(CartActivity.class.getName(), cartIntent.getComponent().getClassName());
		// The cart screen is opened with the store id as an int extra.
		assertEquals(1, cartIntent.getIntExtra("StoreId", 0));
	}

	@Test
	public void goodsDetailsPageLoadsWithTheCountAndItsBridgeChangesTheCart() throws Exception {
		ShopDetailActivity store = openStore("1", "梅花便利店");
		GoodsFragment food = store.fragments.get(1);
		waitUntil("food goods", () -> goodsNames(food).size() == 2);
		// Tapping the goods image opens its details, with the goods id and its current cart count
		// of 0.
		goodsRow(food, "原味薯片 75g").findViewById(R.id.image).performClick();
		Intent detailIntent = shadowOf(store).getNextStartedActivity();
		assertEquals(101, detailIntent.getIntExtra("Id", 0));
		assertEquals(0, detailIntent.getIntExtra("count", -1));

		GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
		WebView web = (WebView) d.findViewById(R.id.webview);
		waitUntil("page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(HttpUtil.GoodsDetail));
		// The page address carries the goods id and quantity, here 0, as the cart held none yet.
		assertTrue(url, url.contains("&sgid=101&quantity=0&showstorename=0"));

		// the page's + button, as goods_detail.jsp calls it
		GoodsDetailJsBridge bridge = (GoodsDetailJsBridge) shadowOf(web).getJavascriptInterface("goods_detail");
		bridge.updateCartCount(3);
		waitUntil("footer", () -> text(d, R.id.count).equals("3"));
		// A count set from the page reaches both the footer and the server's cart: 101x3.
		assertEquals("101x3", serverCart("1"));
		bridge.showGoods("102");
		waitUntil("other goods", () -> shadowOf(web).getLastLoadedUrl().contains("&sgid=102&"));
		bridge.showGoods("101");
		// Going back to goods 101 shows quantity=3 in the address, so the page is built from the
		// cart's current count.
		waitUntil("back to the first", () -> shadowOf(web).getLastLoadedUrl().contains("&sgid=101&quantity=3"));
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// A finished page load makes the activity call show_add_minus in the page, since the goods
		// are in the cart.
		assertEquals("javascript:show_add_minus()", shadowOf(web).getLastLoadedUrl()); // after setCartCount(3)
		assertEquals(View.GONE, d.findViewById(R.id.progress_view).getVisibility());
		bridge.hideSettlement(1);
		// The bridge's calls change views through the main looper, so it is run for 500 ms before
		// the footer is checked.
		idle(500);
		assertEquals(View.GONE, d.findViewById(R.id.storeCartFooterContainer).getVisibility());
		bridge.hideSettlement(0);
		idle(500);
		assertEquals(View.VISIBLE, d.findViewById(R.id.storeCartFooterContainer).getVisibility());
		d.findViewById(R.id.storeCartFooterContainer).performClick();
		assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		bridge.showStore("5", "鲜果园");
		Intent storeIntent = shadowOf(d).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), storeIntent.getComponent().getClassName());
		assertEquals("5", storeIntent.getStringExtra("Id"));

		d.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
		// The back key finishes the page and returns the count of 3 in the result intent.
		assertEquals(3, shadowOf(d).getResultIntent().getIntExtra("count", 0));
		shadowOf(store).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// Pausing and resuming makes the store reload its cart, after the result is passed to the
		// store by hand.
		storeController.pause().resume();
		waitUntil("count in the store", () -> text(goodsRow(food, "原味薯片 75g"), R.id.count_txt).equals("3"));
		waitUntil("store footer", () -> text(store, R.id.count).equals("3"));
	}

	@Test
	public void aStoreWithoutRecommendedGoodsTakesItsCartChangedOnAnotherPhone() throws Exception {
		// Store 4 gets two biscuits, named 饼干 1 and 饼干 2, in its one category, with ids from 4101.
		undo.add(TestGoods.addGoods(server(), 4, "0101", "饼干", 2, 4101));
		loginNewBuyer();
		ShopDetailActivity a = openStore("4", "街角小卖部");
		// Store 4 has a single category and no recommended goods, so only one fragment is built,
		// and it sits at index 0.
		assertEquals(1, a.fragments.size()); // one category and no recommended tab
		GoodsFragment food = a.fragments.get(0);
		waitUntil("goods", () -> goodsNames(food).size() == 2);
		goodsRow(food, "饼干 1").findViewById(R.id.ll_default_add_cart).performClick();
		// Waits both for the server cart and for the store to finish loading, so the next change
		// does not race a sync still running.
		waitUntil("synced", () -> serverCart("4").equals("4101x1") && !a.isLoadingData());
		// the same buyer adds the other biscuits on another phone, then comes back to this one
		OrderApi.fetchServerCartGoods(MEIHUA.getCode(), Arrays.asList(new BaseCartGoods(4, 4102, 1)), "4");
		storeController.pause().resume();
		waitUntil("footer", () -> text(a, R.id.count).equals("2"));
		// Resuming takes in the server's cart, so the second biscuit's row shows the count set on
		// the other phone.
		assertEquals("1", text(goodsRow(food, "饼干 2"), R.id.count_txt));
	}

	@Test
	public void storeNameOpensTheOwnerPageOfThatStore() throws Exception {
		ShopDetailActivity store = openStore("1", "梅花便利店");
		store.findViewById(R.id.store_name).performClick();
		Intent intent = shadowOf(store).getNextStartedActivity();
		assertEquals(ShopOwnerInfoActivity.class.getName(), intent.getComponent().getClassName());

		ShopOwnerInfoActivity owner = Robolectric.buildActivity(ShopOwnerInfoActivity.class, intent).setup().get();
		WebView web = (WebView) owner.findViewById(R.id.webView);
		// Robolectric's WebView only records the address it is given, so the page is fetched below
		// through a plain URL to check its content.
		String url = shadowOf(web).getLastLoadedUrl();
		// The owner page is addressed by store id and the device's buyer uuid.
		assertEquals(HttpUtil.staticHost + "Alvivia/store_detail.jsp?store_id=1&uuid="
				+ UserManager.getCurrentBuyer().getUuid(), url);
		// The progress view stays visible until the page reports it has finished loading.
		assertEquals(View.VISIBLE, owner.findViewById(R.id.progress).getVisibility());
		String page = new String(readAll(new URL(url).openStream()), "UTF-8");
		assertTrue(page.contains("梅花便利店") && page.contains("021-60000001"));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, owner.findViewById(R.id.progress).getVisibility());
		owner.findViewById(R.id.back_btn).performClick();
		assertTrue(owner.isFinishing());
	}

	@Test
	public void searchInAStoreKeepsTheHistoryAndShowsTheResults() {
		ShopDetailActivity store = openStore("1", "梅花便利店");
		((ViewGroup) store.mIndicator.getChildAt(0)).getChildAt(0).performClick(); // the search tab
		Intent historyIntent = shadowOf(store).getNextStartedActivity();
		SearchHistoryActivity h = Robolectric.buildActivity(SearchHistoryActivity.class, historyIntent).setup().get();
		assertEquals("梅花便利店", text(h, R.id.tv_title));
		EditText input = (EditText) h.findViewById(R.id.editTextSearch);
		input.setText("  ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A keyword of only spaces starts no search.
		assertNull(shadowOf(h).getNextStartedActivity()); // an empty keyword is refused
		input.setText("水");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent resultIntent = shadowOf(h).getNextStartedActivity();
		assertEquals("水", resultIntent.getStringExtra("keyword"));

		SearchGoodsResultActivity r = Robolectric.buildActivity(SearchGoodsResultActivity.class, resultIntent).setup().get();
		waitUntil("results", () -> text(r, R.id.keywordText).endsWith("条结果"));
		// The header quotes the keyword and counts the results; only 矿泉水 550ml in store 1 matches
		// "水".
		assertEquals("\"水\"  1条结果", text(r, R.id.keywordText));
		assertEquals(Arrays.asList("矿泉水 550ml"), resultNames(r));
		r.findViewById(R.id.editTextSearch).performClick(); // the search bar goes back
		assertTrue(r.isFinishing());

		// back on the search page the saved keyword is suggested, and the footer clears them
		input.setText("");
		ListView history = (ListView) h.findViewById(R.id.historyList);
		assertEquals(Arrays.asList("水"), listed(history));
		input.setText("x");
		// Typing "x" filters the history, and no saved keyword matches it.
		assertEquals(0, listed(history).size());
		input.setText("");
		assertEquals(1, history.getFooterViewsCount());
		h.footerView.performClick(); // clear the history
		// The input is cleared again so the list rebuilds after the history is cleared.
		input.setText("");
		assertEquals(0, listed(history).size());
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(h.isFinishing());
		// Home closes the store page as well, not only the search screen.
		h.findViewById(R.id.btn_home).performClick(); // home closes the store too
		assertTrue(store.isFinishing());
	}

	@Test
	public void scannedBarcodesAreSearchedInTheStore() {
		Intent intent = new Intent(app, SearchHistoryActivity.class);
		intent.putExtra("StoreName", "梅花便利店");
		intent.putExtra("Id", "1");
		SearchHistoryActivity h = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
		h.findViewById(R.id.btn_scan).performClick();
		Intent scan = shadowOf(h).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result is passed back as if the capture screen had read this barcode, and the
		// search is then marked as a barcode search.
		shadowOf(h).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6920000000039"));
		Intent resultIntent = shadowOf(h).getNextStartedActivity();
		assertTrue(resultIntent.getBooleanExtra("isBarCode", false));

		SearchGoodsResultActivity r = Robolectric.buildActivity(SearchGoodsResultActivity.class, resultIntent).setup().get();
		waitUntil("results", () -> resultNames(r).size() == 1);
		assertEquals("矿泉水 550ml", resultNames(r).get(0));
		// scanning again from the results searches there
		r.findViewById(R.id.btn_scan).performClick();
		Intent rescan = shadowOf(r).getNextStartedActivity();
		shadowOf(r).receiveResult(rescan, Activity.RESULT_OK, new Intent().putExtra("result", "6920000000015"));
		// A barcode scanned on the results screen replaces its results without opening a new
		// screen.
		waitUntil("new results", () -> resultNames(r).equals(Arrays.asList("原味薯片 75g")));
	}

	@Test
	public void voiceOrderWithoutAnAddressAsksForOneAndTheButtonHidesWhereNotOffered() throws Exception {
		loginNewBuyer();
		ShopDetailActivity a = openStore("1", "梅花便利店");
		a.findViewById(R.id.store_voice).performClick();
		View overlay = a.findViewById(R.id.recording_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// three seconds spoken, then a tap ends the recording
		String recording = FilePath.getInstance().getTempAudioFilePath(a);
		// Gives the temp recording file a three-second length, so the recording counts as long
		// enough to send.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Real time passes while recording, since the recorder's elapsed time is not tied to the
		// looper clock.
		Thread.sleep(300);
		overlay.performClick();
		idle(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_voice_send).performClick();
		// Sending without a saved address asks for one through the address editor, started for a
		// result with request code 2.
		IntentForResult address = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditAddressActivity.class.getName(), address.intent.getComponent().getClassName());
		assertEquals(2, address.requestCode);

		// strBoolean false opens a store that takes no voice orders, so its voice button is
		// hidden.
		Intent intent = new Intent(app, ShopDetailActivity.class).putExtra("Id", "2").putExtra("strBoolean", false);
		ShopDetailActivity noVoice = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		assertEquals(View.GONE, noVoice.findViewById(R.id.store_voice).getVisibility());
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void serverCorrectsANewUserQuantityAndAnExpiredLoginLeadsToLogin() throws Exception {
		ShopDetailActivity a = openStore("1", "梅花便利店");
		GoodsFragment recommended = a.fragments.get(0);
		waitUntil("recommended goods", () -> goodsNames(recommended).size() == 3);
		// Goods 107 in the recommended tab is limited to new users.
		View eggs = goodsRow(recommended, "新鲜鸡蛋 10枚（新人特价）");
		eggs.findViewById(R.id.ll_default_add_cart).performClick();
		eggs.findViewById(R.id.add_layout_in_add_layout).performClick();
		// The second add goes to the server, which refuses it, shows its reason as a toast and
		// leaves the quantity at 1 both in the cart and on the server.
		waitUntil("correction", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该商品仅限新用户购买", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cart.getCountForSpecialGoods(1, 107));
		assertEquals("107x1", serverCart("1"));

		loginNewBuyer();
		// An unknown token makes the cart reload on resume fail, which sends the buyer to login.
		UserManager.getCurrentBuyer().setToken("expired");
		storeController.pause().resume();
		waitUntil("login", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen is opened with strBoolean set to false.
		assertFalse(intent.getBooleanExtra("strBoolean", true));
	}

	@Test
	public void turningThePhoneKeepsTheStorePage() {
		ShopDetailActivity a = openStore("1", "梅花便利店");
		RuntimeEnvironment.setQualifiers("+land");
		storeController.configurationChange();
		// assertSame shows the rotation kept the same activity instance instead of recreating the
		// page.
		assertSame(a, storeController.get());
	}

	@Test
	public void aStorePageClosedBeforeTheFirstFixLeavesNoLocationRequest() {
		// Marks location as not yet known, so opening the store requests location updates.
		cart.setFLocationInited(false);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		openStore("1", "梅花便利店");
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		storeController.pause().stop().destroy();
		// Destroying the page before any fix has arrived still removes its location listener.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aStorePageRestoredAfterItsProcessWasStoppedShowsItsGoods() {
		ShopDetailActivity a = openStore("1", "梅花便利店");
		waitUntil("food goods", () -> goodsNames(a.fragments.get(1)).size() == 2);
		Bundle saved = new Bundle();
		// Saves state and destroys the page, as when the system stops the process.
		storeController.saveInstanceState(saved).pause().stop().destroy();

		storeController = Robolectric.buildActivity(ShopDetailActivity.class, a.getIntent()).setup(saved);
		ShopDetailActivity restored = storeController.get();
		waitUntil("tabs and the store's cart", () -> restored.mIndicator != null && restored.dataLoaded);
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
		// position, so the restored fragment at position 1 is found by that tag.
		GoodsFragment food = (GoodsFragment) restored.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		assertEquals("食品饮料", food.getCategory().getName());
		// The restored fragment keeps its category and loads that category's goods again.
		waitUntil("food goods", () -> goodsNames(food).size() == 2);
	}

	@Test
	public void communitySearchPagesTenAtATime() {
		// Type 1 searches the whole community, not one store.
		Intent intent = new Intent(app, SearchHistoryActivity.class).putExtra("Type", 1); // as home opens it
		SearchHistoryActivity h = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
		((EditText) h.findViewById(R.id.editTextSearch)).setText("g");
		h.findViewById(R.id.btn_more).performClick();
		Intent resultIntent = shadowOf(h).getNextStartedActivity();
		assertEquals(1, resultIntent.getIntExtra("Type", 0));
		SearchGoodsResultActivity r = Robolectric.buildActivity(SearchGoodsResultActivity.class, resultIntent).setup().get();
		waitUntil("first page", () -> resultNames(r).size() == 10);
		// "g" matches 12 goods, and the first page shows 10 of them.
		assertEquals("\"g\"  12条结果", text(r, R.id.keywordText));
		ScrollView scroll = (ScrollView) r.findViewById(R.id.overscroll_view);
		// An overscroll at y 0 is the top of the list, so it loads nothing.
		r.onOverScrolled(scroll, 0, 0, false, true); // at the top: no page
		r.onOverScrolled(scroll, 0, 40, false, true);
		waitUntil("second page", () -> resultNames(r).size() == 12);
		r.onOverScrolled(scroll, 0, 40, false, true);
		// A further bottom overscroll after all 12 are shown adds nothing, and the empty text
		// stays hidden.
		idle(300);
		assertEquals(12, resultNames(r).size());
		assertEquals(View.GONE, r.findViewById(R.id.emptyText).getVisibility());
	}

	// ---- helpers -------------------------------------------------------------------------------

	private ShopDetailActivity openStore(String id, String name) {
		// Keeps the controller so tests can later pause, resume, rotate or destroy this store
		// page.
		storeController = ScreenTestSupport.openStore(id, name);
		return storeController.get();
	}

	private static String tabTitle(ShopDetailActivity a, int tab) {
		ViewGroup tabs = (ViewGroup) a.mIndicator.getChildAt(0);
		return text(tabs.getChildAt(tab), R.id.indicator_tab_title);
	}

	private static List<String> goodsNames(GoodsFragment f) {
		List<String> names = new ArrayList<String>();
		// Returns an empty list until the fragment has a view and a visible grid with an adapter,
		// so waitUntil can poll before loading is done.
		if (f.getView() == null) return names;
		GridView grid = (GridView) f.getView().findViewById(R.id.store_goods_gridview);
		if (grid.getAdapter() == null || grid.getVisibility() != View.VISIBLE) return names;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds each row from the adapter, so goods not yet laid out in the grid are counted
			// too.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.title));
		}
		return names;
	}

	private static List<String> resultNames(SearchGoodsResultActivity r) {
		List<String> names = new ArrayList<String>();
		GridView grid = (GridView) r.findViewById(R.id.searchResultGridView);
		if (grid.getAdapter() == null) return names;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.title));
		}
		return names;
	}

	private static List<String> listed(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Reads whatever the list's adapter holds, skipping entries with no item.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) texts.add(adapter.getItem(i).toString());
		}
		return texts;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			// Reads the whole stream, then closes it whether or not the read succeeded.
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static View goodsRow(GoodsFragment f, String name) {
		GridView grid = (GridView) f.getView().findViewById(R.id.store_goods_gridview);
		// Prefers a row already laid out in the grid, so a click changes the row the screen shows;
		// only then builds one from the adapter.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (text(grid.getChildAt(i), R.id.title).equals(name)) return grid.getChildAt(i);
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (text(row, R.id.title).equals(name)) return row;
		}
		// Fails the test when no row carries the given title.
		throw new AssertionError("no goods " + name);
	}

	private static String badge(ShopDetailActivity a, int tab) {
		View badge = ((ViewGroup) a.mIndicator.getChildAt(0)).getChildAt(tab).findViewById(R.id.indicator_tab_badge);
		// A hidden badge reads as an empty string, so "no goods in this tab" compares as "".
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/** What the server holds in this device's cart of the store, as "goodsxquantity" lines. */
	private static String serverCart(String storeId) {
		StringBuilder sb = new StringBuilder();
		for (OrderGoods g : ScreenTestSupport.serverCart(Integer.parseInt(storeId))) {
			// Joins goods id and quantity with single spaces, for example "101x1 108x1 110x1", in
			// the order the server lists them.
			sb.append(sb.length() > 0 ? " " : "").append(g.getId()).append('x').append(g.getQuantity());
		}
		return sb.toString();
	}
}
