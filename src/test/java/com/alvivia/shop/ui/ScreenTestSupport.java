package com.alvivia.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvivia.shop.api.AddressManager;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.localdb.LocalDbHelper;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.PrefsUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;
import shopserver.TestServer;

/**
 * The screen tests' shared steps on the server stand-in: a fresh start, new buyers, the cart and
 * address the server holds, waiting for the app's background work, reading shown text.
 */
final class ScreenTestSupport {
	static final Community MEIHUA = new Community("1001", "梅花苑", "310104", "徐汇区");
	private static long next = System.nanoTime() % 100000000L;

	static ShopServer server() {
		return TestServer.start();
	}

	/**
	 * Prefs, the local database, cart and buyer live in statics that outlast a test: starts one afresh, logged out on a
	 * device of its own (so the server keeps an anonymous cart for this test alone), with the
	 * community in the prefs when one is given. Returns the cart.
	 */
	static SingletonCartDataManager startAfresh(Community community) throws Exception {
		server();
		Field prefs = PrefsUtil.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		((SharedPreferences) prefs.get(null)).edit().clear().commit();
		Field db = LocalDbHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		if (community != null) PrefsUtil.putString("community", community.toSerializedString());
		SingletonCartDataManager cart = SingletonCartDataManager.getInstance();
		cart.setContext(RuntimeEnvironment.getApplication());
		Field current = SingletonCartDataManager.class.getDeclaredField("community");
		current.setAccessible(true);
		current.set(cart, null);
		cart.getCommunity();
		cart.clearStoreCartGoodsMap();
		cart.clearCurrentAddress();
		UserManager.logout();
		UserManager.getCurrentBuyer().setUuid(UUID.randomUUID().toString());
		return cart;
	}

	/** Drops the one-second sync a quantity change leaves pending in the shared cart; logs out. */
	static void cleanUp() throws Exception {
		Field timer = SingletonCartDataManager.class.getDeclaredField("syncTimer");
		timer.setAccessible(true);
		SingletonCartDataManager cart = SingletonCartDataManager.getInstance();
		if (timer.get(cart) != null) ((Timer) timer.get(cart)).cancel();
		timer.set(cart, null);
		UserManager.logout();
	}

	/** A phone number no other test has used on the shared server. */
	static synchronized String newPhone() {
		return String.format("138%08d", next++ % 100000000L);
	}

	/** Logs a new buyer in on this device as the login screen does (captcha 1001, login 1004). */
	static String loginNewBuyer() {
		String phone = newPhone();
		assertEquals(1000, UserManager.checkUserName(phone));
		UserManager.login(UserManager.getCurrentBuyer().getUuid(), phone, server().captchaFor(phone));
		assertTrue(UserManager.isLoggedIn());
		return phone;
	}

	/** An address in the community, saved on the server and on the device as the address editor does. */
	static void saveAddress(String address) {
		SingletonCartDataManager.getInstance().saveAddressToDataBase(AddressManager.saveAddress(MEIHUA, address).getAddress());
	}

	/** The buyer's cart of the store as the server holds it. */
	static List<OrderGoods> serverCart(int storeId) {
		return OrderApi.fetchStoreCartGoods(MEIHUA.getCode(), String.valueOf(storeId)).getStoreCartGoods().get(0).getGoods();
	}

	/** Opens a store page that takes voice orders and waits for its tabs and its cart. */
	static ActivityController<ShopDetailActivity> openStore(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
		intent.putExtra("Id", id);
		intent.putExtra("Name", name);
		intent.putExtra("strBoolean", true);
		ActivityController<ShopDetailActivity> store = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup();
		ShopDetailActivity a = store.get();
		waitUntil("tabs and the store's cart", () -> a.mIndicator != null && a.dataLoaded);
		return store;
	}

	static String text(Activity a, int id) {
		return shown(a.findViewById(id));
	}

	static String text(Dialog d, int id) {
		return shown(d.findViewById(id));
	}

	static String text(View v, int id) {
		return shown(v.findViewById(id));
	}

	static String shown(View v) {
		return ((TextView) v).getText().toString();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper (its clock too) while the app's background threads talk to the server, for at most 10 s. */
	static void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			idle(50);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
