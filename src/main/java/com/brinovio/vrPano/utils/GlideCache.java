package com.brinovio.vrPano.utils;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.brinovio.vrPano.view.VRApp;

public class GlideCache implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //100M
        int diskCacheSize = 100 * 1000 * 1000;
        String downloadDirectoryPath = VRApp.appContext.getCacheDir() + "/GlideCache";
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(downloadDirectoryPath, diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide registry) {

    }
}
