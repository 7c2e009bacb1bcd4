package com.brinovio.vrPano.utils;

import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;

import okhttp3.u;
import okhttp3.w;
import okhttp3.y;
import okhttp3.z;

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

    public String post(String url, String params) throws IOException {
        w client = new w();
        u mediaType = u.c("application/x-www-form-urlencoded");
        z body = z.d(mediaType, params);
        y request = new y.a_2()
                .j(url)
                .g(body)
                .a("content-type", "application/x-www-form-urlencoded")
                .a("cache-control", "no-cache")
                .a("lz-ua", "lz-android,1")
                .a("LangCode", VRApp.languageCode)
                .b();

        return client.r(request).execute().l().M();
    }


}
