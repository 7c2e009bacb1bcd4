/*
 * Holds the message text from a failed registration reply, read through a single getter.
 */
package com.brinovio.vrPano.bean;

/**
 * 注册失败时服务器返回的信息
 */
public class RegisterBean {

    /**
     * message : 错误信息
     */

    private String message;

    public String getMessage() {
        return message;
    }
}
