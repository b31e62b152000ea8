/*
 * Stores string cache entries in an app_cache table keyed by the request's built key, each with a
 * type code, last modify time and absolute expiry time in milliseconds. The table is created when
 * the helper is constructed. Reads return a value only while its expiry is still in the future.
 * Writes update an existing row, or insert a new one when the key is absent.
 */
package org.dranezo.lib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.dranezo.lib.db.TableHelper;
import org.dranezo.lib.util.Logger;

/**
 * 缓存表
 */
final class CacheTable extends TableHelper {

	/**
	 * 构造方法
	 *
	 * @param context
	 */
	public CacheTable(final Context context) {
		super(context);
	}

	/**
	 * 是否存在记录
	 */
	private boolean hasEntries(final String key) {
		// Stays true only when the cursor is non-null and has at least one row.
		boolean hasData = true;
		final String[] columns = {"key"};
		final Cursor cursor = db.query("app_cache", columns, "key= ?", new String[]{key});
		try {
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					hasData = false;
				}
			} else {
				hasData = false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return hasData;
	}

	/**
	 * 查找缓存
	 *
	 * @param key
	 * @return
	 */
	public final String get(final String key) {
		final String[] columns = {"key", "value", "last_modify", "expire_time"};
		String where = null;
		final String[] values;
		where = "key= ? and expire_time> ?";
		// The bound time string meets an INTEGER column, so SQLite applies numeric affinity and
		// compares numerically. Rows whose expiry has passed are skipped, not deleted.
		values = new String[]{key, String.valueOf(System.currentTimeMillis())};
		final Cursor cursor = db.query("app_cache", columns, where, values);
		try {
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					return null;
				}

				try {
					return cursor.getString(cursor.getColumnIndexOrThrow("value"));
				} catch (final Exception e) {
					// A missing value column is logged and the method then returns null.
					Logger.log(e.toString(), e);
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 创建数据表。
	 * <p/>
	 * <pre>
	 * 数据表不存在则数据表
	 */
	@Override
	protected final void createTables() {
		db.execSql("CREATE TABLE IF NOT EXISTS app_cache(key TEXT PRIMARY KEY," + "value TEXT,"
				+ "type INTEGER," + "last_modify INTEGER," + "expire_time INTEGER)");
	}

	public final void put(CacheRequest request, String object) {

		String cacheKey = CacheKeys.buildKey(request);
		Logger.log("CacheProvider#" + cacheKey);
		ContentValues values = new ContentValues();
		final long currentTime = System.currentTimeMillis();
		values.put("key", cacheKey);
		values.put("value", object);
		values.put("last_modify", currentTime);
		// Expiry is stored as an absolute time: a write at time T with the default duration stays
		// readable until T + 3,600,000 ms.
		values.put("expire_time", currentTime + request.expireTime);

		// Type codes are API 1, IMAGE 2, RAW 3, and any other type 1; a null type would throw when
		// switched on.
		switch (request.type) {
			case API:
				values.put("type", 1);
				break;
			case IMAGE:
				values.put("type", 2);
				break;
			case RAW:
				values.put("type", 3);
				break;
			default:
				values.put("type", 1);
				break;
		}

		// An existing key is updated in place, so a second insert never collides with the primary
		// key.
		if (hasEntries(cacheKey)) {
			db.update("app_cache", values, "key= ?", new String[]{cacheKey});
		} else {
			db.insert("app_cache", values);
		}
	}
}
