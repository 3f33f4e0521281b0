/*
 * Carries three public strings, alipay, h5 and wechat, with no logic.
 */
package com.dalveren.hxhapp.bean;

public class OrderICBCBean {

    public String alipay;
    public String h5;
    public String wechat;
}
