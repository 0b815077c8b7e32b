/*
 * Shared UI and system helpers: opening the SDK web dialog, copying to the clipboard, opening a
 * chat deep link, storing and showing the user avatar, building progress dialogs, installing a
 * downloaded APK, and sizing and animating dialogs. The avatar helpers share state through the
 * SpUtil key "avatar": downloadUserAvatar writes it and loadAvatarImage reads it.
 * installApk(Context, String) turns a file path into a Uri suited to the API level, then passes it
 * to installApk(Context, Uri), which starts the system installer.
 */
package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.image.ImageLoader;
import com.rallabex.sdk.ui.dialog.WebDialog;

import java.io.File;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 打开SDK默认的浏览器
     *
     * @param activity 当前活动的activity
     * @param url      地址
     */
    public static void openWebDialog(Activity activity, String url) {
        WebDialog.getFullScreenDialog(activity, url);
    }

    /**
     * 复制信息到系统粘贴板
     *
     * @param msg 要复制的信息
     */
    public static void copy(String msg) {
        ClipboardManager mClipboard = (ClipboardManager) AppUtils.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // "Label" is only the clip's description; the copied text is msg.
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        if (mClipboard != null) {
            mClipboard.setPrimaryClip(mClipData);
        } else {
            mClipboard.setText(msg);
        }
    }

    /**
     * 跳转进入QQ界面
     * QQ启动会自动判断唯一 uin，加好友、进群取 uin 有相同效果
     *
     * @param activity 打开界面所需的activity
     * @param QQ       QQ号码
     */
    public static void openQQ(Activity activity, String QQ) {
        // A null or empty number, or a null activity, only logs an error and returns without
        // starting anything.
        if (TextUtils.isEmpty(QQ)) {
            LogUtil.e("open qq error: no QQ number!");
            return;
        }

        if (activity == null) {
            LogUtil.e("open qq error: context is null!");
            return;
        }
        try {
            // The number is appended as the uin query parameter without encoding, so it goes into
            // the URI exactly as given.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // startActivity throws when no installed app handles the scheme; the toast then shows
            // the number so the user can reach it another way.
            ToastUtil.showShort("打开QQ失败,请确保手机已安装QQ! 客服QQ:" + QQ);
        }
    }

    public static void downloadUserAvatar(String url) {
        // Starts fetching the image and records the URL under "avatar", which loadAvatarImage
        // later reads.
        ImageLoader.getInstance().downloadImage(url);
        SpUtil.put("avatar", url);
        LogUtil.i("avatar--> " + url);
    }


    /**
     * 列表加载用户头像
     *
     * @param imageView 对应图片框
     */
    public static void loadAvatarImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Falls back to an empty string when no avatar URL has been saved yet.
        String avatar = (String) SpUtil.get("avatar", "");
        LogUtil.i("avatar--> " + avatar);
        ImageLoader.getInstance().loadRoundImage(imageView, avatar);
    }

    /**
     * 获取进度条,加载中，请稍后
     *
     * @return progress dialog
     */
    public static ProgressDialog getProgressDialog(Activity activity, String msg, boolean cancelAble) {
        ProgressDialog dialog;
        // Returns null for a null activity, so callers must check before showing it. The dialog is
        // built but not shown. Touching outside never dismisses it, while the back key follows
        // cancelAble.
        if (activity == null) {
            dialog = null;
        } else {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            if (!TextUtils.isEmpty(msg)) {
                dialog.setMessage(msg);
            }
            dialog.setCancelable(cancelAble);
        }
        return dialog;
    }


    /**
     * 安装apk
     *
     * @param ctx      上下文
     * @param filePath apk路径
     */
    public static void installApk(Context ctx, String filePath) {
        LogUtil.i("install apk ,path:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.i("path is empty, return.");
            return;
        }
        Uri contentUri;
        File savedFile = new File(filePath);
        // A path that does not point to an existing file only logs and returns.
        if (!savedFile.exists()) {
            LogUtil.i("file is empty, return.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ctx.getPackageName() + ".fileprovider";
            LogUtil.i(authority);
            contentUri = FileProvider.getUriForFile(ctx, authority, savedFile);
        } else {
            contentUri = Uri.fromFile(savedFile);
        }
        installApk(ctx, contentUri);
    }

    public static void installApk(Context ctx, Uri contentUri) {
        LogUtil.i("install apk :" + contentUri);
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content URI. setFlags replaces all flags, so it must run
            // before the addFlags call below.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        LogUtil.i("install contentUri :" + contentUri);
        // NEW_TASK is required when ctx is not an Activity context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the system package installer.
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        ctx.startActivity(install);
    }

    /**
     * 为文本框设置左侧图片，图片与文字间距为5
     *
     * @param view 文本View
     * @param resId 图片资源文件id
     */
    public static void setTextViewDrawableLeft(TextView view, int resId){
        if (view != null){
            try{
                Drawable drawable = AppUtils.getContext().getResources().getDrawable(resId);
                // Bounds are shifted 3 pixels down (top 3, bottom height+3) to lower the icon
                // against the text. setCompoundDrawables uses these bounds as set, so setBounds
                // must come first.
                drawable.setBounds(0, 3, drawable.getMinimumWidth(), drawable.getMinimumHeight()+3);
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding(5);
            }catch (Throwable e){
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 获取dialog width
     *
     * @param activity activity
     * @return width
     */
    public static int getWidth(Activity activity) {
        // Returns 90% of the shorter screen side; for example, a 1920x1080 landscape screen gives
        // 1080*9/10 = 972.
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        return isLandScape ?
                ScreenUtils.getScreenHeight() * 9 / 10
                : ScreenUtils.getScreenWidth() * 9 / 10;
    }

    /**
     * 获取dialog height
     *
     * @param activity activity
     * @return height
     */
    public static int getHeight(Activity activity) {
        boolean isLandScape = ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight();
        // Returns the shorter screen side, 1080 in the same example.
        return isLandScape ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
    }

    public static void setDialogAnim(Window window) {
        if (window != null) {
            // The animation style is looked up by name at runtime; a null window is ignored.
            window.setWindowAnimations(ResourceUtil.getResStyle("Wan_dialog_animation"));
        }
    }
}
