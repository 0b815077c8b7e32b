/*
 * Holder for the login response, with one getter per field and a single setter, for the visitor
 * account. The ids, tokens, phone, sign and timestamp are strings. The payment, identity, new-user
 * and login-type fields are ints, so an int field that is never assigned reads as 0.
 */
package com.rallabex.sdk.base.bean;

/**
 * 登录接口返回的数据
 */
public class LoginParam {
    private String userid;
    private String token;
    private String remember_token;
    private String phone;
    private int is_pay_user;
    private int identify_status;
    private int identify_ask;
    private String identify_ask_first;
    private String visitor_account;
    private int is_new_user;
    private int login_type;
    private String avatar;
    /**
     * The sign and timestamp stay as strings, matching the same-named string fields that User
     * carries to the game.
     */
    private String sign;
    private String tstamp;

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getRemember_token() {
        return remember_token;
    }

    public String getPhone() {
        return phone;
    }

    public int getIs_pay_user() {
        return is_pay_user;
    }

    public int getIdentify_status() {
        return identify_status;
    }

    public int getIdentify_ask() {
        return identify_ask;
    }

    public String getIdentify_ask_first() {
        return identify_ask_first;
    }

    public String getVisitor_account() {
        return visitor_account;
    }

    /**
     * The only field of this class that can be changed after construction.
     */
    public void setVisitor_account(String visitor_account) {
        this.visitor_account = visitor_account;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public int getLogin_type() {
        return login_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getTstamp() {
        return tstamp;
    }
}
