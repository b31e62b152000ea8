/*
 * SQLiteOpenHelper that creates no tables itself; on a version upgrade it only logs and stores the
 * old and new version numbers on the owning Database, where table helpers can read them.
 */
package org.dranezo.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.dranezo.lib.util.Logger;

/**
 * 数据库帮助器
 */
final class DbHelper extends SQLiteOpenHelper {
	final Database database;

	public DbHelper(final Database database, final Context context, final String name, final int version) {
		super(context, name, null, version);
		this.database = database;
	}

	/**
	 * Tables are created by table helpers when they are built, so nothing is needed on first
	 * creation.
	 */
	@Override
	public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
		Logger.log("newVersion = " + newVersion + ", oldVersion = " + oldVersion);
		database.oldVersion = oldVersion;
		database.newVersion = newVersion;
	}
}
