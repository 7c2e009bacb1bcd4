// Stand-in for the NineGridView library's image entry (com.lzy.ninegrid): URLs plus the thumbnail's size and position, written from the app's callers.
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
