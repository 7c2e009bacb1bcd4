/*
 * Sends a blocking form-encoded POST with OkHttp and returns the response body as text.
 */
package com.brinovio.vrPano.utils;

import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostClient {
    private static HttpPostClient instance = null;

    private HttpPostClient() {

    }

    public static HttpPostClient getInstance() {
        if (instance == null) {
            instance = new HttpPostClient();
        }
        return instance;
    }

    /**
     * Runs synchronously through execute, so it must be called off the main thread. params must
     * already be form-encoded, for example "a=1&b=2". LangCode takes VRApp.languageCode at the
     * time of the call.
     */
    public String post(String url, String params) throws IOException {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, params);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .addHeader("lz-ua", "lz-android,1")
                .addHeader("LangCode", VRApp.languageCode)
                .build();

        // Network failures throw IOException to the caller. The body is read whatever the status
        // code, so an error response also comes back as text.
        return client.newCall(request).execute().body().string();
    }


}
