// Stand-in for the app's API server: a small com.sun.net.httpserver server on this machine's loopback answering the app's form posts from in-memory data.
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies are JSON {code, msg, obj}; code 200 is success, 1 "user exists", 0 a refusal with its message.
 * Tests: start(port) (each start begins from the default data below), change the public data, stop().
 * Start command: main(args) serves on the port of the api_base_url setting (or args[0]) until killed.
 */
public final class ApiServer {

    /** What api/queryConfigByKey answers, whatever the key: code, closeAd, vacation and the obj map. */
    public static int configCode;
    public static int closeAd;
    public static int vacation;
    public static Map<String, String> config;
    /** The VIP goods api/queryVipPriceByKey answers (productName, productPrice, productOriginalPrice). */
    public static List<Map<String, String>> goods;
    /** Registered users by name, each a map of the User fields the app reads; passwords as the app sends them. */
    public static Map<String, Map<String, Object>> users;
    /** When true, api/updateVip refuses with code 0. */
    public static volatile boolean updateVipFails;
    /** Paths a test makes refuse: each then answers code 0 with the given message ("" for none). */
    public static final Map<String, String> refused = new ConcurrentHashMap<>();
    /** Every path asked since start, in order, e.g. "api/dologin". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    private ApiServer() {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        start(port);
        System.out.println("ApiServer serving http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) throws IOException {
        stop();
        configCode = 200;
        closeAd = 0;
        vacation = 0;
        config = new LinkedHashMap<>();
        config.put("status", "1");
        for (String channel : new String[]{"huawei", "vivo", "xiaomi", "oppo"}) {
            config.put(channel, "1.0");
        }
        config.put("meizu", "0");
        config.put("baidu", "0");
        config.put("appName", "美颜视频");
        goods = new ArrayList<>();
        goods.add(goods("永久会员", "98", "198"));
        goods.add(goods("年度会员", "58", "128"));
        goods.add(goods("月度会员", "18", "38"));
        users = new LinkedHashMap<>();
        updateVipFails = false;
        refused.clear();
        requests.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> goods(String name, String price, String originalPrice) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("productName", name);
        item.put("productPrice", price);
        item.put("productOriginalPrice", originalPrice);
        return item;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            form.putAll(parse(body.toString("UTF-8")));
        }
        requests.add(path);
        Map<String, Object> reply;
        synchronized (ApiServer.class) {
            reply = answer(path, form);
        }
        byte[] json = reply == null ? new byte[0] : new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> form) {
        String name = form.get("username");
        Map<String, Object> user = name == null ? null : users.get(name);
        if (refused.containsKey(path)) {
            return reply(0, refused.get(path), null);
        }
        switch (path) {
            case "api/queryConfigByKey": {
                Map<String, Object> reply = reply(configCode, "", new LinkedHashMap<>(config));
                reply.put("closeAd", closeAd);
                reply.put("vacation", vacation);
                return reply;
            }
            case "api/doRegister": {
                if (empty(name) || empty(form.get("pwd"))) {
                    return reply(0, "账号或密码为空", null);
                }
                if (user != null) {
                    return reply(1, "用户已存在", null);
                }
                user = new LinkedHashMap<>();
                user.put("username", name);
                user.put("nickName", empty(form.get("nickName")) ? name : form.get("nickName"));
                user.put("password", form.get("pwd"));
                user.put("appid", form.get("appid"));
                user.put("loginType", empty(form.get("loginType")) ? "1" : form.get("loginType"));
                user.put("isVip", 0);
                user.put("createDate", date(0));
                users.put(name, user);
                return reply(200, "注册成功", user);
            }
            case "api/dologin":
                if (user == null) {
                    return reply(0, "用户不存在", null);
                }
                return passwordIs(user, form.get("pwd")) ? reply(200, "登录成功", user) : reply(0, "密码错误", null);
            case "api/updatePsw":
                if (user == null || !passwordIs(user, form.get("oldPsw")) || empty(form.get("newPsw"))) {
                    return reply(0, "旧密码错误", null);
                }
                user.put("password", form.get("newPsw"));
                user.put("updateDate", date(0));
                return reply(200, "修改成功", user);
            case "api/delAccount":
                if (user == null || !passwordIs(user, form.get("password"))) {
                    return reply(0, "密码错误", null);
                }
                users.remove(name);
                return reply(200, "注销成功", null);
            case "api/queryVipPriceByKey":
                return reply(200, "", new ArrayList<>(goods));
            case "api/updateVip": {
                if (updateVipFails) {
                    return reply(0, "开通失败", null);
                }
                if (user == null || !passwordIs(user, form.get("psw"))) {
                    return reply(0, "用户不存在或密码错误", null);
                }
                // vipType is the plan code the app sends: "0" forever, "1" a year, "2" a month.
                String type = form.get("vipType");
                int days = "1".equals(type) ? 365 : "2".equals(type) ? 30 : 0;
                user.put("isVip", 1);
                user.put("vipType", type);
                user.put("orderNo", form.get("orderNo"));
                user.put("vipDay", days > 0 ? String.valueOf(days) : null);
                user.put("vipDeadline", days > 0 ? date(days) : null);
                return reply(200, "开通成功", user);
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object obj) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("obj", obj);
        return reply;
    }

    private static boolean passwordIs(Map<String, Object> user, String password) {
        return password != null && Objects.equals(user.get("password"), password);
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String date(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The port of the api_base_url setting in the app's strings.xml, when run from the repo root; else 18080. */
    private static int settingPort() {
        try {
            String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("name=\"api_base_url\">[^<]*:(\\d+)").matcher(strings);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
        } catch (IOException ignored) {
        }
        return 18080;
    }
}
