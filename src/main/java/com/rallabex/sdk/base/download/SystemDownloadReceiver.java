/*
 * Handles DownloadManager broadcasts for ids recorded by SystemDownload. On completion of a
 * successful download it installs the file; on a notification click it opens the system downloads
 * list.
 */
package com.rallabex.sdk.base.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

public class SystemDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the id extra gives -1, and SpUtil's default is also -1, so that case
        // passes the match below.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long saveId = (long)SpUtil.get(String.valueOf(downloadId),-1L);
        LogUtil.i("downloadId --> "+downloadId);
        LogUtil.i("saveId --> "+ saveId);
        if (downloadId==saveId) {
            // Completion clears the SpUtil entry first, so a later broadcast for the same id fails
            // the match.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // 下载完成
                SpUtil.remove(String.valueOf(downloadId));
                DownloadManager dManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor c = dManager.query(query);
                c.moveToFirst();
                // Installs only when the query found the row with a successful status; otherwise
                // the cursor is just closed.
                if (c.getCount()>=1 && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))==DownloadManager.STATUS_SUCCESSFUL) {
                    String fileUri =c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String apkPath = Uri.parse(fileUri).getPath();
                    LogUtil.i("system download finish : "+apkPath);
                    CommonUtils.installApk(context, apkPath);
                }
                c.close();
            } else if (intent.getAction().equals(
                    DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // 点击通知
                Intent viewDownloadIntent = new Intent(
                        DownloadManager.ACTION_VIEW_DOWNLOADS);
                // A receiver's context is not an activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewDownloadIntent);
            }
        }
    }
}
