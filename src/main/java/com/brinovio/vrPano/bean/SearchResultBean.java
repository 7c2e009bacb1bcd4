/*
 * Holds search hits as two lists, companies and products, which stay null unless filled, since no
 * code here sets them. The nested CompanyBean hides the top-level bean of that name, so its
 * superclass has to be written with the full package name.
 */
package com.brinovio.vrPano.bean;

import java.util.List;

/**
 * 搜索结果bean：公司和产品
 */
public class SearchResultBean {

    /**
     * company : [{"id":1,"name":"名称","intro":"简介","image":"image url"}]
     * product : [{"id":1,"name":"名称","smallImage":"image url（小）"}]
     */

    private List<CompanyBean> company;
    private List<ProductBean> product;

    public List<CompanyBean> getCompany() {
        return company;
    }

    public List<ProductBean> getProduct() {
        return product;
    }

    /** A company hit has the fields of a company list entry. */
    public static class CompanyBean extends com.brinovio.vrPano.bean.CompanyBean.DataBean {
    }

    /**
     * A product hit carries only an id, a name and a small image address, unlike a company hit.
     */
    public static class ProductBean {
        private int id;
        private String name;
        private String smallImage;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSmallImage() {
            return smallImage;
        }
    }
}
