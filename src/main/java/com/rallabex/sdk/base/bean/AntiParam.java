/*
 * Read-only holder for the anti-addiction response. All four values stay as raw strings, and
 * nothing here converts the flags or the forbidden time.
 */
package com.rallabex.sdk.base.bean;

/**
 * 防沉迷接口返回的数据
 */
public class AntiParam {
    private String is_adult;
    private String forbid_time;
    private String tips_offline;
    private String force_offline;

    public String getIs_adult() {
        return is_adult;
    }

    public String getForbid_time() {
        return forbid_time;
    }

    public String getTips_offline() {
        return tips_offline;
    }

    public String getForce_offline() {
        return force_offline;
    }
}
