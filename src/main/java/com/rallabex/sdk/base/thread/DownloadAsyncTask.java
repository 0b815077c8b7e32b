/*
 * Downloads a file from a URL on a background thread into FileUtils.DOWNLOAD_DIR and reports its
 * progress to an optional DownloadListener. A caller builds a task with getInstance, attaches a
 * listener with setOnDownloadListener, then calls execute with the URL as the first argument.
 * AsyncTask then runs onPreExecute, doInBackground, onProgressUpdate for each published
 * percentage, and onPostExecute on the UI thread. doInBackground stores the saved path in apkPath
 * for onPostExecute to report. Instead of throwing, it returns an error message, so a non-null
 * result means failure.
 */
package com.rallabex.sdk.base.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.rallabex.sdk.base.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncTask 方式从网络下载APK，并回调进度。
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Optional; every callback checks it for null, so a task without a listener still downloads
     * but reports nothing.
     */
    private DownloadListener downloadListener;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
     * runs after the background work completes.
     */
    private String apkPath;

    /**
     * The context argument is accepted but not stored.
     */
    private DownloadAsyncTask(Context context) {
    }

    /**
     * 初始化下载任务
     *
     * @param context 上下文
     * @return 新的下载任务
     */
    public static DownloadAsyncTask getInstance(Context context) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        return new DownloadAsyncTask(context);
    }

    /**
     * 设置下载监听器
     *
     * @param downloadListener 下载监听器。
     * @return 当前下载任务
     */
    public DownloadAsyncTask setOnDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        // Returns the same task so the setter can be chained before execute.
        return this;
    }

    /**
     * 执行下载过程
     *
     * @param strings 下载参数
     * @return 出错时的错误提示，成功时为null
     */
    @Override
    protected String doInBackground(String... strings) {
        // Any exception from connecting, reading or writing is caught below and turned into a
        // returned message, so failures reach onError instead of ending the worker thread.
        try {
            // URL 转换
            URL url = new URL(strings[0]);
            // 打开链接
            URLConnection connection = url.openConnection();
            // 取得apk名称
            String urlFilePath = connection.getURL().getFile();
            // Keeps the URL path from its last separator onward, separator included; for example
            // "/files/app.apk" yields "/app.apk".
            String fileName = urlFilePath.substring(urlFilePath.lastIndexOf(File.separator));
            // 获取长度
            long fileSize = connection.getContentLength();
            // 获取输入流
            InputStream inputStream = connection.getInputStream();
            // 判断目录是否存在
            File file = new File(FileUtils.DOWNLOAD_DIR);
            if (!file.exists()) {
                // mkdir creates only the last directory level of DOWNLOAD_DIR.
                file.mkdir();
            }
            // 取得apk全路径
            apkPath = FileUtils.DOWNLOAD_DIR + "/" + fileName;
            File apkFile = new File(apkPath);
            // A file left under the same name is removed before the new bytes are written.
            if (apkFile.exists()) {
                // 删除原apk
                apkFile.delete();
            }
            // 读取下载数据缓存
            byte[] buff = new byte[1024];
            // 已下载数据大小
            long downloadSize = 0;
            //输出流
            OutputStream outputStream = new FileOutputStream(apkPath);
            int len = 0;
            //读取下载数据
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
                downloadSize += len;
                // Multiplies before dividing so whole percentages survive; for example 512000 of
                // 1024000 bytes gives 512000*100/1024000 = 50. An unknown length (0 or -1) keeps
                // progress at 0 instead of dividing by it.
                int progress = fileSize > 0 ? (int) (downloadSize * 100 / fileSize) : 0;
                publishProgress(progress);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so even a message-less exception
            // still yields a non-null result and is reported as an error.
            return String.valueOf(e.getMessage());
        }
        // Null is the success signal that onPostExecute turns into onFinish.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread: a non-null result goes to onError, and null goes to onFinish with
        // the path set during the download.
        if (downloadListener != null) {
            if (s != null) {
                downloadListener.onError(s);
            } else {
                downloadListener.onFinish(apkPath);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (downloadListener != null) {
            // Called on the UI thread before doInBackground starts.
            downloadListener.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (downloadListener != null) {
            // Only the first value is forwarded, because each publishProgress call passes a single
            // percentage.
            downloadListener.onDownload(values[0]);
        }
    }


    /**
     * 下载监听器。
     */
    public interface DownloadListener {
        /**
         * 开始下载
         */
        void onStart();

        /**
         * 下载中
         *
         * @param progress 进度 0-100
         */
        void onDownload(int progress);

        /**
         * 下载错误
         *
         * @param msg 错误提示
         */
        void onError(String msg);

        /**
         * 下载完成。
         *
         * @param filePath 下载完成后的apk路径
         */
        void onFinish(String filePath);
    }
}
