/*
 * 替身：第三方支付 SDK（微信小程序支付）的入口标记。支付是计费服务，不在此重建。
 * MINI_PROGRAM_TAG 为 true 表示正在从微信小程序支付返回。
 */
package com.swiftfintech.pay;

public class MainApplication {
    public static boolean MINI_PROGRAM_TAG = false;
}
