// Stand-in for the OkGo library (not served by any registry): a GET request; params go into the
// query string. Written from the app's callers.
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    void method(okhttp3.Request.Builder builder) {
        builder.url(urlWithParams()).get();
    }
}
