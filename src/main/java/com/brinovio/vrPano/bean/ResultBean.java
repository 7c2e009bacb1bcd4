/*
 * Holds a login token reply; of its four fields only access_token has a getter, so the others
 * cannot be read from outside the class.
 */
package com.brinovio.vrPano.bean;

/**
 * 登录(token)接口返回的bean
 */
public class ResultBean {

    /**
     * access_token : token
     * token_type : bearer
     * expires_in : 1209599
     * userName : 用户名
     */

    private String access_token;
    private String token_type;
    private long expires_in;
    private String userName;

    public String getAccess_token() {
        return access_token;
    }
}
