/*
 * Keeps log lines in a SQLite table until they are marked as sent. log echoes each line to logcat
 * and inserts a row with synced 0. getUnsyncedLogs reads those rows back, and markSynced sets one
 * row to 1. The static methods all use the one instance that getInstance creates, so getInstance
 * has to run before any of them.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

/**
 * The app's local log: log writes a row that stays unsynced until markSynced, so that the rows can
 * be sent to the server later. The database is the one the Application opens.
 */
public class Logger2 extends SQLiteOpenHelper {

    private static Logger2 instance;
    private final String installId;

    private Logger2(Context context) {
        super(context, "logs.db", null, 1);
        // Every row is stamped with this device's Settings.Secure.ANDROID_ID, which is read once
        // when the helper is built.
        installId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized Logger2 getInstance(Context context) {
        if (instance == null) {
            // The helper keeps only the application context, so the singleton does not hold an
            // Activity alive.
            instance = new Logger2(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, message TEXT,"
                + " install_id TEXT, synced INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("message", message);
        values.put("install_id", instance.installId);
        instance.getWritableDatabase().insert("logs", null, values);
    }

    public static ArrayList<LogEntry> getUnsyncedLogs() {
        ArrayList<LogEntry> entries = new ArrayList<>();
        // Ordering by id returns the oldest rows first, because AUTOINCREMENT ids only grow. The
        // column order here matches the getLong and getString indexes below.
        try (Cursor cursor = instance.getReadableDatabase().query("logs",
                new String[]{"id", "tag", "message", "install_id"}, "synced = 0", null, null, null, "id")) {
            while (cursor.moveToNext()) {
                entries.add(new LogEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        }
        return entries;
    }

    /** Returns whether the entry's row was marked. */
    public static boolean markSynced(LogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // update returns the number of rows it changed. Because id is the primary key, 1 means the
        // row existed and 0 means it is gone.
        return instance.getWritableDatabase().update("logs", values, "id = ?",
                new String[]{String.valueOf(entry.getId())}) == 1;
    }
}
