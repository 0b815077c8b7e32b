/*
 * Plain mutable holder handed to the game on login success. It carries the uid plus a sign and
 * timestamp kept as strings, and each field stays null until its setter is called.
 */
package com.rallabex.sdk.base.bean;

/**
 * 登录成功后返回给游戏的用户信息
 */
public class User {
    private String uid;
    private String sign;
    private String tstamp;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTstamp() {
        return tstamp;
    }

    public void setTstamp(String tstamp) {
        this.tstamp = tstamp;
    }
}
