/*
 * Carries one download item's name, file address and icon address. It is Serializable so it can be
 * kept in a Progress extra, and it has a no-argument constructor and setters for building it field
 * by field.
 */
package com.brinovio.vrPano.bean;

import java.io.Serializable;

/**
 * 下载项：名称、下载地址和图标地址（存放在Progress.extra1中）
 */
public class DownloadInfoModel implements Serializable {

    private String name;
    private String url;
    private String iconUrl;

    public DownloadInfoModel() {
    }

    /**
     * Any argument may be null; nothing here checks them.
     */
    public DownloadInfoModel(String name, String url, String iconUrl) {
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
