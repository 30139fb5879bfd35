/*
 * Keeps the event log's records in one SQLite database whose handle sits in a static field shared
 * by every caller. open must run first, once CAAgent has its context. The package-private helpers
 * then count, add, read and remove rows on that handle. They use sDb directly, so callers test
 * isOpen before using them.
 */
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.LogUtil;

import java.util.List;

/**
 * The event log's SQLite store in CAAgent's context: records of (id, key, value).
 */
public final class EventLogStore {

    static final String NAME = "event_log.db";
    private static final String TABLE = "records";

    /**
     * volatile so a handle set by open on one thread is seen by the threads that later use it. It
     * is null whenever the store is closed.
     */
    private static volatile SQLiteDatabase sDb;

    // Opens (or creates) the store, closing one opened before; when that fails it stays closed.
    public static void open() {
        // Closing the old handle first keeps one handle per process. init reopens the file
        // whenever the application context changes.
        if (sDb != null) {
            sDb.close();
            sDb = null;
        }
        try {
            SQLiteDatabase db = CAAgent.sharedInstance().getContext()
                    .openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value BLOB)");
            // Set only after the table exists, so a failed open or create leaves sDb null and
            // isOpen false.
            sDb = db;
        } catch (RuntimeException e) {
            LogUtil.error(e);
        }
    }

    static boolean isOpen() {
        // isOpen also returns false for a handle that has already been closed.
        return sDb != null && sDb.isOpen();
    }

    static long count() {
        return DatabaseUtils.queryNumEntries(sDb, TABLE);
    }

    static void insert(String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        sDb.insert(TABLE, null, values);
    }

    // Every record, oldest first: id, key, value.
    static Cursor queryAll() {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        return sDb.query(TABLE, new String[] {"id", "key", "value"}, null, null, null, null, "id");
    }

    static void delete(List<Long> ids) {
        for (Long id : ids) {
            // One delete per id; an id no longer in the table deletes nothing.
            sDb.delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
        }
    }
}
