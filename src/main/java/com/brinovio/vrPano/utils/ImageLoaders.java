package com.brinovio.vrPano.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.VRApp;

public class ImageLoaders {

    public static void loadResourceImage(int resourceId, ImageView imageView) {
        com.bumptech.glide.e.q(VRApp.appContext).s(resourceId).m(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                com.bumptech.glide.load.h.j.a_2 builder = new com.bumptech.glide.load.h.j.a_2();
                builder.b("lz-ua", "lz-android,1");
                builder.b("Accept-Language", VRApp.languageCode);
                com.bumptech.glide.load.h.d glideUrl = new com.bumptech.glide.load.h.d(url, builder.c());
                com.bumptech.glide.e.q(VRApp.appContext)
                        .t(glideUrl)
                        .H(R.mipmap.placeholder)
                        .D(R.mipmap.placeholder)
                        .m(imageView);
            } else {
                com.bumptech.glide.e.q(VRApp.appContext)
                        .u(url)
                        .H(R.mipmap.placeholder)
                        .D(R.mipmap.placeholder)
                        .m(imageView);
            }

        }
    }

}
