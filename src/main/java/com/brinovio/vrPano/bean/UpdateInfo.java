/*
 * Holds update data under an android key, made up of an int versionCode, a versionName text and an
 * apk address, all read through getters only.
 */
package com.brinovio.vrPano.bean;

/**
 * 更新信息bean（updateinfo.txt）
 */
public class UpdateInfo {

    /**
     * android : {"versionCode":2,"versionName":"1.1","url":"apk url"}
     */

    private AndroidBean android;

    public AndroidBean getAndroid() {
        return android;
    }

    public static class AndroidBean {
        private int versionCode;
        private String versionName;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }
    }
}
