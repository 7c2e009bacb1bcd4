/*
 * Configures Glide when loaded as a GlideModule: images decode as ARGB_8888, and the disk cache is
 * kept in a GlideCache folder under the app's cache directory.
 */
package com.brinovio.vrPano.utils;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.brinovio.vrPano.view.VRApp;

public class GlideCache implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //100M
        int diskCacheSize = 100 * 1000 * 1000;
        // Uses VRApp.appContext rather than the context passed in, so that field must already be
        // set when Glide first initializes.
        String downloadDirectoryPath = VRApp.appContext.getCacheDir() + "/GlideCache";
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {

    }
}
