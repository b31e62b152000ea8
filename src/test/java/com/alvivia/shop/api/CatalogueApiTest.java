/*
 * Reads communities, stores and goods through the managers without a logged-in buyer. Each test
 * compares the server's fixed test data with what the parsed results hold.
 */
package com.alvivia.shop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.api.beans.result.GetStoresResult;
import com.alvivia.util.HttpUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** Communities, stores and goods as a buyer who is not logged in sees them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueApiTest {

	/**
	 * Logging out before each test keeps a buyer left over from an earlier test from changing what
	 * these calls return.
	 */
	@Before
	public void startServer() {
		TestServer.start();
		UserManager.logout();
	}

	@Test
	public void splashImageUrlIsTheOneServed() {
		// The expected text holds no trace of the 800 and 480 passed in; the url is the static
		// host followed by the served path.
		assertEquals(HttpUtil.staticHost + "static/splash.png", ShopConfigApi.fetchImageUrl(800, 480));
	}

	@Test
	public void communitiesNearestFirst() {
		// This point lies on community 1003, which comes first with a distance of at most 0.001;
		// 1001 is the next nearest.
		List<Community> near = CommunityManager.getCommunitiesByLocation(31.1950, 121.4450);
		assertEquals("1003", near.get(0).getCode());
		assertTrue(near.get(0).getDistance() <= 0.001);
		assertEquals("1001", near.get(1).getCode());
	}

	@Test
	public void storesComeInPages() {
		// The last two arguments act as offset and count: offset 0 with count 3 gives three of the
		// four found, and offset 3 gives only the fourth, id 4.
		GetStoresResult first = StoreManager.getStores("1001", 1, 0, 3);
		assertEquals(ReturnCode.SUCCESS, first.getReturnCode());
		assertEquals(4, first.getNumberOfFound());
		assertEquals(3, first.getStores().size());
		GetStoresResult rest = StoreManager.getStores("1001", 1, 3, 3);
		assertEquals(1, rest.getStores().size());
		assertEquals(4, rest.getStores().get(0).getId());
	}

	@Test
	public void goodsByKeywordInAStoreAndByBarcodeInTheCommunity() {
		// The keyword search in store 1 finds one goods, id 101; the barcode search across
		// community 1001 finds two, and the second one belongs to the named store.
		GoodsSearchResult byWord = StoreGoodsManager.searchGoodsByKeyWords("薯片", 1, 0, 10);
		assertEquals(ReturnCode.SUCCESS, byWord.getReturnCode());
		assertEquals(1, byWord.getNumber_of_found());
		assertEquals(101, byWord.getGoods().get(0).getId());
		GoodsSearchResult byCode = StoreGoodsManager.searchGoodsByBarcodeInCommunity("6920000000015", "1001", 0, 10);
		assertEquals(2, byCode.getNumber_of_found());
		assertEquals("联华超市", byCode.getGoods().get(1).getStore_name());
	}
}
