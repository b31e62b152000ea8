/*
 * Keeps a local SQLite database with three tables: per-store cart contents keyed by store and
 * community, addresses keyed by id, and a per-community sync flag. The read methods take a
 * Context, fetch the shared helper from getInstance, query by community code and close the
 * database in finally. The two save methods write through a database the caller passes in, leaving
 * opening and closing to the caller. Cart goods lists are stored as Gson JSON text and parsed back
 * with OrderGoodsListType.
 */
package com.alvivia.shop.localdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreCartGoods;

import java.util.List;

public final class LocalDbHelper extends SQLiteOpenHelper {
	/**
	 * The primary key (store_id, community_code) keeps one cart row per store within a community;
	 * REPLACE in saveStoreCartGoods overwrites that row.
	 */
	private final String createStoreCartGoodsSql = "create table storecartgoods(_id TEXT," + "store_id INTEGER,"
			+ "store_name TEXT," + "community_code TEXT," + "total_price REAL," + "delivery_fee REAL,"
			+ "delivery_time REAL," + "audio TEXT," + "comments TEXT," + "goods_list TEXT,"
			+ "PRIMARY KEY (store_id, community_code) )";

	/**
	 * community_code is NOT NULL, so saving an address without one fails the insert.
	 */
	private final String createAddressSql = "create table address(_id INTEGER PRIMARY KEY," + "buyer_id INTEGER,"
			+ "community_code TEXT NOT NULL," + "name TEXT," + "address TEXT," + "confirmed INTEGER)";

	private final String createStoreCartSyncSql = "create table storecartsync(community_code TEXT,"
			+ "synced INTEGER," + "PRIMARY KEY (community_code) )";

	private static LocalDbHelper instance = null;

	private LocalDbHelper(Context context, String name) {
		// The schema version is 2, so opening a version-1 file runs onUpgrade.
		super(context, name, null, 2);
	}

	public static LocalDbHelper getInstance(Context pContext) {
		// Calling getReadableDatabase here also opens the database. A new helper is built only
		// when none exists or the database is not open.
		if ((instance == null) || (instance.getReadableDatabase() == null) || (!instance.getReadableDatabase().isOpen())) {
			instance = new LocalDbHelper(pContext, "wgdata.db3");
			Log.e("dbhelper", "re-init db");

		}
		return instance;
	}

	public static int getSyncFlag(Context pContext, String pArea_code) {
		if (pContext == null) {
			Log.e("DB", "cannot use local db, as context is null");
			return 1;
		}

		// Defaults to 1 when no row exists for the community or the query throws, the same value
		// returned for a null context.
		int result = 1;

		SQLiteDatabase db = LocalDbHelper.getInstance(pContext).getReadableDatabase();
		try {
			String sql = "select synced from storecartsync where community_code = ?";

			// String.valueOf turns a null code into the text "null", so a null code matches only a
			// row stored under that text.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pArea_code) });
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
			return result;

		} catch (Exception e) {
			Log.e("get sync flag ForCommunity", e.toString());
			return result;
		} finally {
			// Closes the database after every read, including the return from inside the try.
			db.close();
		}
	}

	public static Address getAddressForCommunity(Context pContext, String pArea_code) {
		if (pContext == null) {
			Log.e("DB", "cannot use local db, as context is null");
			return null;
		}

		Address address = null;

		SQLiteDatabase db = LocalDbHelper.getInstance(pContext).getReadableDatabase();
		try {
			String sql = "select _id,buyer_id,community_code,name,address,confirmed from address where community_code = ?";

			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pArea_code) });
			// Only the first matching row is read, so at most one address per community is
			// returned.
			if (cursor.moveToNext()) {
				address = new Address();
				address.setId(cursor.getInt(0));
				address.setBuyer_id(cursor.getInt(1));
				address.setCommunity_code(cursor.getString(2));
				address.setName(cursor.getString(3));
				address.setAddress(cursor.getString(4));
				address.setConfirmed(cursor.getInt(5));
				cursor.close();

			}

		} catch (Exception e) {
			Log.e("getAddressForCommunity", e.toString());
		} finally {
			db.close();
		}
		return address;
	}

	public static void loadStoreCartGoods(Context pContext, SparseArray<StoreCartGoods> GoodsInCart, String pArea_code) {
		if (pContext == null) {
			return;
		}

		SQLiteDatabase db = LocalDbHelper.getInstance(pContext).getReadableDatabase();
		try {
			String sql = "select _id,store_id,store_name,community_code,total_price,delivery_fee,delivery_time,audio,comments, goods_list from storecartgoods where community_code = ?";

			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pArea_code) });
			Gson gson = new Gson();
			while (cursor.moveToNext()) {
				StoreCartGoods store = new StoreCartGoods();
				store.setId(cursor.getString(0));
				store.setStore_id(cursor.getInt(1));
				store.setStore_name(cursor.getString(2));
				store.setCommunity_code(cursor.getString(3));
				store.setTotal_price(cursor.getDouble(4));
				store.setDelivery_fee(cursor.getDouble(5));
				store.setDelivery_time(cursor.getDouble(6));
				store.setAudio(cursor.getString(7));
				store.setComments(cursor.getString(8));
				// goods_list holds the JSON written by saveStoreCartGoods, parsed back here into
				// OrderGoods objects.
				List<OrderGoods> goods = gson.fromJson(cursor.getString(9), new OrderGoodsListType().getType());
				store.setGoods(goods);

				// Entries go into the caller's SparseArray keyed by store id, replacing any entry
				// already there for that store.
				GoodsInCart.put(store.getStore_id(), store);
			}
			cursor.close();

		} catch (Exception e) {
			Log.e("getStoreCartGoods", e.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * Uses the caller's database and does not close it, so several saves can share one open
	 * database or transaction. A null address is ignored.
	 */
	public static void saveAddress(Address pAddress, SQLiteDatabase db) {
		if (pAddress != null) {
			// REPLACE on the _id primary key overwrites an existing address with the same id
			// instead of failing.
			String sql = "REPLACE INTO address(_id,buyer_id,community_code,name,address,confirmed) VALUES(?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { pAddress.getId(), pAddress.getBuyer_id(), pAddress.getCommunity_code(),
					pAddress.getName(), pAddress.getAddress(), pAddress.getConfirmed() });
		}

	}

	public static void saveStoreCartGoods(StoreCartGoods pStoreCartGoods, SQLiteDatabase db) {
		if (pStoreCartGoods != null) {
			Gson gson = new Gson();
			String sql = "REPLACE INTO storecartgoods(_id,store_id,store_name,community_code,total_price,delivery_fee,delivery_time,audio,comments, goods_list) VALUES(?,?,?,?,?,?,?,?,?,?)";
			// The goods list is saved as Gson JSON text in the goods_list column.
			db.execSQL(sql, new Object[] { pStoreCartGoods.getId(), pStoreCartGoods.getStore_id(),
					pStoreCartGoods.getStore_name(), pStoreCartGoods.getCommunity_code(),
					pStoreCartGoods.getTotal_price(), pStoreCartGoods.getDelivery_fee(),
					pStoreCartGoods.getDelivery_time(), pStoreCartGoods.getAudio(), pStoreCartGoods.getComments(),
					gson.toJson(pStoreCartGoods.getGoods()) });
		}

	}

	public static void saveSyncFlag(Context context, int synced, String pArea_code) {
		String sql = "REPLACE INTO storecartsync(synced,community_code) VALUES(?,?)";
		// REPLACE keyed by community_code keeps one flag per community; for example, saving 0 and
		// then 1 for the same code leaves a single row holding 1.
		LocalDbHelper.getInstance(context).getReadableDatabase().execSQL(sql, new Object[] { synced, pArea_code });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created, and makes all three tables.
		db.execSQL(createStoreCartGoodsSql);
		db.execSQL(createAddressSql);
		db.execSQL(createStoreCartSyncSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving from version 1 drops the orderdetails table and makes no other schema change.
		if (oldVersion == 1) {
			db.execSQL("DROP TABLE IF EXISTS orderdetails");

		}

	}
}
