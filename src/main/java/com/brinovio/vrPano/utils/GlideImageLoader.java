/*
 * Adapts Glide to NineGridView's image loader: images load straight into the view, and
 * getCacheImage always returns null, so no cached bitmap is ever offered.
 */
package com.brinovio.vrPano.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lzy.ninegrid.NineGridView;
import com.bumptech.glide.Glide;

public class GlideImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }

}
