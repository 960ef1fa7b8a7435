/*
 * Stand-in for the servers the app talks to, none of which can be had here:
 * - the comic server (BookApi.BASE_URL, under /comic/): a small working replacement that answers
 *   from stubs/data/comic.json and keeps what it is sent (likes, comments, suggestions);
 * - the membership sign-in service (BookApi.MEMBERSHIP_URL, under /membership_system/member/):
 *   issues a six-digit code for a phone, prints it, and accepts a login with that code;
 * - the billing service's pages (MiguUrlBuilder.BASE_URL, under /migu/): they always show the
 *   phone as unpaid;
 * - the two app downloads of the member screen (under /miguexpand/, sent without a length) and
 *   the upgrade package.
 * Pictures are the small PNG files in stubs/data/pics. JDK HTTP server plus Gson, loopback only.
 */
package com.cybetra.kaolaAnimate.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

public class StubServer {
    private static final File DATA_DIR = new File("stubs/data");
    /** Size of each served package file; big enough for the download progress to be reported. */
    private static final int PACKAGE_SIZE = 256 * 1024;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, JsonObject> books = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    /** Suggestions sent by the app, each {suggest, mobile}. */
    public final List<Map<String, String>> suggestions = new ArrayList<>();
    /** The newest version code the comic server offers, and the oldest it still lets run. */
    public int latestVersionCode;
    public int minVersionCode;

    public StubServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA_DIR, "comic.json").toPath(), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        latestVersionCode = data.get("latestVersionCode").getAsInt();
        minVersionCode = data.get("minVersionCode").getAsInt();
        for (JsonElement book : data.getAsJsonArray("books")) {
            books.put(book.getAsJsonObject().get("id").getAsInt(), book.getAsJsonObject());
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            addComment(comment.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        stub.start();
        System.out.println("stub server at " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/comic/pic/")) {
                File file = new File(DATA_DIR, "pics/" + new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/comic/download/upgrade.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", packageBytes(path));
            } else if (path.startsWith("/miguexpand/")) {
                // the two app downloads come without a length (chunked), as a download page sends them
                send(exchange, 200, "application/vnd.android.package-archive", packageBytes(path), 0);
            } else if (path.startsWith("/comic/")) {
                sendJson(exchange, comic(path.substring("/comic/".length()), query));
            } else if (path.startsWith("/membership_system/member/")) {
                sendJson(exchange, membership(path.substring("/membership_system/member/".length()), query));
            } else if (path.startsWith("/migu/")) {
                send(exchange, 200, "text/html; charset=utf-8", billingPage(path, query).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonElement comic(String endpoint, Map<String, String> query) {
        switch (endpoint) {
            case "book/getList.do": {
                int panel = intParam(query, "panel_id");
                int label = intParam(query, "label_id");
                JsonObject result = new JsonObject();
                result.addProperty("id", panel);
                result.addProperty("label_id", label);
                result.addProperty("panel", String.valueOf(panel));
                result.addProperty("totalPage", 1);
                result.addProperty("currentPage", 1);
                JsonArray list = new JsonArray();
                JsonArray ids = data.getAsJsonObject("lists").getAsJsonArray(panel + ":" + label);
                if (ids != null) {
                    for (JsonElement id : ids) {
                        list.add(bookJson(books.get(id.getAsInt()), false));
                    }
                }
                result.add("books", list);
                return ok(result);
            }
            case "book/getInfo.do": {
                JsonObject book = books.get(intParam(query, "book_id"));
                return book == null ? fail("1001", "no such book") : ok(bookJson(book, true));
            }
            case "book/type.do": {
                JsonArray groups = data.getAsJsonObject("types").getAsJsonArray(query.get("panel_id"));
                JsonArray list = new JsonArray();
                if (groups != null) {
                    for (JsonElement group : groups) {
                        JsonObject copy = group.getAsJsonObject().deepCopy();
                        for (JsonElement type : copy.getAsJsonArray("contents")) {
                            JsonObject t = type.getAsJsonObject();
                            t.addProperty("label_pic", picUrl(t.get("label_pic").getAsString()));
                        }
                        list.add(copy);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("list", list);
                return ok(result);
            }
            case "book/getSectionInfo.do":
                return sectionInfo(intParam(query, "book_id"), intParam(query, "section_id"));
            case "click/book.do": {
                JsonObject book = books.get(intParam(query, "book_id"));
                if (book == null) {
                    return fail("1001", "no such book");
                }
                Set<String> devices = likes.computeIfAbsent(book.get("id").getAsInt(), k -> new HashSet<>());
                if (!devices.add(query.getOrDefault("imei", ""))) {
                    return ok(JsonNull.INSTANCE, "It clicked already");
                }
                book.addProperty("click", book.get("click").getAsInt() + 1);
                return ok(JsonNull.INSTANCE);
            }
            case "comment/list.do":
                return commentList(intParam(query, "book_id"), query.get("comment_id"));
            case "comment/apply.do": {
                if (!books.containsKey(intParam(query, "book_id"))) {
                    return fail("1001", "no such book");
                }
                String msg = query.getOrDefault("comment", "");
                if (msg.trim().isEmpty()) {
                    return fail("1002", "empty comment");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("book_id", intParam(query, "book_id"));
                String parent = query.get("comment_id");
                if (parent != null && !parent.isEmpty()) {
                    comment.addProperty("parent", Integer.parseInt(parent));
                }
                String mobile = query.getOrDefault("mobile", "");
                comment.addProperty("nickname", mobile.isEmpty() ? "考拉网友" : mobile);
                comment.addProperty("msg", msg);
                comment.addProperty("sendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                addComment(comment);
                return ok(JsonNull.INSTANCE);
            }
            case "suggest/submit.do": {
                Map<String, String> suggestion = new HashMap<>();
                suggestion.put("suggest", query.getOrDefault("suggest", ""));
                suggestion.put("mobile", query.getOrDefault("mobile", ""));
                suggestions.add(suggestion);
                return ok(JsonNull.INSTANCE);
            }
            case "version/check.do": {
                int version = intParam(query, "version");
                JsonObject info = new JsonObject();
                info.addProperty("package_name", query.get("package_name"));
                info.addProperty("version_code", String.valueOf(latestVersionCode));
                info.addProperty("platform", query.get("platform"));
                info.addProperty("platform_version", query.get("platformVersion"));
                info.addProperty("version_desc", data.get("versionDesc").getAsString());
                info.addProperty("url", baseUrl() + "comic/download/upgrade.apk");
                info.addProperty("updateDate", "2016-10-01");
                // 0 up to date, 1 a newer version, 2 a newer version that must be taken
                int upgrade = version >= latestVersionCode ? 0 : version < minVersionCode ? 2 : 1;
                info.addProperty("upgrade", upgrade);
                return ok(info);
            }
            default:
                return fail("1004", "unknown request " + endpoint);
        }
    }

    private JsonObject bookJson(JsonObject book, boolean withSections) {
        JsonObject json = book.deepCopy();
        json.addProperty("book_pic", picUrl(book.get("book_pic").getAsString()));
        json.addProperty("book_banner_pic", picUrl(book.get("book_banner_pic").getAsString()));
        json.remove("sections");
        if (withSections) {
            JsonArray sections = new JsonArray();
            for (JsonElement section : book.getAsJsonArray("sections")) {
                JsonObject s = new JsonObject();
                s.add("id", section.getAsJsonObject().get("id"));
                s.add("title", section.getAsJsonObject().get("title"));
                sections.add(s);
            }
            json.add("sections", sections);
        }
        return json;
    }

    private JsonElement sectionInfo(int bookId, int sectionId) {
        JsonObject book = books.get(bookId);
        if (book == null) {
            return fail("1001", "no such book");
        }
        JsonArray sections = book.getAsJsonArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            JsonObject section = sections.get(i).getAsJsonObject();
            if (section.get("id").getAsInt() != sectionId) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", sectionId);
            info.add("section_name", section.get("title"));
            info.addProperty("book_id", bookId);
            info.add("book_name", book.get("book_name"));
            JsonArray contents = new JsonArray();
            for (JsonElement page : section.getAsJsonArray("pages")) {
                JsonObject content = new JsonObject();
                content.addProperty("url", picUrl(page.getAsString()));
                contents.add(content);
            }
            info.addProperty("totalCount", contents.size());
            info.add("contents", contents);
            info.add("previous", i > 0 ? link(sections.get(i - 1), bookId) : JsonNull.INSTANCE);
            info.add("next", i < sections.size() - 1 ? link(sections.get(i + 1), bookId) : JsonNull.INSTANCE);
            return ok(info);
        }
        return fail("1003", "no such section");
    }

    private static JsonObject link(JsonElement section, int bookId) {
        JsonObject link = new JsonObject();
        link.add("id", section.getAsJsonObject().get("id"));
        link.addProperty("book_id", bookId);
        return link;
    }

    private void addComment(JsonObject comment) {
        comment.addProperty("id", comments.size() + 1);
        comments.add(comment);
    }

    /** The book's top-level comments, or with a comment id that comment's replies. */
    private JsonElement commentList(int bookId, String commentId) {
        Integer parent = commentId == null || commentId.isEmpty() ? null : Integer.valueOf(commentId);
        JsonArray list = new JsonArray();
        for (JsonObject comment : comments) {
            Integer commentParent = comment.has("parent") ? comment.get("parent").getAsInt() : null;
            if (comment.get("book_id").getAsInt() == bookId && Objects.equals(parent, commentParent)) {
                JsonObject c = comment.deepCopy();
                c.remove("parent");
                c.addProperty("applyNum", replyCount(comment.get("id").getAsInt()));
                list.add(c);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("book_id", bookId);
        info.addProperty("comment_id", parent == null ? 0 : parent);
        info.addProperty("num", list.size());
        info.add("comments", list);
        return ok(info);
    }

    private int replyCount(int id) {
        int count = 0;
        for (JsonObject comment : comments) {
            if (comment.has("parent") && comment.get("parent").getAsInt() == id) {
                count++;
            }
        }
        return count;
    }

    private synchronized JsonElement membership(String endpoint, Map<String, String> query) {
        String phone = query.getOrDefault("phone", "");
        if (!phone.matches("^1\\d{10}$")) {
            return header(1, "手机号码不正确");
        }
        switch (endpoint) {
            case "sendSms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("membership stand-in: SMS code for " + phone + " is " + code);
                return header(0, "success");
            }
            case "login":
                if (query.getOrDefault("code", "").equals(smsCodes.get(phone))) {
                    smsCodes.remove(phone);
                    return header(0, "success");
                }
                return header(2, "验证码错误或已过期");
            default:
                return header(4, "unknown request " + endpoint);
        }
    }

    /** The last code issued for a phone, as the person running the stand-in reads it. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static String billingPage(String path, Map<String, String> query) {
        String phone = query.getOrDefault("phone", "");
        String title = path.endsWith("order.html") ? "订购" : "咪咕会员";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>手机号码：" + phone + "</p><p>订购状态：未订购</p></body></html>";
    }

    private static byte[] packageBytes(String path) {
        byte[] bytes = new byte[PACKAGE_SIZE];
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }

    private String picUrl(String name) {
        return baseUrl() + "comic/pic/" + name + ".png";
    }

    private static JsonObject ok(JsonElement obj) {
        return ok(obj, "success");
    }

    private static JsonObject ok(JsonElement obj, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", "0000");
        result.addProperty("resultDesc", desc);
        result.add("obj", obj);
        return result;
    }

    private static JsonObject fail(String code, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", code);
        result.addProperty("resultDesc", desc);
        return result;
    }

    private static JsonObject header(int code, String desc) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", code);
        header.addProperty("desc", desc);
        JsonObject result = new JsonObject();
        result.add("header", header);
        return result;
    }

    private static int intParam(Map<String, String> query, String name) {
        try {
            return Integer.parseInt(query.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        send(exchange, status, type, body, body.length);
    }

    /** length 0 sends the body chunked, without a length. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body, long length) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
