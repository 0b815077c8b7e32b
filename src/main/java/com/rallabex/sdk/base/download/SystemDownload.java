/*
 * Queues an APK download with the platform DownloadManager into the app's external files
 * directory, shown in the notification and downloads UI. It records the returned id in SpUtil so
 * the download receiver can recognise the completion.
 */
package com.rallabex.sdk.base.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

public class SystemDownload {

    /**
     * The returned id is discarded; a failed enqueue is only logged.
     */
    public static void startDownload(Activity activity, String downloadUrl) {
        downLoadApk(activity, downloadUrl);
    }

    /**
     * Returns the DownloadManager id, or 0 when no manager is available or any Throwable is
     * caught.
     */
    private static long downLoadApk(final Activity mActivity, String url) {
        LogUtil.i("system download :"+url);
        long downloadId = 0;
        try {
            final DownloadManager downloadManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up, this installs a VM policy built with no checks, replacing the
                // StrictMode policy for the whole process, not only for this request.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 允许在WIFI和移动网络下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //表示下载进行中和下载完成的通知栏是否显示。
            request.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //在下载管理界面中显示
            request.setVisibleInDownloadsUi(true);
            // Prefixes the URL's last path segment with the current time in seconds: at 1234567
            // ms, a/b/app.apk gives 1234_app.apk. A URL without "/" keeps its whole text, since
            // lastIndexOf returns -1.
            String fileName = System.currentTimeMillis()/1000+"_"+url.substring(url.lastIndexOf("/")+1);
            request.setDestinationInExternalFilesDir(mActivity, FileUtils.DOWNLOAD_DIR_OUT,
                    fileName);
            // 设置为可被媒体扫描器找到
            request.allowScanningByMediaScanner();
            request.setDescription("游戏下载");
            request.setMimeType("application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // These Request setters exist only from API 24, hence the version check.
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }
            if(downloadManager!=null){
                downloadId = downloadManager.enqueue(request);
            }
            // The id is stored as both value and key, the key being its decimal string, which is
            // the entry SystemDownloadReceiver matches against.
            SpUtil.put(String.valueOf(downloadId),downloadId);
        } catch (Throwable e) {
            LogUtil.e("system download error:"+e.getMessage());
            downloadId = 0;
        }
        return downloadId;
    }
}
