/*
 * Process-wide SQLite access point. The first call builds an open helper whose name and version
 * come from the Bundle that AppInfo.getMetaData returns, defaulting to app_db and 1. Every read
 * and write goes through synchronized methods that get a database from the helper on each call.
 * The helper stores the old and new versions here when an upgrade runs, so callers can react to a
 * schema change.
 */
package org.dranezo.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.text.TextUtils;

import org.dranezo.lib.app.AppInfo;

/**
 * 数据库
 */
public final class Database {

	/**
	 * 数据库帮助器
	 */
	private DbHelper helper;
	private static Database instance;
	private static Object lock = new Object();
	private Context context;
	/**
	 * Set by the helper's onUpgrade; both stay 0 in a process where no upgrade has run.
	 */
	int oldVersion;// 旧版本
	int newVersion;// 新版本

	private Database(final Context context, final String database, final int version) {
		this.context = context;
		if (helper == null) {
			helper = new DbHelper(this, context, database, version);
		}
	}

	public static Database getInstance(final Context context) {
		synchronized (lock) {
			if (instance == null) {
				final Bundle extra = AppInfo.getMetaData(context);
				String database = extra == null ? "" : extra.getString("db_name");
				// A missing meta-data bundle or an empty db_name both fall back to app_db.
				database = TextUtils.isEmpty(database) ? "app_db" : database;
				final Bundle extra2 = AppInfo.getMetaData(context);
				int version = extra2 == null ? 0 : extra2.getInt("db_version");
				// getInt gives 0 for an absent key, which becomes version 1, since
				// SQLiteOpenHelper rejects versions below 1.
				version = version == 0 ? 1 : version;
				instance = new Database(context, database, version);
			}
		}
		return instance;
	}


	/**
	 * 获取新版本
	 * @return
	 */
	public final int getNewVersion() {
		return newVersion;
	}

	/**
	 * 更新记录
	 *
	 * @param table 数据库表名
	 * @return the number of rows affected
	 */
	public final synchronized int update(final String table, final ContentValues values, final String where, final String[] whereArgs) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		return db.update(table, values, where, whereArgs);
	}

	/**
	 * 查询
	 *
	 * @param table  数据库表名
	 * @param where  抽取记录的条件
	 * @param values where中占位符提供具体的值
	 * @return
	 */
	public final synchronized Cursor query(final String table, final String[] columns, final String where,
	                                       final String[] values) {
		final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table);
		// The caller owns the returned cursor and must close it.
		return builder.query(helper.getWritableDatabase(), columns, where, values, null, null, null);
	}

	/**
	 * 插入记录
	 *
	 * @param tableName   数据库表名
	 * @param contentValues
	 */
	public final synchronized void insert(final String tableName, final ContentValues contentValues) {
		final long addId = helper.getWritableDatabase().insert(tableName, null, contentValues);
		// insert returns -1 on failure; that, and a row id of 0, become an SQLException.
		if (addId <= 0) {
			throw new SQLException("filed insert into the database");
		}
	}

	/**
	 * 执行 execSQL(java.lang.String sql, java.lang.Object[] bindArgs)
	 *
	 * @param sql
	 */
	public final synchronized void execSql(final String sql, final Object... bindArgs) {
		// Runs on the readable database, which SQLiteOpenHelper normally returns as the writable
		// one when it can open it.
		helper.getReadableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 获取数据库老版本，数据版本变化时调用。
	 *
	 * @return
	 */
	public final int getOldVersion() {
		return oldVersion;
	}

	@Override
	protected final void finalize() throws Throwable {
		// Closes the helper when the instance is collected, and clears it so a second call does
		// nothing.
		if (helper != null) {
			helper.close();
			helper = null;
		}
		super.finalize();
	}

}
