package com.brinovio.vrPano.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.VRApp;

public class ImageLoaders {

    public static void loadResourceImage(int resourceId, ImageView imageView) {
        com.bumptech.glide.Glide.with(VRApp.appContext).load(resourceId).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                com.bumptech.glide.load.model.LazyHeaders.Builder builder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
                builder.addHeader("lz-ua", "lz-android,1");
                builder.addHeader("Accept-Language", VRApp.languageCode);
                com.bumptech.glide.load.model.GlideUrl glideUrl = new com.bumptech.glide.load.model.GlideUrl(url, builder.build());
                com.bumptech.glide.Glide.with(VRApp.appContext)
                        .load(glideUrl)
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(imageView);
            } else {
                com.bumptech.glide.Glide.with(VRApp.appContext)
                        .load(url)
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(imageView);
            }

        }
    }

}
