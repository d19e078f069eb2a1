/*
 * Stand-in for the app's book/account API server (NetworkConfig.baseUrl, every path of
 * network/ReaderApi), which can't be had here. It keeps users, tokens, balances, the six seeded
 * books (StubBooks), locks, purchases and orders in memory and answers in the RequestResult
 * envelope {systemDate, status{code, message}, data}; status.code 0 is success.
 * Billing is a stand-in too: orders stay unpaid until a test calls /stub/markPaid.go.
 * Start: StubServer.start() (127.0.0.1, free port), then System property reader.api.url = url().
 */
package com.garveria.reader.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class StubServer {
    static final int GIFT_DAYS = 7;
    /** Recharge tiers: id, price (元), money (钻石), virtual (钻石 given on top). */
    static final long[][] TIERS = {{1, 6, 600, 0}, {2, 30, 3000, 300}, {3, 50, 5000, 1000}, {4, 100, 10000, 3000}};

    /** Error codes in status.code. */
    static final int BAD_PARAM = 1001, NOT_LOGGED_IN = 1002, NOT_FOUND = 1003, GIFT_DONE = 2001;

    static class User {
        String userId, token, name, nickName, logo = "";
        long money, virtualMoney, vipUntil;
        int giftStatus;                 // 0 not yet claimed, 1 claimed, 2 declined
        boolean autoBuy;                // set by the first purchase ("自动购下章")
        Set<String> bought = new HashSet<>();
        Set<String> shelf = new HashSet<>();
        Map<String, String> binds = new HashMap<>();   // "wx" / "qq" / "weibo" -> third-party id

        long balance() {
            return money + virtualMoney;
        }
    }

    static class Order {
        String orderId;
        User user;
        long[] tier;
        boolean paid;
    }

    static class StubError extends RuntimeException {
        final int code;

        StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, StubBooks.Book> books = StubBooks.create();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, User> usersByThirdId = new HashMap<>();   // "wx:<id>" -> user
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 10001, nextOrderId = 1;
    private String latestVersion = "1.0";

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start();
        System.out.println(server.url());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            parseForm(body.toString("UTF-8"), p);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("systemDate", System.currentTimeMillis());
        JSONObject status = new JSONObject(true);
        int httpCode = 200;
        try {
            Object data;
            synchronized (this) {
                data = dispatch(exchange.getRequestURI().getPath(), p);
            }
            status.put("code", 0);
            status.put("message", "success");
            answer.put("status", status);
            answer.put("data", data);
        } catch (StubError e) {
            status.put("code", e.code);
            status.put("message", e.getMessage());
            answer.put("status", status);
            answer.put("data", null);
            httpCode = e.code == 404 ? 404 : 200;
        }
        byte[] bytes = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // 0: chunked, as a server that writes its answer as it goes; the client gets no length.
        exchange.sendResponseHeaders(httpCode, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query strings and form bodies; a value that isn't valid percent-encoding is taken raw. */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Object dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "/user/register.go": return register(p);
            case "/user/updateNickNameByUid.go": return updateNickName(p);
            case "/user/getSidebarInfo.go": return sidebar(p);
            case "/user/getNewUserVipInfo.go": return newUserVipInfo(p);
            case "/user/receiveNewUserVip.go": return receiveNewUserVip(p);
            case "/user/cancelNewUserVip.go": return cancelNewUserVip(p);
            case "/user/checkVersion.go": return obj("versionStatus", versionStatus(p.get("version")));
            case "/user/loginByWx.go": return thirdLogin("wx", p, "unionid", "openid");
            case "/user/loginByQQ.go": return thirdLogin("qq", p, null, null);
            case "/user/loginByWeibo.go": return thirdLogin("weibo", p, "idstr", "id");
            case "/book/getBookCatalog.go": return catalog(p);
            case "/book/getChapterContent.go": return chapterContent(p);
            case "/book/addToShelf.go": return addToShelf(p);
            case "/book/buyChapter.go": return buyChapter(p);
            case "/book/toBuyBatchChapter.go": return toBuyBatch(p);
            case "/book/buyBatchChapter.go": return buyBatch(p);
            case "/book/buyBook.go": return buyBook(p);
            case "/book/getUpdatedChapterCount.go": return updatedCounts(p);
            case "/pay/payItems.go": return payItems();
            case "/weixin/order.go": return weixinOrder(p);
            case "/alipay/order.go": return alipayOrder(p);
            // stub-only paths: only tests call them
            case "/stub/markPaid.go": return markPaid(p.get("orderId"));
            case "/stub/addChapter.go": return addChapter(p);
            case "/stub/setLatestVersion.go": latestVersion = need(p, "version"); return obj("version", latestVersion);
            default: throw new StubError(404, "no such path: " + path);
        }
    }

    // ---- helpers ----

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new StubError(BAD_PARAM, "缺少参数 " + key);
        return v;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        return toInt(p.get(key), def);
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The user the request's token names, or null. */
    private User user(Map<String, String> p) {
        String token = p.get("token");
        return token == null ? null : usersByToken.get(token);
    }

    private User loggedIn(Map<String, String> p) {
        User u = user(p);
        if (u == null) throw new StubError(NOT_LOGGED_IN, "请先登录");
        return u;
    }

    private User newUser(String nickName, String logo) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.name = "u" + u.userId;
        u.nickName = nickName != null ? nickName : "书友" + u.userId;
        u.logo = logo != null ? logo : "";
        usersByToken.put(u.token, u);
        return u;
    }

    private static JSONObject userJson(User u) {
        return obj("userId", u.userId, "token", u.token, "name", u.name, "nickName", u.nickName,
                "logo", u.logo, "vip", u.vipUntil > System.currentTimeMillis());
    }

    private static JSONObject userInfoDomain(User u) {
        return obj("token", u.token, "currentDate", now(), "systemDate", System.currentTimeMillis(), "user", userJson(u));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private StubBooks.Book book(Map<String, String> p) {
        StubBooks.Book b = books.get(need(p, "bookId"));
        if (b == null) throw new StubError(NOT_FOUND, "书籍不存在");
        return b;
    }

    private static StubBooks.Chapter chapter(StubBooks.Book b, Map<String, String> p) {
        StubBooks.Chapter c = b.chapter(need(p, "chapterId"));
        if (c == null) throw new StubError(NOT_FOUND, "章节不存在");
        return c;
    }

    private static boolean canRead(User u, StubBooks.Chapter c) {
        return c.isFree() || u != null && (u.bought.contains(c.id) || u.vipUntil > System.currentTimeMillis());
    }

    /** Takes the gift money (virtualMoney) first, then money. */
    private static void charge(User u, long amount) {
        long fromVirtual = Math.min(amount, u.virtualMoney);
        u.virtualMoney -= fromVirtual;
        u.money -= amount - fromVirtual;
    }

    private static JSONObject chapterJson(StubBooks.Book b, StubBooks.Chapter c, User u) {
        return obj("bookId", b.id, "chapterId", c.id, "volumeId", "1", "title", c.title, "idx", c.idx,
                "lock", !canRead(u, c), "price", c.price);
    }

    /** gzip + Base64, what GzipUtil.decompress reads. */
    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ----

    /** The user the token names, else the device's user, else a new guest for the device. */
    private Object register(Map<String, String> p) {
        User u = user(p);
        String device = p.get("deviceSerialNo");
        if (u == null && device != null) u = usersByDevice.get(device);
        if (u == null) {
            u = newUser(null, null);
            if (device != null) usersByDevice.put(device, u);
        }
        return userInfoDomain(u);
    }

    private Object updateNickName(Map<String, String> p) {
        User u = loggedIn(p);
        String nick = p.get("nickName") == null ? "" : p.get("nickName").trim();
        if (nick.isEmpty()) throw new StubError(BAD_PARAM, "昵称不能为空");
        if (nick.length() > 8) throw new StubError(BAD_PARAM, "昵称不能超过8个字");
        u.nickName = nick;
        return userInfoDomain(u);
    }

    private Object sidebar(Map<String, String> p) {
        User u = loggedIn(p);
        List<StubBooks.Book> list = new ArrayList<>(books.values());
        return obj("userAccount", obj("userId", u.userId, "accountId", "a" + u.userId, "virtualMoney", u.virtualMoney, "money", u.money),
                "user", userJson(u),
                "versionStatus", versionStatus(p.get("version")),
                "weixinStatus", u.binds.containsKey("wx") ? 1 : 0,
                "qqStatus", u.binds.containsKey("qq") ? 1 : 0,
                "weiboStatus", u.binds.containsKey("weibo") ? 1 : 0,
                "rechargeContent", "充" + TIERS[1][1] + "元送" + TIERS[1][3] + "钻石",
                "searchBook", list.get(Integer.parseInt(u.userId) % list.size()).title);
    }

    /** 1 when the stub's latest version is newer than the app's, else 0. */
    private int versionStatus(String version) {
        String[] a = (version == null ? "0" : version).split("\\."), b = latestVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i], 0) : 0, y = i < b.length ? toInt(b[i], 0) : 0;
            if (x != y) return y > x ? 1 : 0;
        }
        return 0;
    }

    private Object newUserVipInfo(Map<String, String> p) {
        User u = loggedIn(p);
        return obj("receiveStatus", u.giftStatus, "days", GIFT_DAYS);
    }

    private Object receiveNewUserVip(Map<String, String> p) {
        User u = loggedIn(p);
        if (u.giftStatus != 0) throw new StubError(GIFT_DONE, u.giftStatus == 1 ? "礼包已领取" : "礼包已放弃");
        u.giftStatus = 1;
        u.vipUntil = System.currentTimeMillis() + GIFT_DAYS * 24L * 3600 * 1000;
        return obj("days", GIFT_DAYS, "vipEndDate", u.vipUntil);
    }

    private Object cancelNewUserVip(Map<String, String> p) {
        User u = loggedIn(p);
        if (u.giftStatus != 0) return obj("type", 0, "msg", u.giftStatus == 1 ? "礼包已领取" : "礼包已放弃");
        u.giftStatus = 2;
        return obj("type", 1, "msg", "已放弃新人礼包");
    }

    /**
     * data.code 0: the third-party id is (now) bound to the token's user. 1: it belongs to another
     * account, answered in nToken/nUser. 2: it is new and there is no token user, or the token user
     * already has another id of this kind: a new account is made for it. moneyFlag: the token user
     * has a balance that a switch would leave behind. -1: the payload names no id.
     */
    private Object thirdLogin(String kind, Map<String, String> p, String idKey, String idKey2) {
        JSONObject info;
        try {
            info = JSON.parseObject(need(p, "json"));
        } catch (StubError e) {
            throw e;
        } catch (Exception e) {
            throw new StubError(BAD_PARAM, "json 格式错误");
        }
        if (info == null) info = new JSONObject();
        String id = idKey == null ? p.get("openID") : info.getString(idKey);
        if ((id == null || id.isEmpty()) && idKey2 != null) id = info.getString(idKey2);
        if (id == null || id.isEmpty()) return obj("code", -1, "message", "缺少第三方账号");
        User current = user(p), owner = usersByThirdId.get(kind + ":" + id);
        boolean moneyFlag = current != null && current.balance() > 0;
        int code;
        if (owner != null && owner == current) {
            code = 0;
        } else if (owner != null) {
            code = 1;
        } else if (current != null && !current.binds.containsKey(kind)) {
            code = 0;
            owner = current;
        } else {
            code = 2;
            String nick = first(info, "nickname", "screen_name", "name");
            owner = newUser(nick != null && nick.length() > 8 ? nick.substring(0, 8) : nick,
                    first(info, "headimgurl", "figureurl_qq_2", "figureurl_qq_1", "avatar_large", "profile_image_url"));
        }
        owner.binds.put(kind, id);
        usersByThirdId.put(kind + ":" + id, owner);
        JSONObject nUser = obj("userId", owner.userId, "name", owner.name, "nickName", owner.nickName, "logo", owner.logo);
        return obj("code", code, "message", code == 0 ? "绑定成功" : "登录成功", "moneyFlag", moneyFlag,
                "nToken", owner.token, "nUser", nUser);
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            String v = o.getString(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    // ---- books ----

    private Object catalog(Map<String, String> p) {
        StubBooks.Book b = book(p);
        User u = user(p);
        JSONArray list = new JSONArray();
        for (StubBooks.Chapter c : b.chapters) list.add(chapterJson(b, c, u));
        return obj("chapters", list);
    }

    /**
     * A readable chapter comes with code 0 and its text. A locked one with autoBuy=1 is bought
     * when the user turned auto-buy on (by an earlier purchase) and the balance covers it. Else
     * code 1 (needs buying) or 2 (balance short), with price, unitPrice, money and chargeType.
     */
    private Object chapterContent(Map<String, String> p) {
        StubBooks.Book b = book(p);
        StubBooks.Chapter c = chapter(b, p);
        User u = user(p);
        String message = "success";
        if (!canRead(u, c) && intParam(p, "autoBuy", 0) == 1 && u != null && u.autoBuy
                && b.chargeType == StubBooks.CHARGE_CHAPTER && u.balance() >= c.price) {
            charge(u, c.price);
            u.bought.add(c.id);
            message = "已自动购买";
        }
        JSONObject chapter = chapterJson(b, c, u);
        int code = 0;
        int price = b.chargeType == StubBooks.CHARGE_BOOK ? b.bookPrice : c.price;
        if (canRead(u, c)) {
            chapter.put("content", gzipBase64(c.text));
        } else {
            boolean shortMoney = u == null || u.balance() < price;
            code = shortMoney ? 2 : 1;
            message = shortMoney ? "余额不足，请充值" : b.chargeType == StubBooks.CHARGE_BOOK ? "本书需整本购买" : "本章为收费章节";
        }
        return obj("chapter", chapter, "chargeType", b.chargeType, "currentDate", now(), "code", code,
                "message", message, "money", u == null ? 0 : u.balance(), "price", price,
                "systemDate", System.currentTimeMillis(),
                "unitPrice", b.chargeType == StubBooks.CHARGE_BOOK ? b.bookPrice : b.unitPrice);
    }

    /** Puts the book on the user's shelf and answers like getChapterContent for the chapter. */
    private Object addToShelf(Map<String, String> p) {
        StubBooks.Book b = book(p);
        User u = user(p);
        if (u != null) u.shelf.add(b.id);
        if (p.get("chapterId") == null) return obj("code", 0, "message", "已加入书架");
        return chapterContent(p);
    }

    private Object buyChapter(Map<String, String> p) {
        StubBooks.Book b = book(p);
        StubBooks.Chapter c = chapter(b, p);
        User u = loggedIn(p);
        if (canRead(u, c)) return obj("code", 0, "message", "已购买", "money", u.balance());
        if (b.chargeType == StubBooks.CHARGE_BOOK) return obj("code", 3, "message", "本书需整本购买");
        if (u.balance() < c.price) return obj("code", 1, "message", "余额不足，请充值");
        charge(u, c.price);
        u.bought.add(c.id);
        u.autoBuy = true;
        return obj("code", 0, "message", "购买成功", "money", u.balance());
    }

    /** The locked chapters of the window of count chapters from c on (count -1: to the end), or null if the book has fewer left. */
    private static List<StubBooks.Chapter> window(StubBooks.Book b, StubBooks.Chapter c, int count, User u) {
        int from = c.idx - 1, to = count < 0 ? b.chapters.size() : from + count;
        if (to > b.chapters.size()) return null;
        List<StubBooks.Chapter> locked = new ArrayList<>();
        for (StubBooks.Chapter x : b.chapters.subList(from, to)) {
            if (!canRead(u, x)) locked.add(x);
        }
        return locked;
    }

    private static int sum(List<StubBooks.Chapter> chapters) {
        int s = 0;
        if (chapters != null) for (StubBooks.Chapter x : chapters) s += x.price;
        return s;
    }

    /** Discount in tenths: 10 chapters full price, 50 at 9折, 100 and all at 8折. */
    private static int discount(int count) {
        return count == 10 ? 10 : count == 50 ? 9 : 8;
    }

    private Object toBuyBatch(Map<String, String> p) {
        StubBooks.Book b = book(p);
        StubBooks.Chapter c = chapter(b, p);
        User u = loggedIn(p);
        JSONObject info = obj("chapter", chapterJson(b, c, u), "money", u.balance());
        int[] counts = {10, 50, 100, -1};
        String[] names = {"10", "50", "100", "All"};
        for (int i = 0; i < counts.length; i++) {
            int price = sum(window(b, c, counts[i], u)), d = discount(counts[i]);
            info.put("price" + names[i], price);
            info.put("yhPrice" + names[i], price * d / 10);
            info.put("yh" + names[i], d == 10 ? "" : d + "折");
        }
        return info;
    }

    private Object buyBatch(Map<String, String> p) {
        StubBooks.Book b = book(p);
        StubBooks.Chapter c = chapter(b, p);
        User u = loggedIn(p);
        int count = intParam(p, "count", 10);
        if (b.chargeType == StubBooks.CHARGE_BOOK) return obj("code", 3, "message", "本书需整本购买");
        List<StubBooks.Chapter> locked = window(b, c, count, u);
        if (locked == null) locked = window(b, c, -1, u);
        int price = sum(locked) * discount(count) / 10;
        if (u.balance() < price) return obj("code", 1, "message", "余额不足，请充值");
        charge(u, price);
        for (StubBooks.Chapter x : locked) u.bought.add(x.id);
        u.autoBuy = true;
        return obj("code", 0, "message", "购买成功", "count", locked.size(), "money", u.balance());
    }

    private Object buyBook(Map<String, String> p) {
        StubBooks.Book b = book(p);
        User u = loggedIn(p);
        List<StubBooks.Chapter> locked = window(b, b.chapters.get(0), -1, u);
        if (locked.isEmpty()) return obj("code", 0, "message", "已购买", "money", u.balance());
        int price = b.chargeType == StubBooks.CHARGE_BOOK ? b.bookPrice : sum(locked) * discount(-1) / 10;
        if (u.balance() < price) return obj("code", 1, "message", "余额不足，请充值");
        charge(u, price);
        for (StubBooks.Chapter x : b.chapters) u.bought.add(x.id);
        return obj("code", 0, "message", "购买成功", "money", u.balance());
    }

    /** param: the (URL-encoded) JSON array [{bookId, index}]; counts the chapters past each index. */
    private Object updatedCounts(Map<String, String> p) {
        String param = need(p, "param").trim();
        if (!param.startsWith("[")) param = decode(param);
        JSONArray in;
        try {
            in = JSON.parseArray(param);
        } catch (Exception e) {
            throw new StubError(BAD_PARAM, "param 格式错误");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            JSONObject item = in.getJSONObject(i);
            StubBooks.Book b = books.get(item.getString("bookId"));
            if (b == null) continue;
            long index = item.getLongValue("index");
            int count = 0;
            for (StubBooks.Chapter c : b.chapters) if (c.idx > index) count++;
            result.add(obj("bookId", b.id, "count", count));
        }
        return obj("result", result);
    }

    /** Stub-only: publishes a new (locked) chapter, so update counts have something to count. */
    private Object addChapter(Map<String, String> p) {
        StubBooks.Chapter c = book(p).addChapter();
        return obj("chapterId", c.id, "idx", c.idx, "title", c.title);
    }

    // ---- payment ----

    private Object payItems() {
        JSONArray items = new JSONArray();
        for (long[] t : TIERS) {
            items.add(obj("rechargeItemId", t[0], "price", t[1], "money", t[2], "virtual", t[3],
                    "createDate", 0L, "updateDate", 0L));
        }
        return obj("rechargeItems", items);
    }

    private Order newOrder(String prefix, Map<String, String> p) {
        User u = loggedIn(p);
        int productId = intParam(p, "productId", -1);
        for (long[] t : TIERS) {
            if (t[0] == productId) {
                Order o = new Order();
                o.orderId = prefix + String.format("%06d", nextOrderId++);
                o.user = u;
                o.tier = t;
                orders.put(o.orderId, o);
                return o;
            }
        }
        throw new StubError(NOT_FOUND, "充值档位不存在");
    }

    /** prepayid is the order id. */
    private Object weixinOrder(Map<String, String> p) {
        Order o = newOrder("wx", p);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is an upper-case MD5 of the order id, nonce and timestamp, and no package field
        // is sent. In WeChat Pay's APP request, by contrast, the sign covers all the sorted
        // key=value fields plus the merchant key.
        return obj("params", obj("appid", "stub-wx-app", "noncestr", nonce, "partnerid", "stub-partner",
                "prepayid", o.orderId, "sign", md5(o.orderId + nonce + timestamp).toUpperCase(), "timestamp", timestamp));
    }

    /** out_trade_no in the order string is the order id. */
    private Object alipayOrder(Map<String, String> p) {
        Order o = newOrder("ali", p);
        String biz = obj("out_trade_no", o.orderId, "total_amount", o.tier[1] + ".00", "subject", o.tier[2] + "钻石",
                "product_code", "QUICK_MSECURITY_PAY").toJSONString();
        try {
            String order = "app_id=stub-alipay-app&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now(), "UTF-8") + "&version=1.0";
            // The sign is the hex MD5 of the order string, unlike Alipay, where sign_type RSA2
            // stands for an RSA signature over SHA-256.
            return obj("orderString", order + "&sign=" + md5(order));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stub-only: marks the order (no id: the newest unpaid one) paid and credits its tier. */
    public synchronized JSONObject markPaid(String orderId) {
        Order o = null;
        if (orderId == null || orderId.isEmpty()) {
            for (Order x : orders.values()) if (!x.paid) o = x;
        } else {
            o = orders.get(orderId);
        }
        if (o == null) throw new StubError(NOT_FOUND, "订单不存在");
        if (o.paid) throw new StubError(BAD_PARAM, "订单已支付");
        o.paid = true;
        o.user.money += o.tier[2];
        o.user.virtualMoney += o.tier[3];
        return obj("orderId", o.orderId, "userId", o.user.userId, "money", o.user.money, "virtualMoney", o.user.virtualMoney);
    }
}
