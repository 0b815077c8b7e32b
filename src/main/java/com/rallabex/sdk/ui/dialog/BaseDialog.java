/*
 * Base for the SDK's dialogs: it loads a layout by name, removes the title, turns off cancelling,
 * applies the shared animation and width, and lets subclasses fetch child views by id name.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * SDK弹窗：按名称加载布局，统一宽度与动画，不可取消
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, String layoutName) {
        super(activity);
        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(layoutName));
        setCancelable(false);
        CommonUtils.setDialogAnim(getWindow());
        getWindow().setLayout(CommonUtils.getWidth(activity), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 按名称查找布局中的view
     */
    public View view(String idName) {
        return findViewById(ResourceUtil.getResId(idName));
    }
}
