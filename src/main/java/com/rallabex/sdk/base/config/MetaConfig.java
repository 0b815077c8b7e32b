/*
 * Reads text config either from the app's assets or from a META-INF entry inside the installed APK
 * file. Both sources are decoded as UTF-8, and every failure is turned into an empty string, so
 * callers never get an exception.
 */
package com.rallabex.sdk.base.config;

import com.rallabex.sdk.base.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取配置文件：assets 下的配置与 APK 中 META-INF 下的渠道配置
 * 注意：LogUtil 的 TAG 来自这里读取的配置，此类不能用 LogUtil 输出日志
 */
public class MetaConfig {

    /**
     * @param name assets 文件名
     * @return 文件内容，不存在时为空字符串
     */
    public static String getConfigContent(String name) {
        try {
            return read(AppUtils.getContext().getAssets().open(name));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * @param name APK 中 META-INF 下的文件名
     * @return 文件内容，不存在时为空字符串
     */
    public static String getMetaConfig(String name) {
        // The APK at sourceDir is opened as a zip. The entry is read before try-with-resources
        // closes the ZipFile, because the entry stream depends on the archive being open.
        try (ZipFile zipFile = new ZipFile(AppUtils.getContext().getApplicationInfo().sourceDir)) {
            ZipEntry entry = zipFile.getEntry("META-INF/" + name);
            return entry == null ? "" : read(zipFile.getInputStream(entry));
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len;
        while ((len = in.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
