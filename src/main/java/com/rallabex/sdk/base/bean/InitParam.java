/*
 * Read-only holder for the init response. The visitor-mode and anti-addiction flags stay as
 * strings, while update and hide_ltd are ints. update_url is the only public field and has no
 * getter.
 */
package com.rallabex.sdk.base.bean;

/**
 * 初始化接口返回的数据
 */
public class InitParam {
    private String is_anti;
    private String is_visitor_mode;
    private int update;
    public String update_url;
    private String update_notice;
    private int hide_ltd;

    public String getIs_anti() {
        return is_anti;
    }

    public String getIs_visitor_mode() {
        return is_visitor_mode;
    }

    public int getUpdate() {
        return update;
    }

    public String getUpdate_notice() {
        return update_notice;
    }

    public int getHide_ltd() {
        return hide_ltd;
    }
}
