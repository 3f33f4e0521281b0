/*
 * Holds payment request parameters as public snake_case strings, with no accessors or logic; any
 * name-based mapping matches keys of the same spelling, so renaming a field changes its key.
 */
package com.dalveren.hxhapp.bean;

public class OrderVerifyAlipayBean {

    public String _input_charset;
    public String app_id;
    public String appenv;
    public String biz_content;
    public String body;
    public String charset;
    public String extend_params;
    public String format;
    public String goods_type;
    public String it_b_pay;
    public String merchant_id;
    public String merchant_order_no;
    public String method;
    public String notify_url;
    public String out_trade_no;
    public String partner;
    public String payment_type;
    public String product_code;
    public String seller_id;
    public String service;
    public String sign;
    public String sign_type;
    public String sub_merchant;
    public String subject;
    public String time_expire;
    /**
     * total_amount and total_fee are separate fields, and nothing here keeps them equal.
     */
    public String total_amount;
    public String total_fee;

}
