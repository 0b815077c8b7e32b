/*
 * Message dialog with one confirm button: getInstance builds and shows it, and a click closes it
 * and then calls onOk.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;

/**
 * 提示弹窗，点击确定后回调
 */
public class TipsDialog extends BaseDialog {

    private TipsDialog(Activity activity, String tips, final DialogClickCallBack callBack) {
        super(activity, "wan_dialog_tips");
        ((TextView) view("wan_tv_tips")).setText(tips);
        view("wan_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is required, and a null callBack throws NullPointerException on the
                // first click, after the dialog has closed.
                callBack.onOk();
            }
        });
    }

    public static TipsDialog getInstance(Activity activity, String tips, DialogClickCallBack callBack) {
        TipsDialog dialog = new TipsDialog(activity, tips, callBack);
        dialog.show();
        return dialog;
    }
}
