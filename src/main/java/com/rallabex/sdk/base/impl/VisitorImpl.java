/*
 * Handles visitor (guest) login. A visitor login is allowed when anti-addiction is off, or when a
 * visitor-mode flag stored in SpUtil is on. After the server succeeds, it saves the returned
 * account to the history list, turns visitor mode off, renders the name and password into an image
 * and saves it, then passes the same response to LoginImpl.wanLoginSuccess. The one instance is
 * created by a holder class.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 游客登录
 */
public class VisitorImpl {

    /**
     * The SpUtil key for the visitor-mode flag. It is read by isOpenVisitorMode and written by
     * setOpenVisitorMode and closeVisitorMode.
     */
    private static final String SP_VISITOR_MODE_KEY = "visitor_mode_key";
    private Activity activity;

    /**
     * The password from the last successful visitor login, kept only in memory.
     */
    private String visitorPwd;

    public String getVisitorPwd() {
        // Returns "" instead of null when no visitor login has succeeded yet.
        return TextUtils.isEmpty(visitorPwd) ? "" : visitorPwd;
    }

    public static VisitorImpl getInstance() {
        // The holder class is loaded on first access. The JVM initialises it once, so no lock is
        // needed.
        return VisitorImplInner.instance;
    }

    /**
     * @param isVisitorMode 游客模式是否开启
     */
    public void setOpenVisitorMode(Boolean isVisitorMode){
        SpUtil.put(SP_VISITOR_MODE_KEY,isVisitorMode);
    }

    /**
     * 判断当前是否开启游客模式
     */
    public boolean isOpenVisitorMode(){
        // Returns false when the flag has never been stored.
        return (Boolean) SpUtil.get(SP_VISITOR_MODE_KEY,false);
    }

    /**
     * @param activity 实例
     */
    public void visitorLogin(final Activity activity) {
        // 防沉迷开启，并且未开启游客模式，提示用户登录
        if (AntiAddictionImpl.getInstance().isOpenAntiAddiction()
                && !isOpenVisitorMode()) {
            // The request is blocked only when anti-addiction is on and visitor mode is off. With
            // anti-addiction off, a visitor login is always attempted.
            ToastUtil.showShort("15天内只有一次游客身份进入游戏的机会,请用账号登录");
            return;
        }
        WanRequestHelper.visitorLogin(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("游客登录成功");
                String name = JsonUtils.getStringValue(data, "username");
                visitorPwd = JsonUtils.getStringValue(data, "password");
                HistoryAccountImpl.getInstance().addNewAccount(name,visitorPwd,"1");
                //关闭游客模式
                closeVisitorMode();
                // The image is rendered and saved before the login result is passed to LoginImpl.
                saveAccountPwd(activity,name,visitorPwd);
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort("游客登录失败" + msg);
            }
        });
    }

    private void saveAccountPwd(Activity activity, String name, String password) {
        LogUtil.i("保存游客账号截图到本地");
        //截图布局
        LinearLayout myLayout = new LinearLayout(activity);
        myLayout.setGravity(Gravity.CENTER);
        myLayout.setOrientation(LinearLayout.VERTICAL);

        // The card is half the screen width and four fifths of its height. For example, a
        // 1080×2340 screen gives 540×1872.
        int width = ScreenUtils.getScreenWidth() / 2;
        int height = ScreenUtils.getScreenHeight() * 4 / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View layout_container = contentView.getChildAt(0);

        // The content's first child is passed only to build layout params. Because attachToRoot is
        // false, the view is not added to it.
        View loginLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("wan_fragment_account_login"), (ViewGroup) layout_container, false);
        TextView tv_title = loginLayout.findViewById(ResourceUtil.getResId("wan_tv_title"));
        View layout_account = loginLayout.findViewById(ResourceUtil.getResId("wan_view_account_input"));
        View layout_pwd = loginLayout.findViewById(ResourceUtil.getResId("wan_view_password_input"));
        TextView tv_account = layout_account.findViewById(ResourceUtil.getResId("wan_edit_common"));
        // Both text fields use the same id, but each is looked up inside its own input container,
        // so they resolve to different views.
        TextView tv_pwd = layout_pwd.findViewById(ResourceUtil.getResId("wan_edit_common"));

        tv_title.setText("游客账号");
        tv_account.setText(name);
        tv_pwd.setText(password);
        myLayout.addView(loginLayout, params);
        // The layout is never attached to a window. It is drawn off-screen by viewShot.
        Bitmap bitmap = ScreenUtils.viewShot(myLayout);
        boolean isSuccess = FileUtils.saveImage(bitmap);
        // A failed save produces no message.
        if (isSuccess) {
            ToastUtil.showShort("您的帐号信息已截图保存至手机相册！");
        }
    }

    //关闭游客模式
    public void closeVisitorMode(){
        LogUtil.i("关闭游客模式");
        SpUtil.put(SP_VISITOR_MODE_KEY,false);
    }

    private static class VisitorImplInner{
        private static VisitorImpl instance = new VisitorImpl();
    }

}
