/*
 * Holds a company list whose DataBean entries each have an int id, a name, an intro and an image
 * address; there are only getters, so nothing in these classes sets the fields.
 */
package com.brinovio.vrPano.bean;

import java.util.List;

/**
 * 企业列表bean
 */
public class CompanyBean {

    /**
     * data : [{"id":1,"name":"名称","intro":"简介","image":"image url"}]
     */

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * SearchResultBean.CompanyBean extends this class, so a change to these fields changes search
     * hits too.
     */
    public static class DataBean {
        /**
         * id : 1
         * name : 名称
         * intro : 简介
         * image : image url
         */

        private int id;
        private String name;
        private String intro;
        private String image;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getImage() {
            return image;
        }
    }
}
