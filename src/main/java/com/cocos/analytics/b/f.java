package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;

import java.util.List;

/**
 * The event log's SQLite store in CAAgent's context: records of (id, key, value).
 */
public final class f {

    static final String NAME = "event_log.db";
    private static final String TABLE = "records";

    private static volatile SQLiteDatabase sDb;

    // Opens (or creates) the store, closing one opened before; when that fails it stays closed.
    public static void a() {
        if (sDb != null) {
            sDb.close();
            sDb = null;
        }
        try {
            SQLiteDatabase db = CAAgent.sharedInstance().getContext()
                    .openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value BLOB)");
            sDb = db;
        } catch (RuntimeException e) {
            com.cocos.analytics.c.b.a(e);
        }
    }

    static boolean b() {
        return sDb != null && sDb.isOpen();
    }

    static long c() {
        return DatabaseUtils.queryNumEntries(sDb, TABLE);
    }

    static void a(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        sDb.insert(TABLE, null, values);
    }

    // Every record, oldest first: id, key, value.
    static Cursor d() {
        return sDb.query(TABLE, new String[] {"id", "key", "value"}, null, null, null, null, "id");
    }

    static void a(List<Long> ids) {
        for (Long id : ids) {
            sDb.delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
        }
    }
}
