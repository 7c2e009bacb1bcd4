// Stand-in for the NineGridView library's preview screen (com.lzy.ninegrid.preview): shows the tapped big image, written from the app's callers.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;

public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the tapped image is shown, with no swiping to the others and no zoom, unlike the
        // library's paging preview.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        List<ImageInfo> infos = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);
        if (infos != null && current < infos.size() && NineGridView.getImageLoader() != null) {
            NineGridView.getImageLoader().onDisplayImage(this, imageView, infos.get(current).getBigImageUrl());
        }
    }
}
