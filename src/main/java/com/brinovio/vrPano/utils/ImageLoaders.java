/*
 * Loads images into ImageViews through Glide with the application context, so loads are not tied
 * to a screen's lifecycle. A placeholder shows while loading and on error.
 */
package com.brinovio.vrPano.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.VRApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.GlideUrl;

public class ImageLoaders {

    public static void loadResourceImage(int resourceId, ImageView imageView) {
        Glide.with(VRApp.appContext).load(resourceId).into(imageView);
    }

    /**
     * A null or empty url does nothing and leaves the view's current image. A url starting with
     * "http", which also matches "https", is wrapped in a GlideUrl so the request carries the
     * lz-ua and Accept-Language headers. Anything else, such as a local path, is loaded as it is.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                builder.addHeader("lz-ua", "lz-android,1");
                builder.addHeader("Accept-Language", VRApp.languageCode);
                GlideUrl glideUrl = new GlideUrl(url, builder.build());
                Glide.with(VRApp.appContext)
                        .load(glideUrl)
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(imageView);
            } else {
                Glide.with(VRApp.appContext)
                        .load(url)
                        .placeholder(R.mipmap.placeholder)
                        .error(R.mipmap.placeholder)
                        .into(imageView);
            }

        }
    }

}
