/*
 * Dialog button listener: onOk must be implemented, while onCancel does nothing by default.
 */
package com.rallabex.sdk.base.callback;

import android.app.Dialog;

/**
 * 弹窗按钮回调
 */
public abstract class DialogClickCallBack {
    public abstract void onOk();

    public void onCancel(Dialog dialog) {
    }
}
