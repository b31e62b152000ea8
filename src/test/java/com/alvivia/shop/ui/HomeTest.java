/*
 * Tests the start and home screens on the test server. It covers the splash leading to the home,
 * the update dialog and its download, and community choice by location. It also covers the
 * community panel with pinyin search, banners, shop types, store rows with goods and cart counts,
 * calling a store, web-page banners, the orders button, the empty view and paging. setUp resets
 * shared state with no community and clears the location flag. tearDown runs each registered undo
 * step before cleanUp, so changes made to the test catalogue do not carry into later tests. Most
 * tests first store a community in the prefs with saveCommunity, and then read the home's stores
 * back through storeNames and storeRow.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivia.client.AlviViaApplication;
import com.alvivia.client.R;
import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.SaveOrderResult;
import com.alvivia.shop.ui.view.HorizontalListView;
import com.alvivia.shop.util.PrefsUtil;

import java.io.File;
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
import org.robolectric.shadows.ShadowDialog;

import shopserver.TestCatalogue;

/** The start and home screens (issue 7's jobs) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The Application, used for the launch intent, system services and permissions.
	 */
	private Application app;
	/**
	 * Steps that reverse catalogue changes returned by offerVersion and addCommunityWithStores.
	 * tearDown runs them in the order they were added.
	 */
	private final List<Runnable> undo = new ArrayList<Runnable>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// startAfresh(null) leaves no community set, and setFLocationInited(false) gives every
		// test the same starting location state.
		startAfresh(null).setFLocationInited(false);
	}

	@After
	public void tearDown() throws Exception {
		for (Runnable r : undo) r.run();
		cleanUp();
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void launcherSplashShowsTheServedImageThenTheHomeWithItsStores() {
		saveCommunity(MEIHUA);
		// The launcher intent for the package must resolve to WelcomeActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

		waitUntil("splash image", () -> welcome.imageView.getDrawable() instanceof BitmapDrawable);
		// The splash shows the bitmap it fetched from the server, which is 36 pixels wide.
		assertEquals(36, ((BitmapDrawable) welcome.imageView.getDrawable()).getBitmap().getWidth());
		waitUntil("home opened", () -> welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), next.getComponent().getClassName());

		final TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class, next).setup().get();
		// The home then lists the four stores of 梅花苑 in the order the server returns them.
		waitUntil("stores", () -> storeNames(home).size() == 4);
		assertEquals(Arrays.asList("梅花便利店", "联华超市", "好又多超市", "街角小卖部"), storeNames(home));
		assertEquals("梅花苑", text(home, R.id.community_name_text));
	}

	@Test
	public void newerServedVersionShowsTheUpdateDialogAndConfirmingDownloadsIt() {
		saveCommunity(MEIHUA);
		// Makes the server offer version 2, and keeps the returned step that withdraws the offer.
		undo.add(TestCatalogue.offerVersion(server(), "2"));
		startHome();

		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1. 修复已知问题\n2. 优化购物车", text(dialog, R.id.update_view_message));
		// The prefs hold VersionState 1 once the dialog has been shown.
		assertEquals(1, PrefsUtil.getInt("VersionState"));
		dialog.findViewById(R.id.btnSubmit).performClick();

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Confirming starts a background download. The download counts as done once notification 1
		// exists and the upgrade's save file is no longer empty.
		waitUntil("download finished", () -> shadowOf(nm).getNotification(1) != null
				&& new File(((AlviViaApplication) app).autoUpgrade.getSavePath()).length() > 0);
		assertTrue(shadowOf(nm).getNotification(1).contentView != null);
	}

	@Test
	public void locationOffersNearbyCommunitiesWithTheBuyersAddressesAndTheChoiceReloadsTheHome() {
		loginNewBuyer();
		// A second community where the buyer has an address. It shows up later in the picker.
		Community cuizhu = new Community("1003", "翠竹园", "310104", "徐汇区");
		assertEquals(1000, AddressManager.saveAddress(cuizhu, "翠竹园5号楼").getReturnCode());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final TabHomeActivity home = startHome();

		// The home registers for location updates asynchronously. The test waits for that
		// registration before sending a fix from the network provider.
		waitUntil("location request", () -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.1881);
		fix.setLongitude(121.4371);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		// No community yet: the nearest is taken and kept, then the picker offers the others.
		waitUntil("picker", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		// Community 1001, the nearest one, is saved before the picker is answered, and the home
		// loads its four stores.
		assertEquals("1001", Community.loadCommunity(PrefsUtil.getCommunity()).getCode());
		waitUntil("home of the nearest", () -> storeNames(home).size() == 4);
		assertEquals("梅花苑", text(home, R.id.community_name_text));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.community_dialog);
		// Row 1 of the picker is 翠竹园, drawn in the lightgrey colour.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("翠竹园", text(row, R.id.name_txt));
		assertEquals(app.getResources().getColor(R.color.lightgrey),
				((TextView) row.findViewById(R.id.name_txt)).getCurrentTextColor());

		// Choosing it saves 1003 and reloads the home with that community's single store.
		list.performItemClick(row, 1, 1);
		waitUntil("home of the chosen community", () -> "翠竹园".equals(text(home, R.id.community_name_text))
				&& storeNames(home).equals(Arrays.asList("好又多超市")));
		assertEquals("1003", Community.loadCommunity(PrefsUtil.getCommunity()).getCode());
	}

	@Test
	public void aHomeClosedBeforeTheFirstFixLeavesNoLocationRequest() {
		saveCommunity(MEIHUA);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<TabHomeActivity> home = Robolectric.buildActivity(TabHomeActivity.class).setup();
		// setup registers the location listener at once. Destroying the home before any fix
		// arrives must unregister it.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		home.pause().stop().destroy();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void communityPanelListsTheRegionFiltersByPinyinAndSwitchesTheHome() {
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();
		final ListView list = openCommunityPanel(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.community_search_layout).getVisibility());
		// The panel starts with 梅花苑 under the section letter M.
		assertEquals("梅花苑", text(list.getAdapter().getView(0, null, list), R.id.community_title_text));
		assertEquals("M", text(list.getAdapter().getView(0, null, list), R.id.community_section_text));

		EditText search = (EditText) home.findViewById(R.id.search_edit);
		// Typing g and then gl narrows the list to the one community matching gl.
		search.setText("g");
		search.setText("gl");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("桂林小区", text(row, R.id.community_title_text));

		// Tapping the match hides the panel, shows and saves 1002, and loads its single store.
		list.performItemClick(row, 0, 0);
		assertEquals(View.GONE, home.findViewById(R.id.community_search_layout).getVisibility());
		assertEquals("桂林小区", text(home, R.id.community_name_text));
		assertEquals("1002", Community.loadCommunity(PrefsUtil.getCommunity()).getCode());
		waitUntil("stores of 1002", () -> storeNames(home).equals(Arrays.asList("梅花便利店")));
	}

	@Test
	public void enterInTheCommunitySearchTakesTheFirstMatchAndNoMatchKeepsThePanel() {
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();
		final ListView list = openCommunityPanel(home);

		EditText search = (EditText) home.findViewById(R.id.search_edit);
		// zz matches nothing, so Enter leaves the panel open. cz matches one community, and Enter
		// takes it.
		search.setText("zz");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.VISIBLE, home.findViewById(R.id.community_search_layout).getVisibility());
		search.setText("cz");
		assertEquals(1, list.getAdapter().getCount());
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(View.GONE, home.findViewById(R.id.community_search_layout).getVisibility());
		assertEquals("翠竹园", text(home, R.id.community_name_text));
		assertEquals("1003", Community.loadCommunity(PrefsUtil.getCommunity()).getCode());
	}

	@Test
	public void reopeningTheCommunityPanelAfterLeavingTheHomeListsEachCommunityOnce() {
		saveCommunity(MEIHUA);
		ActivityController<TabHomeActivity> controller = Robolectric.buildActivity(TabHomeActivity.class).setup();
		final TabHomeActivity home = controller.get();
		final ListView list = openCommunityPanel(home);
		// away and back: the home hides the panel as it resumes
		controller.pause().resume();
		waitUntil("panel hidden", () -> home.findViewById(R.id.community_search_layout).getVisibility() == View.GONE);

		// The old adapter is kept so the wait can tell when a new one arrives. After reopening,
		// the three communities must each appear once, not twice.
		final ListAdapter first = list.getAdapter();
		home.findViewById(R.id.cmy_layout).performClick();
		waitUntil("region's communities again", () -> list.getAdapter() != first);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void homeShowsBannersShopTypesStoresWithGoodsAndCartAndOrderChanges() throws Exception {
		loginNewBuyer();
		// Puts 3 of goods 201 in the buyer's server cart for store 2. This count later appears on
		// that store's row.
		assertEquals(1000, OrderApi.fetchServerCartGoods("1001",
				Arrays.asList(new BaseCartGoods(2, 201, 3)), "2").getReturnCode());
		placeOrderTheStoreThenMovesOn();
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();

		waitUntil("stores", () -> storeNames(home).size() == 4);
		// There are three dots, one for each real ad.
		assertEquals(5, home.bannerPager.getAdapter().getCount()); // 3 ads and one copy at each end
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.home_banner_dots)).getChildCount());
		// Banner view 1 is the first real ad. The test waits for its image to load and then clears
		// it.
		waitUntil("banner image", () -> home.bannerViews.get(1).getDrawable() instanceof BitmapDrawable);
		home.bannerViews.get(1).setImageDrawable(null);
		assertNull(home.bannerViews.get(1).getDrawable());
		GridView types = (GridView) home.findViewById(R.id.shop_type_grid);
		assertEquals(3, types.getAdapter().getCount());
		assertEquals("水果", text(types.getAdapter().getView(1, null, types), R.id.shop_type_label));

		View first = storeRow(home, 0);
		HorizontalListView strip = (HorizontalListView) first.findViewById(R.id.listView);
		assertEquals("原味薯片 75g", ((com.alvivia.shop.api.beans.BaseStoreGoods) strip.getAdapter().getItem(0)).getName());
		assertEquals(View.VISIBLE, strip.getAdapter().getView(0, null, strip).findViewById(R.id.tag_4_img).getVisibility());
		assertEquals(R.drawable.shopcart_black, // 好又多超市 is closed
				shadowOf(((ImageView) storeRow(home, 2).findViewById(R.id.cart_img)).getDrawable()).getCreatedFromResId());
		// Drawing 梅花便利店 into the closed store's row must reset the call button and the cart icon.
		View reused = home.shopAdapter.getView(0, storeRow(home, 2), null); // its row drawn again for 梅花便利店
		assertTrue(reused.findViewById(R.id.store_tel_btn).isEnabled());
		assertEquals(R.drawable.home_cart_img,
				shadowOf(((ImageView) reused.findViewById(R.id.cart_img)).getDrawable()).getCreatedFromResId());
		View second = storeRow(home, 1);
		// The cart-count area shows only where the buyer has goods: store 2 shows 3, and the first
		// store's area is hidden.
		assertEquals(View.VISIBLE, second.findViewById(R.id.root_layout).getVisibility());
		assertEquals("3", text(second, R.id.gplistitem_buycount_text));
		assertEquals(View.GONE, first.findViewById(R.id.root_layout).getVisibility());
		// The voice order that the store accepted, placed before the home opened, turns on the
		// orders-changed dot.
		waitUntil("orders-changed mark", () -> home.findViewById(R.id.order_prompt_dot).getVisibility() == View.VISIBLE);

		home.bannerViews.get(1).performClick(); // first ad: a store
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("Id"));

		// Choosing shop type 2 reloads the list with only that type's store.
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 0);
		waitUntil("stores of the third type", () -> storeNames(home).equals(Arrays.asList("兰州拉面")));

		// The pager starts at index 1, the first real ad, and moves on to 2 by itself.
		assertEquals(1, home.bannerPager.getCurrentItem());
		waitUntil("banner advanced", () -> home.bannerPager.getCurrentItem() == 2);
	}

	@Test
	public void callingAStoreWithoutVoiceOrdersOpensTheDiallerAndIsLogged() {
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();
		waitUntil("stores", () -> storeNames(home).size() == 4);
		shadowOf(home).clearNextStartedActivities();

		storeRow(home, 1).findViewById(R.id.store_tel_btn).performClick(); // 联华超市, no voice orders
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-60000002", dial.getDataString());
		// The server logs calls under d plus the buyer's uuid, and the test waits until store 2
		// has one.
		String device = "d" + UserManager.getCurrentBuyer().getUuid();
		waitUntil("call logged", () -> server().callsTo(2).contains(device));
	}

	@Test
	public void webPageBannerOpensInTheWebView() {
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();
		waitUntil("banners", () -> home.bannerViews != null && home.bannerViews.size() == 5);
		shadowOf(home).clearNextStartedActivities();

		home.bannerViews.get(3).performClick(); // third ad: a web page
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra(WebViewActivity.KEY_URL);
		// The banner URL points at the local test server's port, with store_id 6.
		assertEquals("http://127.0.0.1:" + server().port() + "/Alvivia/store_detail.jsp?store_id=6", url);

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The web screen hides its title bar, and back finishes it.
		assertEquals(View.GONE, web.findViewById(R.id.title_layout).getVisibility());
		web.findViewById(R.id.back_btn).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void ordersButtonLogsInFirstThenOpensTheUserTab() {
		saveCommunity(MEIHUA);
		final TabHomeActivity home = startHome();
		waitUntil("stores", () -> storeNames(home).size() == 4);
		shadowOf(home).clearNextStartedActivities();

		// Without a login, the orders button opens LoginActivity. After a login, it opens
		// TabUserActivity at index 1.
		home.findViewById(R.id.orders_btn).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		loginNewBuyer();
		home.findViewById(R.id.orders_btn).performClick();
		waitUntil("user tab", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent user = shadowOf(home).getNextStartedActivity();
		assertEquals(TabUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(1, user.getIntExtra("DefaultIndex", 0));
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void aShopTypeWithoutStoresShowsTheEmptyView() {
		// 桂林小区 has one store and shop type 2 has none, so the store list is hidden and the empty
		// layout appears.
		saveCommunity(new Community("1002", "桂林小区", "310104", "徐汇区"));
		final TabHomeActivity home = startHome();
		waitUntil("stores", () -> storeNames(home).size() == 1);

		GridView types = (GridView) home.findViewById(R.id.shop_type_grid);
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 0);
		waitUntil("empty view", () -> home.findViewById(R.id.homeEmptyLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.findViewById(R.id.home_store_list).getVisibility());
	}

	@Test
	public void pagingAddsTheNextPageAtTheBottomAndStopsAtTheLast() {
		// A catalogue community with 8 stores. The first page shows 6, one stretch adds the last
		// 2, and a further stretch adds nothing.
		undo.add(TestCatalogue.addCommunityWithStores(server(), "8001", "测试小区", 1, 8));
		saveCommunity(new Community("8001", "测试小区", "999999", null));
		final TabHomeActivity home = startHome();
		waitUntil("first page", () -> storeNames(home).size() == 6);

		home.onStretchBottom();
		waitUntil("second page", () -> storeNames(home).size() == 8);
		home.onStretchBottom();
		waitUntil("request done", () -> home.findViewById(R.id.home_progress).getVisibility() == View.GONE
				&& home.findViewById(R.id.home_load_more_footer).getVisibility() != View.VISIBLE);
		// Waits 500 ms so that any late page would already have arrived before the count is
		// checked.
		idle(500);
		assertEquals(8, storeNames(home).size());
		assertEquals("测试小区 store 8", storeNames(home).get(7));
	}

	// ---- helpers -------------------------------------------------------------------------------

	private TabHomeActivity startHome() {
		return Robolectric.buildActivity(TabHomeActivity.class).setup().get();
	}

	/** Opens the community panel of a home in 梅花苑 and waits for the region's three communities. */
	private static ListView openCommunityPanel(TabHomeActivity home) {
		// The 梅花苑 home must have its four stores before the community bar is tapped.
		waitUntil("stores", () -> storeNames(home).size() == 4);
		home.findViewById(R.id.cmy_layout).performClick();
		final ListView list = (ListView) home.findViewById(R.id.community_list);
		waitUntil("region's communities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private static void saveCommunity(Community c) {
		// The same serialized form that Community.loadCommunity reads back from
		// PrefsUtil.getCommunity.
		PrefsUtil.putString("community", c.toSerializedString());
	}

	/** A voice order to 梅花便利店 that the store then accepts, so the buyer's orders changed. */
	private void placeOrderTheStoreThenMovesOn() throws Exception {
		// Saves an address, creates an order for store 1 and submits a three-byte voice file for
		// it. setOrderState then moves the order to state 102 on the server.
		int address = AddressManager.saveAddress(MEIHUA, "梅花苑1号楼").getAddress().getId();
		String orderId = OrderApi.createOrder(1).getOrder_id();
		File audio = File.createTempFile("voice", ".mp3");
		java.nio.file.Files.write(audio.toPath(), new byte[] { 1, 2, 3 });
		SaveOrderResult r = OrderApi.submitVoiceOrder(1, address, orderId, ".mp3", 3, audio);
		assertNotNull(r);
		server().setOrderState(orderId, 102);
	}

	private static List<String> storeNames(Activity home) {
		// Returns an empty list while the store list is hidden, so a wait on its size also covers
		// the empty view.
		LinearLayout list = (LinearLayout) home.findViewById(R.id.home_store_list);
		List<String> names = new ArrayList<String>();
		if (list.getVisibility() != View.VISIBLE) return names;
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.home_store_name));
		}
		return names;
	}

	private static View storeRow(Activity home, int i) {
		// Returns the i-th row view as it is drawn now, without going through the adapter.
		return ((ViewGroup) home.findViewById(R.id.home_store_list)).getChildAt(i);
	}
}
