/*
 * Static readers of app and device information, all obtaining the Context through
 * SdkApplication.getContext, so that context must be set before any call. Package queries return
 * null (name, version name) or 0 (version code) when the lookup throws. Locale and SIM queries
 * return an empty string. isMainProcess compares the current process name with the package name.
 */
package com.rallabex.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.rallabex.sdk.base.SdkApplication;

import java.util.Locale;

/**
 * 获取app的相关信息
 */
public class AppUtils {
    /**
     * Not instantiable; all members are static.
     */
    private AppUtils() {
    }

    public static  Context getContext() {
        return SdkApplication.getContext();
    }

    /**
     * 获取应用名称
     *
     * @return app name
     */
    public synchronized static String getAppName() {
        // The method is synchronized on the AppUtils class; the name stays null if the application
        // info or label cannot be read.
        String name = null;
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(
                    getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            name = pm.getApplicationLabel(appinfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /***
     * 获取应用版本号
     *
     * @return app version name
     */
    public static String getVersionName() {
        // Stays null if the package lookup throws.
        String version = null;
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext()
                    .getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 返回versionCode 1,2,3
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup throws.
        int code = 0;
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext()
                    .getPackageName(), 0);
            code = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取当前app语言
     *
     * @return app language
     */
    public static String getLanguage() {
        Locale locale;
        String language = "";
        try {
            // Reads the locale from the resource configuration, giving a code such as "en"; any
            // exception leaves the empty string.
            locale = getContext().getResources().getConfiguration().locale;
            language = locale.getLanguage();
        } catch (Exception e) {
            e.getMessage();
        }
        return language;
    }

    /**
     * 获取当前sys国家
     *
     * @return system country
     */
    public static String getSysCountry() {
        Locale locale;
        String country = "";
        try {
            locale = getContext().getResources().getConfiguration().locale;
            // Country code such as "US", or empty when the locale carries no country or the read
            // throws.
            country = locale.getCountry();
        } catch (Exception e) {
            e.getMessage();
        }
        return country;
    }

    /**
     * 获取当前sim国家
     *
     * @return sim country
     */
    public static String getCountry() {
        Context context = getContext();
        String country = "";
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Upper-cased, so for example "cn" becomes "CN". A null service or null ISO value
            // throws inside the try and leaves the empty string.
            country = manager.getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            e.getMessage();
        }
        return country;
    }

    /**
     * 判断当前是否为主进程
     *
     * @return true 主进程
     */
    public static Boolean isMainProcess() {
        int myPid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for the running process whose pid equals this one; if none matches, processName
        // stays empty and the result is false.
        for (ActivityManager.RunningAppProcessInfo appInfo : activityManager.getRunningAppProcesses()) {
            if (appInfo.pid == myPid) {
                processName = appInfo.processName;
            }
        }
        // On Android the default process is named after the package, while extra processes use
        // names like "package:suffix", so those return false.
        return getContext().getPackageName().equals(processName);
    }

}
