/*
 * Opens the nine-grid image preview after recording, for each image, the size and window position
 * of the cell it is shown in, so the preview can animate from there. The value from
 * getStatusHeight is read once at construction and subtracted from each y offset.
 */
package com.brinovio.vrPano.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.io.Serializable;
import java.util.List;

public class MyNineGridViewClickAdapter extends NineGridViewClickAdapter {
    private int statusHeight;

    public MyNineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
        statusHeight = getStatusHeight(context);
    }


    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        for (int i = 0; i < imageInfo.size(); i++) {
            ImageInfo info = imageInfo.get(i);
            //提供原图的宽和高以及相对于屏幕的x和y偏移，方便做过渡动画
            View imageView = i < nineGridView.getMaxSize() ? nineGridView.getChildAt(i) : nineGridView.getChildAt(nineGridView.getMaxSize() - 1);
            //设置宽高
            info.imageViewWidth = imageView.getWidth();
            info.imageViewHeight = imageView.getHeight();

            int[] points = new int[2];
            imageView.getLocationInWindow(points);
            //设置偏移量
            info.imageViewX = points[0];
            info.imageViewY = points[1] - statusHeight;
        }


        //打开图片预览
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", index);
        intent.putExtras(bundle);
        // NEW_TASK lets the preview start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
