/*
 * Stores and loads bitmaps as PNG files in the app's cache directory, one file per URL hash. A
 * missing file, or one that cannot be decoded, yields null.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地缓存：应用缓存目录下，按url命名的文件
 */
public class LocalCacheUtils {

    public Bitmap getBitmapFromLocal(String url) {
        File file = getCacheFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(getCacheFile(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            LogUtil.e("save image cache error: " + e.getMessage());
        }
    }

    private File getCacheFile(String url) {
        // The file name uses the hex of hashCode; a hash of -1 becomes img_ffffffff, because
        // toHexString prints negative values as unsigned.
        return new File(AppUtils.getContext().getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
    }
}
