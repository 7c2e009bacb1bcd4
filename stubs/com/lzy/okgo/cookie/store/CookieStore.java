// Stand-in for the OkGo library (not served by any registry): where CookieJarImpl keeps cookies,
// written from the app's callers.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The library's removal and listing methods are absent.
 */
public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    void saveCookie(HttpUrl url, Cookie cookie);

    /** The unexpired cookies that match url. */
    List<Cookie> loadCookie(HttpUrl url);
}
