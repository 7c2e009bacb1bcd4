// Stand-in for the OkGo library (not served by any registry): request headers, written from the
// app's callers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A null key or value is skipped. */
    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }
}
