/*
 * Holds one home carousel item whose id is a company id, with a name, an image address and an
 * intro; there are only getters, so nothing in the class sets the fields.
 */
package com.brinovio.vrPano.bean;

/**
 * 首页轮播bean
 */
public class FeatureBean {

    /**
     * id : 1 (公司id)
     * name : 名称
     * image : image url
     * intro : 简介
     */

    private int id;
    private String name;
    private String image;
    private String intro;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }
}
