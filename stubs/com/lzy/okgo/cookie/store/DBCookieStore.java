// Stand-in for the OkGo library (not served by any registry): keeps cookies in the "cookie" table
// of okgo.db, by host, so they outlive the process. Written from the app's callers.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Opens the shared okgo.db through DBHelper on each call. Saving upserts one row per host, name
 * and domain, or deletes that row when the cookie has already expired. Loading rebuilds a host's
 * cookies and returns only the unexpired ones that match the request URL.
 */
public class DBCookieStore implements CookieStore {

    private final Context context;

    public DBCookieStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DBHelper.get(context).getWritableDatabase();
    }

    @Override
    public void saveCookie(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) saveCookie(url, cookie);
    }

    /** An expired cookie removes the stored one of that name and domain. */
    @Override
    public void saveCookie(HttpUrl url, Cookie cookie) {
        String[] key = {url.host(), cookie.name(), cookie.domain()};
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            db().delete(DBHelper.TABLE_COOKIE, "host=? AND name=? AND domain=?", key);
            return;
        }
        ContentValues v = new ContentValues();
        v.put("host", key[0]);
        v.put("name", key[1]);
        v.put("domain", key[2]);
        v.put("value", cookie.value());
        v.put("expiresAt", cookie.expiresAt());
        v.put("path", cookie.path());
        v.put("secure", cookie.secure() ? 1 : 0);
        v.put("httpOnly", cookie.httpOnly() ? 1 : 0);
        v.put("hostOnly", cookie.hostOnly() ? 1 : 0);
        v.put("persistent", cookie.persistent() ? 1 : 0);
        db().replace(DBHelper.TABLE_COOKIE, null, v);
    }

    @Override
    public List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Cursor c = db().query(DBHelper.TABLE_COOKIE,
                new String[]{"name", "value", "expiresAt", "domain", "path", "secure", "httpOnly", "hostOnly", "persistent"},
                "host=?", new String[]{url.host()}, null, null, null);
        try {
            while (c.moveToNext()) {
                Cookie.Builder b = new Cookie.Builder().name(c.getString(0)).value(c.getString(1)).path(c.getString(4));
                if (c.getInt(8) == 1) b.expiresAt(c.getLong(2));
                if (c.getInt(7) == 1) b.hostOnlyDomain(c.getString(3));
                else b.domain(c.getString(3));
                if (c.getInt(5) == 1) b.secure();
                if (c.getInt(6) == 1) b.httpOnly();
                Cookie cookie = b.build();
                if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) cookies.add(cookie);
            }
        } finally {
            c.close();
        }
        return cookies;
    }
}
