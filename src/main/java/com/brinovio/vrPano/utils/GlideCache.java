package com.brinovio.vrPano.utils;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.brinovio.vrPano.view.VRApp;

public class GlideCache implements com.bumptech.glide.k.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.f builder) {
        builder.b(DecodeFormat.PREFER_ARGB_8888);
        //100M
        int diskCacheSize = 100 * 1000 * 1000;
        String downloadDirectoryPath = VRApp.appContext.getCacheDir() + "/GlideCache";
        builder.c(new com.bumptech.glide.load.engine.l.d(downloadDirectoryPath, diskCacheSize));
    }

    @Override
    public void b(Context context, com.bumptech.glide.e registry) {

    }
}
