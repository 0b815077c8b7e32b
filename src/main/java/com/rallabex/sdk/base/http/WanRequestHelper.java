/*
 * Each endpoint method builds its own fields and hands them to post. post adds the shared channel,
 * time, device and token fields, signs the sorted set and sends it as a URL-encoded form POST on a
 * cached thread pool. The JSON reply is split into code, msg and data on the worker thread.
 * deliver then switches to the main looper and calls exactly one callback method. Requests run
 * concurrently, so replies may arrive in any order.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK服务端接口
 * 表单POST到 Constants.API_BASE，子线程请求，主线程回调
 * 返回格式：{"code":0,"msg":"","data":{...}}
 */
public class WanRequestHelper {

    private static final int CODE_SUCCESS = 0;
    /**
     * 登录token失效
     */
    private static final int CODE_TOKEN_INVALID = 1001;
    /**
     * A cached pool reuses idle threads and creates a new one whenever all are busy, so the number
     * of parallel requests has no cap.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void init(Activity activity, Map<String, Object> params, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are converted with String.valueOf, so a null value is sent as the text
                // "null".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Added after the caller's entries, so it replaces any version_code the game passed in.
        map.put("version_code", String.valueOf(AppUtils.getVersionCode()));
        post("/sdk/init", map, callback);
    }

    public static void getHistoryAccount(Activity activity, HttpCallback callback) {
        post("/user/history", new HashMap<String, String>(), callback);
    }

    public static void accountLogin(Activity activity, String username, String password, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        post("/user/login", map, callback);
    }

    public static void visitorLogin(Activity activity, HttpCallback callback) {
        post("/user/visitor", new HashMap<String, String>(), callback);
    }

    public static void bindPhone(Activity activity, String phone, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        post("/user/bind_phone", map, callback);
    }

    public static void realName(Activity activity, String name, String idCard, HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id_card", idCard);
        post("/user/real_name", map, callback);
    }

    /**
     * 用户是否成年、是否处于禁止游戏时段
     */
    public static void isAdult(Activity activity, HttpCallback callback) {
        post("/user/anti", new HashMap<String, String>(), callback);
    }

    /**
     * 定时上报用户在线状态
     */
    public static void updateUserStatus(Activity activity, HttpCallback callback) {
        post("/user/report", new HashMap<String, String>(), callback);
    }

    private static void post(final String path, Map<String, String> params, final HttpCallback callback) {
        // TreeMap keeps the keys in natural order, and both the signature string and the request
        // body depend on that order.
        final Map<String, String> body = new TreeMap<>(params);
        body.put("channel_id", Constants.SDK_CHANNEL_ID);
        body.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        body.put("device_id", getDeviceId());
        // The token is sent only when LoginImpl holds a non-empty one.
        String token = LoginImpl.getInstance().getUserInfoToken();
        if (!TextUtils.isEmpty(token)) {
            body.put("token", token);
        }
        // The signature is computed last, after every other field is in place and before sign
        // itself is added. It therefore covers every sent field except sign.
        body.put("sign", sign(body));
        LogUtil.i("request " + path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                String data = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constants.API_BASE + path).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(join(body, true).getBytes("UTF-8"));
                    out.close();
                    // Reads the whole body as one token. An empty body throws, which falls into
                    // the catch and gives code -1.
                    JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    // A missing code becomes -1, and a missing data becomes an empty string.
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                    data = json.optString("data");
                } catch (Exception e) {
                    // Network failures, HTTP error statuses (getInputStream throws on them) and
                    // JSON failures all end here with code -1 and empty data.
                    code = -1;
                    msg = "网络请求失败：" + e.getMessage();
                }
                LogUtil.i("response " + path + " code: " + code + " " + msg);
                deliver(code, msg, data, callback);
            }
        });
    }

    private static void deliver(final int code, final String msg, final String data, final HttpCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == CODE_SUCCESS) {
                    callback.onHttpSuccess(data);
                } else {
                    // Only code 0 counts as success. Code 1001 first flags the token as invalid,
                    // then every non-zero code reports msg.
                    if (code == CODE_TOKEN_INVALID) {
                        LoginImpl.getInstance().setTokenInvalid();
                    }
                    callback.onHttpError(msg);
                }
            }
        });
    }

    /**
     * 设备标识，首次请求时生成
     */
    private static String getDeviceId() {
        // Generated once as a random UUID and stored in SpUtil, so later requests reuse the same
        // id.
        String deviceId = (String) SpUtil.get("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SpUtil.put("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 签名：参数按名称排序拼接后加上渠道密钥，取md5
     */
    private static String sign(Map<String, String> sortedParams) {
        try {
            // Example: fields a=1 and b=2 give "a=1&b=2&key=" followed by the channel key. Its MD5
            // is written as 32 lowercase hex digits, or the result is an empty string if hashing
            // throws.
            String content = join(sortedParams, false) + "&key=" + Constants.SDK_CHANNEL_KEY;
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String join(Map<String, String> params, boolean encode) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Signing joins the raw values (encode false), while the body URL-encodes them in
            // UTF-8, so the two strings differ only in encoding.
            sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
        }
        return sb.toString();
    }
}
