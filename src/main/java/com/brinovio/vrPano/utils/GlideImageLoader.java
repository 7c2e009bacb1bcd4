package com.brinovio.vrPano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lzy.ninegrid.NineGridView;

public class GlideImageLoader implements NineGridView.b {

    @Override
    public void b(Context context, ImageView imageView, String url) {
        com.bumptech.glide.e.q(context).u(url).m(imageView);
    }

    @Override
    public Bitmap a(String url) {
        return null;
    }

}
