package com.dalveren.hxhapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters for one order. The server sends the nonce as nonce_str or noncestr.
 */
public class OrderVerifyWeChatBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String nonce_str;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageX;
    public String sign;
}
