/*
 * Holds one list item of any of three kinds, told apart by type; the constructor fixes all five
 * values, which are only read afterwards.
 */
package com.brinovio.vrPano.bean;

/**
 * 列表项bean：场景、产品或公司
 */
public class InfoBean {

    /**
     * name : 名称
     * intro : 简介
     * imagePath : image url
     * type : SCENE / PRODUCT / COMPANY
     * id : "1"
     */

    private String name;
    private String intro;
    private String imagePath;
    private String type;
    /**
     * The id is a String here, while the other beans keep their ids as int.
     */
    private String id;

    public InfoBean(String name, String intro, String imagePath, String type, String id) {
        this.name = name;
        this.intro = intro;
        this.imagePath = imagePath;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
