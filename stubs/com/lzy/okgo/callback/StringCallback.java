// Stand-in for the OkGo library (not served by any registry): callback of an async request,
// called on the main thread; written from the app's callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** A 2xx response with its body. */
    public abstract void onSuccess(Response<String> response);

    /** A non-2xx code or an IOException; the Response carries the code (-1 if none) and the exception. */
    public void onError(Response<String> response) {
        if (response.getException() != null) response.getException().printStackTrace();
    }

    /** REQUEST_FAILED_READ_CACHE only: after onError, the body stored for the cache key, if any. */
    public void onCacheSuccess(Response<String> response) {
    }
}
