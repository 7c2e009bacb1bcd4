/*
 * Describes one scene: string id and group id, display name, int type and scene-company type, main
 * flag, image, audio and panorama links, owning company id, and an optional nested MovieBean for a
 * video. It implements Serializable and otherwise only stores and returns values. No
 * serialVersionUID is declared, so the serialization id is computed from the class shape, and
 * changing its fields makes earlier serialized instances unreadable.
 */
package com.brinovio.vrPano.bean;

import java.io.Serializable;

/**
 * 场景bean
 */

public class SceneBean implements Serializable {

    /**
     * id : 父id
     * name : 可见热点名称
     * type : 热点类型 TypeEnum
     * /// 热点多个语言可点击小圈图片
     * upPic : 标识图片url
     * groupId : 组id
     * isMain : 是否为初始热点
     * audio : 音频地址
     * typeSceneCompany : 获得场景类型 TypeSceneCompany
     * movie : {"id":1,"url":"视频地址","name":"视频名字","hdUrl":"标清视频地址","isPano":false,"duration":视频总时间}
     * url : 全景图地址
     * picture : 小圈单个热点
     * smallPic : 小圈单个热点（小）
     */

    private String id;
    private String name;
    /**
     * type and typeSceneCompany are plain ints; this class defines no allowed values, and each
     * reads 0 when unset.
     */
    private int type;
    private String upPic;
    private String groupId;
    /**
     * Defaults to false; the getter name isIsMain keeps the JavaBeans property name isMain.
     */
    private boolean isMain;
    private String audio;
    private int typeSceneCompany;
    /**
     * Null when no movie was set, so callers must check it before reading its fields.
     */
    private MovieBean movie;
    private String url;
    private String picture;
    private String smallPic;
    /**
     * companyId has no entry in the sample listing and is an int, unlike the String id.
     */
    private int companyId;

    public String getAudio() {
        return audio;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public MovieBean getMovie() {
        return movie;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public int getType() {
        return type;
    }

    public int getTypeSceneCompany() {
        return typeSceneCompany;
    }

    public String getUpPic() {
        return upPic;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIsMain() {
        return isMain;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public void setMovie(MovieBean movie) {
        this.movie = movie;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeSceneCompany(int typeSceneCompany) {
        this.typeSceneCompany = typeSceneCompany;
    }

    public void setUpPic(String upPic) {
        this.upPic = upPic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A static nested class, so a MovieBean can be built and set on a scene without any enclosing
     * instance.
     */
    public static class MovieBean {
        /**
         * id : 1
         * url : 视频地址
         * name : 视频名字
         * hdUrl : 标清视频地址
         * isPano : false
         * duration : 视频总时间
         */

        private int id;
        private String url;
        private String name;
        /**
         * hdUrl and url are separate strings, and nothing here falls back from one to the other
         * when either is null.
         */
        private String hdUrl;
        /**
         * Defaults to false and is read through isIsPano.
         */
        private boolean isPano;
        /**
         * duration is a bare int with no unit attached in code, and it reads 0 when unset.
         */
        private int duration;

        public int getDuration() {
            return duration;
        }

        public String getHdUrl() {
            return hdUrl;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isIsPano() {
            return isPano;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setHdUrl(String hdUrl) {
            this.hdUrl = hdUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsPano(boolean isPano) {
            this.isPano = isPano;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
