/*
 * Holds one page of a news listing: paging counters plus a list of DataBean entries, each a news
 * item with text, category, images, cover, audio and video details. The class only stores and
 * returns values. No counter is computed from the list, so count, totalCount and totalPage are
 * whatever was set and need not agree with data.size().
 */
package com.brinovio.vrPano.bean;

import java.util.List;

public class NewsListBean {

    /**
     * count : 3
     * pageIndex : 1
     * pageSize : 10
     * totalCount : 1
     * totalPage : 1
     * data : [{"companyId":1,"categoryName":"名称","isPano":true,"title":"标题","intro":"简介","content":"内容","image":["imageurl","imageurl","imageurl"],"smallImage":["imageurl","imageurl","imageurl"],"cover":"imageurl","smallCover":"imageurl","videoUrl":"视频地址","videoCover":"视频图片地址","videoName":"VrVideo","audioUrl":"音频地址","videoDuration":120,"langCode":"中文"}]
     */

    private int count;
    /**
     * None of the paging values are checked, so pageIndex, pageSize and totalPage may be 0 or
     * negative. The sample listing itself pairs count 3 with totalCount 1, so neither can be
     * derived from the other.
     */
    private int pageIndex;
    private int pageSize;
    private int totalCount;
    private int totalPage;
    /**
     * Null until set; getData returns the stored list itself rather than a copy.
     */
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A static nested class, so entries can be created and used without a NewsListBean instance.
     */
    public static class DataBean {
        /**
         * companyId : 1
         * categoryName : 名称
         * isPano : true
         * title : 标题
         * intro : 简介
         * content : 内容
         * image : ["imageurl","imageurl","imageurl"]
         * smallImage : ["imageurl","imageurl","imageurl"]
         * cover : imageurl
         * smallCover : imageurl
         * videoUrl : 视频地址
         * videoCover : 视频图片地址
         * videoName : VrVideo
         * audioUrl : 音频地址
         * videoDuration : 120
         * langCode : 中文
         */

        private int companyId;
        private String categoryName;
        /**
         * Defaults to false and is read through isIsPano, whose JavaBeans property name is isPano,
         * matching the field.
         */
        private boolean isPano;
        private String title;
        private String intro;
        private String content;
        private String cover;
        private String smallCover;
        private String videoUrl;
        private String videoCover;
        private String videoName;
        private String audioUrl;
        /**
         * videoDuration is a bare int with no unit attached in code, and it reads 0 when absent.
         */
        private int videoDuration;
        private String langCode;
        /**
         * newsId is a String while companyId is an int, and newsId has no entry in the sample
         * listing.
         */
        private String newsId;

        /**
         * The list fields are named smallImage and image, but their accessors are
         * getImages/setImages and getSmallImages/setSmallImages. The JavaBeans property names
         * (images, smallImages) therefore differ from the field names and the sample keys, and
         * field-based and property-based access see different names.
         */
        private List<String> smallImage;
        private List<String> image;

        public int getCompanyId() {
            return companyId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public boolean isIsPano() {
            return isPano;
        }

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        /**
         * Returns the image field itself, so callers get the stored list, or null if it was never
         * set.
         */
        public List<String> getImages() {
            return image;
        }

        public String getSmallCover() {
            return smallCover;
        }

        public List<String> getSmallImages() {
            return smallImage;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public String getLangCode() {
            return langCode;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setIsPano(boolean isPano) {
            this.isPano = isPano;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * Stores into the image field under the plural name; the list is kept by reference without
         * copying.
         */
        public void setImages(List<String> images) {
            this.image = images;
        }

        public void setSmallCover(String smallCover) {
            this.smallCover = smallCover;
        }

        public void setSmallImages(List<String> smallImages) {
            this.smallImage = smallImages;
        }


        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        public void setLangCode(String langCode) {
            this.langCode = langCode;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }
    }
}
