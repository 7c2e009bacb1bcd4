// Stand-in for the OkGo library (not served by any registry): the one SQLite file "okgo.db" that
// holds the response cache, the cookies and the download rows, so they outlive the process.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one helper, replaced when a different application context is passed, and creates the
 * cache, cookie and download tables. Cache rows are upserted by key along with their write time. A
 * read returns null once that time plus cacheTime has passed.
 */
public class DBHelper extends SQLiteOpenHelper {

    static final String TABLE_CACHE = "cache";
    public static final String TABLE_COOKIE = "cookie";
    static final String TABLE_DOWNLOAD = "download";

    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, "okgo.db", null, 1);
        this.context = context;
    }

    /** One helper per application context. */
    public static synchronized DBHelper get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new DBHelper(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (cacheKey TEXT PRIMARY KEY, data TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_COOKIE + " (host TEXT, name TEXT, domain TEXT, value TEXT,"
                + " expiresAt INTEGER, path TEXT, secure INTEGER, httpOnly INTEGER, hostOnly INTEGER,"
                + " persistent INTEGER, PRIMARY KEY (host, name, domain))");
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (tag TEXT PRIMARY KEY, url TEXT, folder TEXT,"
                + " filePath TEXT, fileName TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER,"
                + " status INTEGER, priority INTEGER, date INTEGER, extra1 BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void writeCache(String key, String data) {
        ContentValues values = new ContentValues();
        values.put("cacheKey", key);
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().replace(TABLE_CACHE, null, values);
    }

    /** The body stored under key, or null; cacheTime -1 means it never expires. */
    public String readCache(String key, long cacheTime) {
        Cursor c = getReadableDatabase().query(TABLE_CACHE, new String[]{"data", "time"},
                "cacheKey=?", new String[]{key}, null, null, null);
        try {
            if (!c.moveToFirst()) return null;
            if (cacheTime != -1 && c.getLong(1) + cacheTime < System.currentTimeMillis()) return null;
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
