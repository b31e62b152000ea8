/*
 * Runs an order's life on the test server: sync a local cart, read it back, submit it with a saved
 * address, find it in the order query, then cancel it. A second test checks that goods limited to
 * new users come back capped at the allowed quantity.
 */
package com.alvivia.shop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.BaseOrder;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.StoreCartGoods;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.api.beans.result.SaveOrderResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

	@Before
	public void startServer() {
		TestServer.start();
	}

	@Test
	public void cartSyncSubmitQueryAndCancel() {
		TestServer.login("13400000201");
		// The local cart for store 1 holds goods 101 twice and goods 105 once; the server answers
		// with priced store carts.
		GetServerCartGoodsResult synced = OrderApi.fetchServerCartGoods("1001",
				Arrays.asList(new BaseCartGoods(1, 101, 2), new BaseCartGoods(1, 105, 1)), "1");
		assertEquals(ReturnCode.SUCCESS, synced.getReturnCode());
		// goods 2 × 6.50 + 35.00, plus the store's delivery fee of 5.00
		assertEquals(53.0, synced.getStoreCartGoods().get(0).getTotal_price(), 0.001);
		// The count of 3 is the sum of the quantities 2 and 1.
		StoreCartGoods cart = OrderApi.fetchStoreCartGoods("1001", "1").getStoreCartGoods().get(0);
		assertEquals(3, cart.getCount());
		assertEquals(1, cart.getReady_to_submit());

		// Submitting needs an address id, so one is saved for the same community first.
		int addressId = AddressManager.saveAddress(new Community("1001", "梅花苑", "310104", "徐汇区"), "3号楼101")
				.getAddress().getId();
		// The cart takes the id of the new order along with payment method 0 before it is
		// submitted.
		SaveOrderResult created = OrderApi.createOrder(1);
		cart.setId(created.getOrder_id());
		cart.setPayment_method(0);
		assertEquals(ReturnCode.SUCCESS, OrderApi.submitOrder(cart, addressId, false).getReturnCode());
		// After a successful submit the server's cart for that store comes back with no goods.
		assertTrue(OrderApi.fetchStoreCartGoods("1001", "1").getStoreCartGoods().get(0).getGoods().isEmpty());

		// Using today as the upper bound of the date range keeps the order just placed inside the
		// query.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The new order is expected first in the list, with the state ORDER_WAITING.
		assertEquals(BaseOrder.ORDER_WAITING, OrderApi.queryOrders(null, "2014-02-01", today, 0, 20).getOrders().get(0).getFlow_item_id());
		// The next assertion shows that this remark update cancels the waiting order; trying again
		// on the cancelled order gets WRONG_ORDER_STATE.
		assertEquals(ReturnCode.SUCCESS, OrderApi.updateOrderRemark(created.getOrder_id(), "不要了"));
		assertEquals(BaseOrder.ORDER_CANCELED, OrderApi.queryOrders(null, "2014-02-01", today, 0, 20).getOrders().get(0).getFlow_item_id());
		assertEquals(ReturnCode.WRONG_ORDER_STATE, OrderApi.updateOrderRemark(created.getOrder_id(), "不要了"));
	}

	@Test
	public void newUserOnlyGoodsComeBackWithTheAllowedQuantity() {
		TestServer.login("13400000202");
		// Asking for 3 of goods 107 answers NEW_USER_ONLY, and the goods returned carry the
		// allowed quantity of 1.
		GetServerCartGoodsResult limited = OrderApi.fetchServerCartGoods("1001",
				Collections.singletonList(new BaseCartGoods(1, 107, 3)), "1");
		assertEquals(ReturnCode.NEW_USER_ONLY, limited.getReturnCode());
		assertEquals(107, limited.getBaseCartGoods().getStore_goods_id());
		assertEquals(1, limited.getBaseCartGoods().getQuantity());
	}
}
