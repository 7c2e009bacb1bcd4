// Stand-in for the OkGo library (not served by any registry): the part GetRequest and PostRequest
// share, written from the app's callers. Builds an okhttp3 call with the common headers.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.DBHelper;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Gathers the url, params, headers, tag and cache settings through chained setters, then builds a
 * fresh okhttp3 call on OkGo's shared client each time one is run. The blocking execute tries
 * again on an IOException, so a retry count of 3 allows up to four attempts. The callback form
 * runs that on a pooled thread and posts the results to the main thread. OkGo's own callbacks also
 * get onStart before the request and onFinish after it; here only onSuccess, onError and
 * onCacheSuccess are ever called.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** The url with the params as query parameters. */
    HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    abstract void method(okhttp3.Request.Builder builder);

    /** A new okhttp3 call on OkGo's client: common headers first, then this request's headers. */
    public Call getRawCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        method(builder);
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Runs the call on this thread, trying again on an IOException up to OkGo's retry count. */
    public okhttp3.Response execute() throws IOException {
        int retries = OkGo.getInstance().getRetryCount();
        for (int i = 0; ; i++) {
            try {
                return getRawCall().execute();
            } catch (IOException e) {
                if (i >= retries) throw e;
            }
        }
    }

    /**
     * Runs the call on a background thread and reports to the callback on the main thread:
     * onSuccess for a 2xx response, else onError and, with REQUEST_FAILED_READ_CACHE, then
     * onCacheSuccess with the body last stored under the cache key (default: url with params).
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                Throwable error;
                String key = null;
                try {
                    key = cacheKey != null ? cacheKey : urlWithParams().toString();
                    okhttp3.Response raw = execute();
                    try {
                        code = raw.code();
                        String body = raw.body().string();
                        if (raw.isSuccessful()) {
                            if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                                DBHelper.get(OkGo.getInstance().getContext()).writeCache(key, body);
                            }
                            final Response<String> ok = Response.success(body, code);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(ok);
                                }
                            });
                            return;
                        }
                        error = new IOException("HTTP " + code + " " + raw.message());
                    } finally {
                        raw.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Response<String> failed = Response.error(code, error);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed);
                    }
                });
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && key != null) {
                    String stored = DBHelper.get(OkGo.getInstance().getContext())
                            .readCache(key, OkGo.getInstance().getCacheTime());
                    if (stored != null) {
                        final Response<String> cached = Response.success(stored, code);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCacheSuccess(cached);
                            }
                        });
                    }
                }
            }
        });
    }
}
