/*
 * Update prompt that shows release notes, downloads the new package through DownloadAsyncTask with
 * a progress bar, and starts installation when the download finishes. For a hard update the cancel
 * button is hidden, and since BaseDialog turns off cancelling, the user cannot leave the dialog.
 * Cancelling a soft update closes it and notifies the optional OnCancelClickListener.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 版本更新弹窗：下载并安装新版本，强制更新时不能取消
 */
public class UpdateDialog extends BaseDialog {

    /**
     * This listener is optional, and when it is null, cancel only closes the dialog.
     */
    private OnCancelClickListener onCancelClickListener;

    public UpdateDialog(final Activity activity, final String url, String content, boolean isHard) {
        super(activity, "wan_dialog_update");
        ((TextView) view("wan_tv_update_content")).setText(content);
        final ProgressBar progressBar = (ProgressBar) view("wan_pb_update");
        final View btnUpdate = view("wan_btn_update");
        View btnCancel = view("wan_btn_cancel");
        btnCancel.setVisibility(isHard ? View.GONE : View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.cancelClick();
                }
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while a download runs so it cannot be started twice, and
                // onError and onFinish enable it again.
                btnUpdate.setEnabled(false);
                DownloadAsyncTask.getInstance(activity).setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
                    @Override
                    public void onStart() {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDownload(int progress) {
                        // Progress is set directly on the bar, which reaches 100 after a completed
                        // download.
                        progressBar.setProgress(progress);
                    }

                    @Override
                    public void onError(String msg) {
                        btnUpdate.setEnabled(true);
                        ToastUtil.showShort("下载失败：" + msg);
                    }

                    @Override
                    public void onFinish(String filePath) {
                        btnUpdate.setEnabled(true);
                        // The dialog stays open after handing the file to the installer.
                        CommonUtils.installApk(activity, filePath);
                    }
                }).execute(url);
            }
        });
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public interface OnCancelClickListener {
        void cancelClick();
    }
}
