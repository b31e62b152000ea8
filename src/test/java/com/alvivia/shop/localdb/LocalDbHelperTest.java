/*
 * Checks that cart lines and the delivery address saved through LocalDbHelper are read back only
 * for the community they were saved under. The test writes through one writable database handle
 * and closes it. It then reads through the static loaders, which take the Application, so the
 * saved rows must still be there when those loaders open the database again.
 */
package com.alvivia.shop.localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDbHelperTest {

	@Test
	public void cartAndAddressAreKeptPerCommunity() {
		Application app = RuntimeEnvironment.getApplication();
		OrderGoods goods = new OrderGoods();
		goods.setId(17);
		goods.setQuantity(2);
		List<OrderGoods> list = new ArrayList<OrderGoods>();
		list.add(goods);
		StoreCartGoods cart = new StoreCartGoods();
		cart.setStore_id(3);
		cart.setCommunity_code("c7");
		cart.setGoods(list);
		Address address = new Address();
		address.setId(57);
		address.setCommunity_code("c7");
		address.setAddress("3号楼 201");

		// Both saves share this one handle, and it is closed before the reads. The reads below go
		// through the Application instead of this handle.
		SQLiteDatabase db = LocalDbHelper.getInstance(app).getWritableDatabase();
		LocalDbHelper.saveStoreCartGoods(cart, db);
		LocalDbHelper.saveAddress(address, db);
		db.close();

		SparseArray<StoreCartGoods> carts = new SparseArray<StoreCartGoods>();
		LocalDbHelper.loadStoreCartGoods(app, carts, "c7");
		// Loaded carts are keyed by store id, so key 3 holds the cart saved above with its single
		// line.
		OrderGoods back = carts.get(3).getGoods().get(0);
		assertEquals(17, back.getId());
		assertEquals(2, back.getQuantity());
		assertEquals("3号楼 201", LocalDbHelper.getAddressForCommunity(app, "c7").getAddress());

		// A second community, c8, gets nothing back: the sparse array stays empty and the address
		// lookup returns null.
		SparseArray<StoreCartGoods> other = new SparseArray<StoreCartGoods>();
		LocalDbHelper.loadStoreCartGoods(app, other, "c8");
		assertEquals(0, other.size());
		assertNull(LocalDbHelper.getAddressForCommunity(app, "c8"));
	}
}
