/*
 * Dialog that asks for a phone number and binds it through WanRequestHelper. The confirm button
 * checks the input and sends the request; only a successful reply closes the dialog and calls
 * onOk, while an error keeps it open and shows a toast. The cancel button closes it and passes the
 * dialog itself to onCancel.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 绑定手机号弹窗
 */
public class PhoneBindingDialog extends BaseDialog {

    /**
     * The constructor is private, so callers go through getInstance, which also shows the dialog.
     */
    private PhoneBindingDialog(final Activity activity, final DialogClickCallBack callBack) {
        super(activity, "wan_dialog_phone_binding");
        final EditText editPhone = (EditText) view("wan_edit_phone");
        view("wan_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a blank entry is rejected locally without sending a
                // request.
                String phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort("请输入手机号");
                    return;
                }
                WanRequestHelper.bindPhone(activity, phone, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(String data) {
                        // The dialog is dismissed before onOk runs, so it is already closed when
                        // the callback acts.
                        dismiss();
                        callBack.onOk();
                    }

                    @Override
                    public void onHttpError(String msg) {
                        ToastUtil.showShort(msg);
                    }
                });
            }
        });
        view("wan_btn_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onCancel(PhoneBindingDialog.this);
            }
        });
    }

    public static PhoneBindingDialog getInstance(Activity activity, DialogClickCallBack callBack) {
        PhoneBindingDialog dialog = new PhoneBindingDialog(activity, callBack);
        dialog.show();
        return dialog;
    }
}
