/*
 * Keeps unsent ad monitor events in one SQLite table so they survive restarts until they are
 * deleted after a post. insertData writes a row and returns its id, getAllData reads every row
 * back in id order as EventInfo objects, and deleteData removes one row by that id. Each call
 * opens the database through SQLiteOpenHelper, which creates the table on first use. SQLite errors
 * are printed rather than thrown, so callers see -1, an empty or partial list, or nothing at all.
 */
package com.dc.admonitor.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The events waiting to be posted. Used from the send loop's timer thread and the main thread,
 * and each SDK init makes a new one: all access takes one lock for the class.
 */
public class ADDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "admonitor.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "events";

    public ADDao(Context context) {
        // The application context is kept, so the helper never holds on to an activity the caller
        // passed in.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses the id of a deleted row, so one id names
        // one event for its whole life.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "eventId TEXT, eventName TEXT, jsonStr TEXT, timeStamp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the row could not be written.
     */
    public long insertData(String eventId, String eventName, String jsonStr, String timeStamp) {
        synchronized (ADDao.class) {
            ContentValues values = new ContentValues();
            values.put("eventId", eventId);
            values.put("eventName", eventName);
            values.put("jsonStr", jsonStr);
            values.put("timeStamp", timeStamp);
            try {
                return getWritableDatabase().insert(TABLE, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * All stored rows, oldest first.
     */
    public List<EventInfo> getAllData() {
        synchronized (ADDao.class) {
            List<EventInfo> infos = new ArrayList<>();
            // Ordering by id gives insertion order; try-with-resources closes the cursor even when
            // a column lookup throws.
            try (Cursor c = getWritableDatabase().query(TABLE, null, null, null, null, null, "id")) {
                while (c.moveToNext()) {
                    EventInfo info = new EventInfo();
                    info.id = c.getInt(c.getColumnIndexOrThrow("id"));
                    info.eventId = c.getString(c.getColumnIndexOrThrow("eventId"));
                    info.eventName = c.getString(c.getColumnIndexOrThrow("eventName"));
                    info.jsonStr = c.getString(c.getColumnIndexOrThrow("jsonStr"));
                    info.timeStamp = c.getString(c.getColumnIndexOrThrow("timeStamp"));
                    infos.add(info);
                }
            } catch (SQLiteException e) {
                // Rows read before the error are still returned.
                e.printStackTrace();
            }
            return infos;
        }
    }

    public void deleteData(int id) {
        synchronized (ADDao.class) {
            try {
                // Deleting an id that is not stored changes nothing and raises no error.
                getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }
}
