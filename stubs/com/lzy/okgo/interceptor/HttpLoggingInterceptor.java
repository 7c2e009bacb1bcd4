// Stand-in for the OkGo library (not served by any registry): logs requests and responses through
// java.util.logging, written from the app's callers.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    /** BASIC: request and status lines; HEADERS: also headers; BODY: also text response bodies. */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        log("--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) log(request.headers().toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (level != Level.BASIC) log(response.headers().toString());
        MediaType type = response.body() != null ? response.body().contentType() : null;
        // Only text response bodies are logged at BODY. OkGo's interceptor at BODY also logs
        // plain-text request bodies.
        if (level == Level.BODY && type != null && ("text".equals(type.type())
                || type.subtype().contains("json") || type.subtype().contains("xml"))) {
            log(response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
