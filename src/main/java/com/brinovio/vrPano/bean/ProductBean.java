/*
 * Holds one product record: ids, name, text fields, media and model links, language, promotion
 * text, price and a display flag, all set and read through plain accessors. Nothing is computed or
 * checked, so unset strings and lists read null and unset numbers read 0.
 */
package com.brinovio.vrPano.bean;

import java.util.List;

public class ProductBean {

    /**
     * id : 1
     * name : box
     * image : ["image url（大）","image url（大）","image url（大）"]
     * smallImage : ["image url（小）","image url（小）","image url（小）"]
     * videoUrl : 视频url VK
     * audioUrl : 音频url MP3
     * intro : 介绍
     * vrDesc : vr介绍
     * modelPath : 模型路径
     * modelSize : 模型大小
     * langCode : en-US
     * pictureUrl : image url（图片推荐）
     * promo : 推广语
     * price : 10.1
     * defaultShow : 1
     * productId : 1
     */

    private int id;
    private String name;
    private String videoUrl;
    private String audioUrl;
    private String intro;
    private String vrDesc;
    private String modelPath;
    /**
     * modelSize is a String, not a number, so any size arithmetic needs parsing first.
     */
    private String modelSize;
    private String langCode;
    private String pictureUrl;
    private String promo;
    /**
     * price is a double, so a value such as the sample 10.1 is held as the nearest binary
     * fraction, and sums of prices can show rounding.
     */
    private double price;
    /**
     * defaultShow is a bare int that this class gives no meaning to; it reads 0 when unset.
     */
    private int defaultShow;
    /**
     * productId is kept apart from id; both are ints, and neither setter ties one to the other.
     */
    private int productId;
    /**
     * The sample listing shows arrays under image and smallImage, but the list fields here are
     * images and smallImages. The name smallImage belongs to a separate single String below.
     */
    private List<String> images;
    private List<String> smallImages;
    /**
     * A single link string, independent of the smallImages list; setting one does not change the
     * other.
     */
    private String smallImage;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDefaultShow() {
        return defaultShow;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getIntro() {
        return intro;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getModelSize() {
        return modelSize;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public String getPromo() {
        return promo;
    }

    public List<String> getSmallImages() {
        return smallImages;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVrDesc() {
        return vrDesc;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDefaultShow(int defaultShow) {
        this.defaultShow = defaultShow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setModelSize(String modelSize) {
        this.modelSize = modelSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVrDesc(String vrDesc) {
        this.vrDesc = vrDesc;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }
}
