// Stand-in for the OkGo library (not served by any registry): cache modes the app uses.
package com.lzy.okgo.cache;

/**
 * Only two of the library's several modes.
 */
public enum CacheMode {
    /** Never read or write the cache. */
    NO_CACHE,
    /** Store each successful body under the cache key; when the request fails, hand the stored body to onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE
}
