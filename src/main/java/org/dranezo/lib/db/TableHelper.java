/*
 * Base for table classes: its constructor binds the shared Database and then calls the subclass's
 * createTables.
 */
package org.dranezo.lib.db;

import android.content.Context;

/**
 * 数据库表帮助类。用于创建数据表。
 */
public abstract class TableHelper {
    protected Database db;

    /**
     * 构造方法
     *
     * @param context
     */
    public TableHelper(final Context context) {
        db = Database.getInstance(context);
        // Runs inside the constructor, before subclass fields are set, so createTables must rely
        // only on db.
        createTables();
        db.getOldVersion();
        db.getNewVersion();
    }

    /**
     * 创建表
     */
    protected abstract void createTables();

}
