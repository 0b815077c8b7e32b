/*
 * Holds the app's download directory path and writes a bitmap as a PNG into the shared pictures
 * directory, then asks the media scanner to index the file. DOWNLOAD_DIR is resolved once, when
 * the class loads, from AppUtils' context, so that context must be set before FileUtils is first
 * touched.
 */
package com.rallabex.sdk.base.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * 系统下载器的保存目录（应用外部文件目录下）
     */
    public static final String DOWNLOAD_DIR_OUT = Environment.DIRECTORY_DOWNLOADS;
    /**
     * APK下载目录
     */
    public static final String DOWNLOAD_DIR = AppUtils.getContext().getExternalFilesDir(DOWNLOAD_DIR_OUT).getAbsolutePath();

    /**
     * 保存图片到相册
     *
     * @return 是否保存成功
     */
    public static boolean saveImage(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named by the current time in milliseconds, so two saves within one
        // millisecond target the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // 通知相册刷新
            AppUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return isSuccess;
        } catch (Exception e) {
            // Any exception, such as storage that cannot be written, is logged and reported as
            // false.
            LogUtil.e("save image error: " + e.getMessage());
            return false;
        }
    }
}
