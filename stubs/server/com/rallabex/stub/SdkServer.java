/*
 * 替身：SDK 服务端（登录/游戏平台服务）。真实服务端不在此，这里用 JDK 的 com.sun.net.httpserver
 * 在 127.0.0.1 上实现 SDK 调用的每个接口：账号、游客、token、手机号、实名信息都保存在内存里，
 * 设置（渠道密钥、防沉迷、游客模式、实名要求、版本、未成年人可玩时段、公告）由启动者设定。
 * 表示“是”的标记按 SDK 的比较值答复："abc"（force_read、visitor_account 用 "1"）。
 *
 * 单独启动：java stubs/server/com/rallabex/stub/SdkServer.java [渠道密钥]
 * （不给密钥时读取 src/main/assets/WanConfig 的 channelKey）
 */
package com.rallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final int CODE_SIGN_ERROR = 1000;
    public static final int CODE_TOKEN_INVALID = 1001;

    // 设置
    public final String channelKey;
    public boolean antiAddiction = true;
    public boolean visitorMode = true;
    /** 1 不要求实名，2 可选实名，3 强制实名 */
    public int identifyAsk = 1;
    public int latestVersion = 1;
    public int minVersion = 1;
    public String updateUrl = BASE + "/files/game.apk";
    public String updateNotice = "发现新版本";
    /** 未成年人可玩时段 [allowStartHour, allowEndHour) */
    public int allowStartHour = 20;
    public int allowEndHour = 21;
    public String tipsOffline = "未成年人仅可在规定时段进入游戏";
    public String notice = "";
    public String avatar = "";
    /** GET /files/<名称> 提供的文件 */
    public final Map<String, byte[]> files = new HashMap<>();

    // 状态
    public final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    public int requests;
    private final Random random = new Random();
    private HttpServer http;

    public static class Account {
        public String userid;
        public String username;
        public String password;
        public String phone = "";
        public String idCard;
        public boolean visitor;
        public boolean payUser;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public SdkServer(String channelKey) {
        this.channelKey = channelKey;
    }

    public static void main(String[] args) throws Exception {
        String key = args.length > 0 ? args[0] : null;
        if (key == null) {
            Matcher m = Pattern.compile("\"channelKey\"\\s*:\\s*\"([^\"]*)\"")
                    .matcher(new String(Files.readAllBytes(Paths.get("src/main/assets/WanConfig")), StandardCharsets.UTF_8));
            key = m.find() ? m.group(1) : "";
        }
        new SdkServer(key).start();
        System.out.println("SDK stand-in server on " + BASE);
    }

    public SdkServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account addAccount(String username, String password) {
        Account account = new Account();
        account.userid = String.valueOf(10000 + accounts.size() + 1);
        account.username = username;
        account.password = password;
        accounts.put(username, account);
        return account;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring(7));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        String reply;
        try {
            reply = "{\"code\":0,\"msg\":\"\",\"data\":" + route(path, form(exchange)) + "}";
        } catch (Fail f) {
            reply = "{\"code\":" + f.code + ",\"msg\":" + quote(f.getMessage()) + ",\"data\":{}}";
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private String route(String path, Map<String, String> p) throws Fail {
        String sign = p.remove("sign");
        if (!md5(join(p) + "&key=" + channelKey).equals(sign)) {
            throw new Fail(CODE_SIGN_ERROR, "签名错误");
        }
        List<String> accountsList = history("accounts", p);
        List<String> phonesList = history("phones", p);
        List<String> visitorList = history("visitors", p);
        switch (path) {
            case "/sdk/init": {
                int versionCode = Integer.parseInt(p.getOrDefault("version_code", "0"));
                int update = versionCode < minVersion ? 2 : versionCode < latestVersion ? 1 : 0;
                return json("is_anti", flag(antiAddiction), "is_visitor_mode", flag(visitorMode), "force_read", "0",
                        "update", update, "update_url", updateUrl, "update_notice", updateNotice, "hide_ltd", 0, "notice", notice);
            }
            case "/user/history":
                return json("accounts_list", accountsList, "phones_list", phonesList, "visitor_list", visitorList);
            case "/user/login": {
                Account account = accounts.get(p.get("username"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    throw new Fail(1, "账号或密码错误");
                }
                addHistory(accountsList, account.username);
                return loginData(account, false, "");
            }
            case "/user/visitor": {
                Account account = addAccount("yk" + (accounts.size() + 1), String.valueOf(100000 + random.nextInt(900000)));
                account.visitor = true;
                addHistory(visitorList, account.username);
                return loginData(account, true, ",\"username\":\"" + account.username + "\",\"password\":\"" + account.password + "\"");
            }
        }
        Account account = tokens.get(p.get("token"));
        if (account == null) {
            throw new Fail(CODE_TOKEN_INVALID, "登录已失效");
        }
        switch (path) {
            case "/user/anti":
            case "/user/report": {
                boolean adult = isAdult(account.idCard);
                int hour = LocalTime.now().getHour();
                boolean forbid = !adult && (hour < allowStartHour || hour >= allowEndHour);
                return json("is_adult", flag(adult), "forbid_time", flag(forbid), "force_offline", flag(forbid), "tips_offline", tipsOffline);
            }
            case "/user/bind_phone": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail(1, "手机号格式错误");
                }
                account.phone = phone;
                addHistory(phonesList, phone);
                return "{}";
            }
            case "/user/real_name": {
                String idCard = p.getOrDefault("id_card", "");
                if (p.getOrDefault("name", "").isEmpty() || birthday(idCard) == null) {
                    throw new Fail(1, "身份证号码格式错误");
                }
                account.idCard = idCard;
                return json("is_adult", flag(isAdult(idCard)));
            }
            default:
                throw new Fail(404, "接口不存在：" + path);
        }
    }

    private String loginData(Account account, boolean isNew, String extra) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        String tstamp = String.valueOf(System.currentTimeMillis() / 1000);
        String data = json("userid", account.userid, "token", token, "remember_token", UUID.randomUUID().toString(),
                "phone", account.phone, "is_pay_user", account.payUser ? 1 : 0, "identify_status", account.idCard == null ? 0 : 1,
                "identify_ask", identifyAsk, "identify_ask_first", "", "visitor_account", account.visitor ? "1" : "0",
                "is_new_user", isNew ? 1 : 0, "login_type", account.visitor ? 2 : 1, "avatar", avatar,
                "sign", md5(account.userid + tstamp + channelKey), "tstamp", tstamp, "notice", notice);
        return data.substring(0, data.length() - 1) + extra + "}";
    }

    /** 设备的历史账号，按加入顺序 */
    private List<String> history(String type, Map<String, String> p) {
        return history.computeIfAbsent(type + p.get("device_id"), k -> new ArrayList<>());
    }

    private static void addHistory(List<String> list, String name) {
        list.remove(name);
        list.add(name);
    }

    private static LocalDate birthday(String idCard) {
        try {
            return idCard.matches("\\d{17}[\\dXx]") ? LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isAdult(String idCard) {
        LocalDate birthday = idCard == null ? null : birthday(idCard);
        return birthday != null && Period.between(birthday, LocalDate.now()).getYears() >= 18;
    }

    private static String flag(boolean yes) {
        return yes ? "abc" : "0";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> map = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String join(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 键值对转 JSON：数字原样，集合为字符串数组，其余为字符串 */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i > 0 ? "," : "").append(quote(kv[i])).append(':');
            Object v = kv[i + 1];
            if (v instanceof Number) {
                sb.append(v);
            } else if (v instanceof Collection) {
                List<String> items = new ArrayList<>();
                for (Object o : (Collection<?>) v) {
                    items.add(quote(o));
                }
                sb.append('[').append(String.join(",", items)).append(']');
            } else {
                sb.append(quote(v));
            }
        }
        return sb.append('}').toString();
    }

    private static String quote(Object o) {
        return "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
