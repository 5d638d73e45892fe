package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * Stands in for the app's after-sales server: the /ums/api/ interface of both clients (Retrofit
 * answers {"Status","Message"}, HttpHelper answers {"Error",…}), the chat websocket at /ws/chat,
 * stored and made files, and the web pages the app opens. Replaced here by an in-process server
 * on 127.0.0.1:18080 for runs and tests; all state is in memory, loaded from
 * stubs/server/seed.json by reset().
 */
public class Backend {
    public static final int PORT = 18080;
    static final String BASE = "http://127.0.0.1:" + PORT;
    static final String FILE_URL = BASE + "/ums/api/file?id=";
    private static Backend running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Server server = new Server();
    private final Map<String, Stored> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();     // 手机号 -> 短信验证码
    private final Map<String, String> wx = new HashMap<>();        // 待绑定微信 token -> refresh_token
    private final Map<String, List<Object>> tags = new HashMap<>(); // 旧版上传 tag -> 文件 id
    private final List<Chat> chats = new ArrayList<>();
    private final Random random = new Random();
    private Map<String, Object> db;
    private int seq;

    /** Starts the backend once per JVM and returns the running one. */
    public static synchronized Backend start() {
        if (running == null) {
            Backend b = new Backend();
            b.reset();
            try {
                b.server.start(0, true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running = b;
        }
        return running;
    }

    /** Reloads the seed state. */
    public synchronized void reset() {
        try {
            db = map(gson.fromJson(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                    StandardCharsets.UTF_8), Map.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seq = 2000;
        files.clear();
        codes.clear();
        wx.clear();
        tags.clear();
        for (Map.Entry<String, Object> e : map(db.get("files")).entrySet()) {
            String name = (String) e.getValue();
            Stored f = new Stored();
            f.name = name;
            f.type = NanoHTTPD.getMimeTypeForFile(name);
            f.data = name.endsWith(".png") ? Made.png(color(e.getKey()), 64, 64)
                    : name.endsWith(".pdf") ? Made.pdf("File " + e.getKey()) : (name + " placeholder").getBytes();
            files.put(e.getKey(), f);
        }
    }

    /** The code the SMS stand-in last sent to this phone (or to this user's phone). */
    public synchronized String lastSmsCode(String phoneOrUserName) {
        Map<String, Object> u = byName(phoneOrUserName);
        return codes.get(u == null ? phoneOrUserName : (String) u.get("Phone"));
    }

    public synchronized void setVersion(String last, String min) {
        map(db.get("version")).put("LastVersion", last);
        map(db.get("version")).put("MinVersion", min);
    }

    public List<Map<String, Object>> users() {
        return rows("users");
    }

    public List<Map<String, Object>> orders() {
        return rows("orders");
    }

    public List<Map<String, Object>> feedbacks() {
        return rows("feedbacks");
    }

    public List<Map<String, Object>> appointments() {
        return rows("appointments");
    }

    public List<Map<String, Object>> projects() {
        return rows("projects");
    }

    /** Project name -> its conversation. */
    public Map<String, Object> conversations() {
        return map(db.get("conversations"));
    }

    // ---- 接口 ----

    private Object api(Req r, String p) {
        switch (r.method + " " + p) {
            case "GET user/login": {
                Map<String, Object> u = byName(r.s("user_name"));
                if (u == null) throw no(4, "用户不存在");
                if (!r.s("password").equals(u.get("Password"))) throw no(3, "密码错误");
                // 账号已绑定别的手机
                if (!"".equals(u.get("Machine_code")) && !r.s("machine_code").equals(u.get("Machine_code"))) throw no(6, "账号与本机不匹配");
                // 再次登录（应用每次回到启动页都会重新登录）沿用已发的 token
                if (u.get("Token") == null) u.put("Token", token());
                return m("Error", 0, "Token", u.get("Token"), "Permission", u.get("Permission"));
            }
            case "GET user": {
                Map<String, Object> u = auth(r);
                return m("Error", 0, "User", m("User_name", u.get("User_name"), "Company", u.get("Company"),
                        "Real_name", u.get("Real_name"), "Phone", u.get("Phone"), "Mail", u.get("Mail"),
                        "Referee", u.get("Referee"), "Permission", u.get("Permission")));
            }
            case "POST user": {
                code(r.s("phone"), r.s("verification_code"));
                if (byName(r.s("phone")) != null) throw no(5, "该手机号已注册");
                rows("users").add(m("Id", ++seq, "User_name", r.s("phone"), "Phone", r.s("phone"),
                        "Password", r.s("password"), "Company", r.s("company"), "Real_name", r.s("real_name"),
                        "Mail", r.s("mail"), "Referee", "", "Permission", 0, "Machine_code", r.s("machine_code")));
                return m("Error", 0);
            }
            case "PATCH user": {
                Map<String, Object> u = auth(r);
                Map<String, Object> j = map(gson.fromJson(r.s("user"), Map.class));
                for (String k : new String[]{"real_name", "company", "mail", "referee"}) {
                    if (j.containsKey(k)) u.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), j.get(k));
                }
                return m("Error", 0);
            }
            case "GET verification": {
                String phone = r.s("phone");
                if (phone.isEmpty()) phone = (String) user(r.s("user_name")).get("Phone");
                // Unlike a real SMS server, which sends the code to the phone as a text message,
                // this one only keeps it in codes for lastSmsCode and prints it to standard
                // output.
                String c = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, c);
                System.out.println("[短信] 发送到 " + phone + " 的验证码：" + c);
                return m("Error", 0);
            }
            case "GET verificationcheck":
                code(r.s("phone"), r.s("verification_code"));
                return m("Error", 0);
            case "GET user/phone": {
                Map<String, Object> u = user(r.s("user_name"));
                return m("Error", 0, "Phone", u.get("Phone"), "User_name", u.get("User_name"));
            }
            case "PUT user/password": {
                Map<String, Object> u;
                if (!r.s("token").isEmpty()) {
                    u = auth(r);
                    if (!r.s("password").equals(u.get("Password"))) throw no(3, "原密码错误");
                } else {
                    u = user(r.s("user_name"));
                    code((String) u.get("Phone"), r.s("verification_code"));
                }
                u.put("Password", r.s("new_password"));
                return m("Error", 0);
            }
            case "PUT user/phone": {
                Map<String, Object> u = auth(r);
                code(r.s("phone"), r.s("verification_code"));
                if (byName(r.s("phone")) != null) throw no(5, "该手机号已注册");
                u.put("Phone", r.s("phone"));
                return m("Error", 0);
            }
            case "PUT user/machinecode": {
                Map<String, Object> u = user(r.s("user_name"));
                code((String) u.get("Phone"), r.s("verification_code"));
                u.put("Machine_code", r.s("machine_code"));
                return m("Error", 0);
            }
            case "GET config":
                auth(r);
                return m("Error", 0, "Text", String.valueOf(map(db.get("config")).get(r.s("name"))));
            case "GET version": {
                Map<String, Object> v = m("Error", 0);
                v.putAll(map(db.get("version")));
                return v;
            }
            case "GET wechat": {
                Map<String, Object> u = find(rows("users"), "Refresh_token", r.s("code"));
                if (u != null) {
                    u.put("Token", token());
                    return ok(m("Type", 2, "Token", u.get("Token"), "Refresh_token", r.s("code")));
                }
                String t = token();
                wx.put(t, token());
                return ok(m("Type", 1, "Token", t, "Refresh_token", wx.get(t)));
            }
            case "POST wechat": {
                String refresh = wx.get(r.s("token"));
                if (refresh == null) throw no(2, "微信授权已失效，请重新登录");
                code(r.s("phone"), r.s("code"));
                Map<String, Object> u = byName(r.s("phone"));
                if (u == null) {
                    u = m("Id", ++seq, "User_name", r.s("phone"), "Phone", r.s("phone"), "Password", "", "Company", "",
                            "Real_name", "", "Mail", "", "Referee", "", "Permission", 0, "Machine_code", "");
                    rows("users").add(u);
                }
                u.put("Refresh_token", wx.remove(r.s("token")));
                u.put("Token", r.s("token"));
                return ok("");
            }
            case "PUT face":
                if (r.files.isEmpty()) throw no(1, "请上传人脸照片");
                auth(r).put("Face", r.files.get(0).data);
                return ok("");
            case "POST face": {
                // 人脸登录：只认该用户录入的同一张照片，成功返回新 token
                Map<String, Object> u = user(r.s("user_name"));
                if (r.files.isEmpty() || u.get("Face") == null || !Arrays.equals(r.files.get(0).data, (byte[]) u.get("Face")))
                    throw no(1, "人脸识别失败");
                u.put("Token", token());
                return ok(u.get("Token"));
            }
            case "POST usertoken": {
                Map<String, Object> j = map(gson.fromJson(r.body, Map.class));
                Map<String, Object> u = auth(String.valueOf(j.get("token")));
                u.put("Push_type", j.get("Machine_type"));
                u.put("Push_token", j.get("User_token"));
                return ok("");
            }
            case "GET carousel":
            case "GET advert":
            case "GET frontpage":
                return ok(db.get(p));
            case "GET article": {
                auth(r);
                Map<String, Object> a = find(rows("articles"), "Code", r.s("batch_no"));
                if (a == null) throw no(8, "未找到该产品");
                return m("Error", 0, "Article", a, "Exception", a.get("Exception"));
            }

            // 报修单
            case "GET appeal/list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> o : mine(rows("orders"), auth(r))) {
                    if (!"1".equals(r.s("type")) || n(o.get("Status")) < 11) l.add(o);
                }
                // 按发单时间升序（旧版列表逆序显示，最新的在前）
                l.sort(Comparator.comparing(o -> String.valueOf(map(o).get("Time"))));
                return m("Error", 0, "Appeal", l);
            }
            case "GET appeal": {
                Object h = order(r).get("History");
                return m("Error", 0, "Appeal_history", h, "Status", "success", "Message", h);
            }
            case "DELETE appeal":
                rows("orders").remove(order(r));
                return m("Error", 0, "Status", "success", "Message", "");
            case "POST appeal": {
                Map<String, Object> u = auth(r);
                // 单号带空格，列表只显示空格后的部分
                String no = "VA S" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ++seq;
                List<Object> dev = new ArrayList<>();
                List<Object> enc = new ArrayList<>();
                String desc;
                if (String.valueOf(r.head.get("content-type")).contains("json")) {
                    Map<String, Object> j = map(gson.fromJson(r.body, Map.class));
                    desc = String.valueOf(j.get("total_description"));
                    for (Object d : list(j.get("deviceArray"))) {
                        dev.add(m("Id", dev.size() + 1, "Type", map(d).get("type"), "Name", map(d).get("name"),
                                "Num", map(d).get("num"), "Fatherid", ""));
                    }
                    enc.addAll(list(j.get("attachArray")));
                } else {
                    desc = r.s("total_description");
                    for (int i = 1; i <= r.i("article_count", 0); i++) {
                        dev.add(m("Id", i, "Type", 1, "Name", r.s("batch_no_" + i), "Num", 1, "Fatherid", "",
                                "Describe", r.s("description_" + i)));
                        if (desc.isEmpty()) desc = r.s("description_" + i);
                    }
                    enc.addAll(list(tags.remove(r.s("tag"))));
                }
                for (int i = 0; i < enc.size(); i++) {
                    Stored f = files.get(String.valueOf(enc.get(i)));
                    enc.set(i, m("Id", enc.get(i), "Type", f != null && f.type.startsWith("video") ? 4 : 1));
                }
                String now = now();
                rows("orders").add(0, m("Service_no", no, "Status", 0, "Time", now, "User_id", u.get("Id"),
                        "User_info", "", "Service_info", "", "Report_enclosure", "", "Pay_flag", 0,
                        "Total_description", desc, "Devices", dev, "Enclosures", enc, "History",
                        new ArrayList<Object>(Collections.singletonList(m("Status", 0, "Time", now,
                                "Service_info", "", "User_info", "", "Pay_flag", 0)))));
                return m("Error", 0, "Appeal_no", no, "Status", "success", "Message", no);
            }
            case "PATCH appeal": {
                Map<String, Object> o = order(r);
                long status = r.i("status", (int) n(o.get("Status")));
                // 状态 1 填写寄件单号：状态不变，记入当前这步；其余（评价 11 等）按所给状态新加一步
                if (status == 1 && n(o.get("Status")) == 1) {
                    o.put("User_info", r.s("user_info"));
                    List<Object> h = list(o.get("History"));
                    map(h.get(h.size() - 1)).put("User_info", r.s("user_info"));
                } else {
                    o.put("Evaluation", r.s("user_info"));
                    o.put("Status", status);
                    list(o.get("History")).add(m("Status", status, "Time", now(), "Service_info", "",
                            "User_info", r.s("user_info"), "Pay_flag", o.get("Pay_flag")));
                }
                return m("Error", 0);
            }
            case "POST file": {
                tokenIfSent(r);
                List<Object> ids = keepAll(r);
                if (!r.s("tag").isEmpty()) {
                    if (!tags.containsKey(r.s("tag"))) tags.put(r.s("tag"), new ArrayList<Object>());
                    tags.get(r.s("tag")).addAll(ids);
                }
                return m("Error", 0, "Status", "success", "Message", ids);
            }
            case "GET appeal/detail": {
                Map<String, Object> o = order(r);
                return ok(m("Service_no", o.get("Service_no"), "Total_description", o.get("Total_description"),
                        "Devices", o.get("Devices"), "Enclosures", o.get("Enclosures")));
            }
            case "GET appeal/payment":
                return ok(payment(order(r)));
            case "POST appeal/payment": {
                Map<String, Object> o = order(r);
                String biz = gson.toJson(m("out_trade_no", o.get("Service_no"), "total_amount",
                        String.format("%.2f", ((Number) payment(o).get("Amount")).doubleValue()), "subject", "维修费用"));
                // The order string ends in a fixed sign value and a fixed app_id, whereas an
                // Alipay app payment needs a real signature over these parameters before it can go
                // through.
                return ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&version=1.0&biz_content="
                        + enc(biz) + "&sign=stub");
            }
            case "GET invoice": {
                Object inv = auth(r).get("Invoice");
                return ok(inv == null ? m() : inv);
            }
            case "POST invoice":
                auth(r).put("Invoice", gson.fromJson(r.body, Map.class));
                return ok("");
            case "GET webmall/receive":
                return ok(sub(auth(r), "Addresses"));
            case "POST webmall/receive":
            case "PUT webmall/receive": {
                List<Object> l = sub(auth(r), "Addresses");
                Map<String, Object> j = map(gson.fromJson(r.body, Map.class));
                Map<String, Object> a = r.method.equals("PUT") ? find(l, "Id", j.get("Id")) : null;
                if (a == null) {
                    if (r.method.equals("PUT")) throw no(1, "地址不存在");
                    a = m("Id", ++seq, "Default_flag", l.isEmpty() ? 1 : 0);
                    l.add(a);
                }
                a.put("Name", j.get("Name"));
                a.put("PhoneNumber", j.get("PhoneNumber"));
                a.put("Address", j.get("Address"));
                return ok("");
            }
            case "DELETE webmall/receive":
                sub(auth(r), "Addresses").remove(find(sub(auth(r), "Addresses"), "Id", r.s("id")));
                return ok("");
            case "GET webmall/receive/default":
                for (Object a : sub(auth(r), "Addresses")) {
                    map(a).put("Default_flag", r.s("id").equals(String.valueOf(map(a).get("Id"))) ? 1 : 0);
                }
                return ok("");
            case "GET qichacha": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> u : users()) {
                    String c = String.valueOf(u.get("Company"));
                    if (!c.isEmpty() && c.contains(r.s("name"))) l.add(m("Company_name", c, "Code", "9131000000000000" + u.get("Id")));
                }
                return ok(l);
            }
            case "GET express": {
                Object known = map(db.get("express")).get(r.s("expressid"));
                Map<String, Object> e = known != null ? new LinkedHashMap<>(map(known)) : m("expName", "顺丰速运",
                        "list", Collections.singletonList(m("time", now(), "status", "已下单，等待快递员揽收")));
                e.put("number", r.s("expressid"));
                return ok(e);
            }

            // 意见反馈与点检对话
            case "POST feedback": {
                Map<String, Object> u = auth(r);
                List<Object> replies = new ArrayList<>();
                replies.add(reply(u, r.s("text"), 1));
                for (Stored f : r.files) {
                    replies.add(reply(u, FILE_URL + keep(f), image(f) ? 2 : 3));
                }
                rows("feedbacks").add(0, m("Feedback_no", "FB" + ++seq, "User_id", u.get("Id"), "Type", r.s("type"),
                        "Post_time", now(), "Text", r.s("text"), "Replies", replies));
                return m("Error", 0);
            }
            case "GET feedback":
                return ok(mine(rows("feedbacks"), auth(r)));
            case "GET reply":
            case "GET conversation":
                auth(r);
                return ok(thread(r, p));
            case "POST reply":
            case "POST conversation": {
                Map<String, Object> u = auth(r);
                List<Object> t = thread(r, p);
                if (r.files.isEmpty()) t.add(reply(u, r.s("text"), 1));
                for (Stored f : r.files) t.add(reply(u, FILE_URL + keep(f), "3".equals(r.s("type")) ? 3 : 2));
                return ok("");
            }

            // 在线客服
            case "GET websocket": {
                List<Object> chat = sub(auth(r), "Chat");
                int rows = r.i("rows", 15);
                int end = chat.size() - (r.i("page", 1) - 1) * rows;
                return ok(end <= 0 ? new ArrayList<Object>() : new ArrayList<Object>(chat.subList(Math.max(0, end - rows), end)));
            }
            case "POST websocket": {
                Map<String, Object> u = auth(r);
                String id = "";
                for (Stored f : r.files) {
                    if ("10".equals(r.s("type"))) f.name = dec(f.name);
                    id = keep(f);
                    talk(u, "1", r.i("type", 2), "", id, f.name);
                }
                return ok(FILE_URL + id);
            }

            // 技术服务预约
            case "POST appointment": {
                Map<String, Object> u = auth(r);
                List<Object> file = new ArrayList<>();
                for (String id : r.all("enclosure")) {
                    Stored f = files.get(id);
                    file.add(m("url", FILE_URL + id, "type", f != null && f.type.startsWith("video") ? "video" : "image"));
                }
                Map<String, Object> a = m("Id", "A" + ++seq, "User_id", u.get("Id"), "Type", r.s("type"), "Status", 0,
                        "Time", Long.parseLong(r.s("time")), "Post_time", System.currentTimeMillis(),
                        "Appointment_number", r.s("appointment_number"), "Appointment_person", r.s("appointment_person"),
                        "Appointment_company", r.s("appointment_company"), "Company_address", r.s("company_address"),
                        "Total_description", r.s("total_description"), "File", file, "Records", new ArrayList<Object>());
                step(a, 0, u);
                rows("appointments").add(0, a);
                return ok(a.get("Id"));
            }
            case "GET appointment/list": {
                List<Map<String, Object>> l = mine(rows("appointments"), auth(r));
                return ok(page(l, r.i("page", 1), r.i("row", 15)));
            }
            case "GET appointment":
                return ok(appointment(r));
            case "DELETE appointment":
                step(appointment(r), -1, auth(r));
                return ok("");
            case "POST appointment/file":
                auth(r);
                return ok(keepAll(r));
            case "GET appointment/file": {
                Map<String, Object> a = appointment(r);
                if (r.s("platform").isEmpty()) return bytes("application/pdf", Made.pdf("Service contract " + a.get("Id")));
                return html("服务合同", "<p>预约单 " + a.get("Id") + " 的服务合同</p><p><a href=\"/ums/api/appointment/file?type=contract&id="
                        + a.get("Id") + "&token=" + r.s("token") + "\">下载合同</a></p>");
            }
            case "GET appointment/record":
                return ok(appointment(r).get("Records"));
            case "GET appointment/service": {
                Object s = appointment(r).get("Service");
                if (s == null) throw no(1, "暂未安排服务人员");
                return ok(s);
            }
            case "POST appointment/evaluate": {
                Map<String, Object> a = appointment(r);
                a.put("Evaluate", m("attitude", r.s("attitude"), "quality", r.s("quality"),
                        "speciality", r.s("speciality"), "remarks", r.s("remarks")));
                step(a, 10, auth(r));
                return ok("");
            }
            case "GET appointment/payment":
                // 同意报价进入付款，拒绝则回到待报价
                step(appointment(r), "true".equals(r.s("agree")) ? 4 : 1, auth(r));
                return ok("");
            case "POST appointment/payment": {
                Map<String, Object> a = appointment(r);
                a.put("Payment", m("Tax_id", r.s("tax_id"), "Company_name", r.s("company_name"), "Files", keepAll(r)));
                step(a, 5, auth(r));
                return ok("");
            }

            // 资料
            case "GET document/list":
                auth(r);
                return ok(tree(0));
            case "GET document": {
                auth(r);
                List<Map<String, Object>> l = new ArrayList<>();
                String key = r.s("keyword");
                if ("3".equals(r.s("type"))) {
                    String code = r.s("batch_no");
                    Map<String, Object> exact = code.isEmpty() ? null : find(rows("documents"), "Keyword", code);
                    if (exact != null) return ok(m("Isaccurate", true, "List", Collections.singletonList(exact)));
                    for (Map<String, Object> d : this.<Map<String, Object>>rows("documents")) {
                        String k = String.valueOf(d.get("Keyword"));
                        if (!k.isEmpty() && !code.isEmpty() && (code.contains(k) || k.contains(code))) l.add(d);
                    }
                    if (l.isEmpty()) throw no(8, "未找到对应的资料");
                    return ok(m("Isaccurate", false, "List", l));
                }
                for (Map<String, Object> d : this.<Map<String, Object>>rows("documents")) {
                    if (r.s("type").isEmpty() ? String.valueOf(d.get("Fatherid")).equals(r.s("fatherid"))
                            : "2".equals(r.s("type")) ? n(d.get("Type")) == 2 && (d.get("Title") + " " + d.get("Text")).contains(key)
                            : (d.get("Title") + " " + d.get("Keyword")).contains(key)) {
                        Map<String, Object> c = new LinkedHashMap<>(d);
                        if ("2".equals(r.s("type"))) c.put("Keyword", key);
                        l.add(c);
                    }
                }
                // 搜不到时 Message 为空串，应用提示“无对应的结果”
                return !r.s("type").isEmpty() && l.isEmpty() ? ok("") : ok(page(l, r.i("page", 1), r.i("rows", 100)));
            }
            case "GET helppdf": {
                tokenIfSent(r);
                Map<String, Object> d = find(rows("documents"), "Id", r.s("id"));
                String title = d != null ? (String) d.get("Title") : file(r.s("id")).name;
                return html(title, "<p>" + (d != null ? d.get("Text") : "") + "</p><p><a href=\"/ums/api/file?type=pdf&id="
                        + r.s("id") + "\">PDF</a></p><script>window.onload=function(){window.documentJsMethod"
                        + "&&window.documentJsMethod.onPageFinished()}</script>");
            }
            case "GET file": {
                tokenIfSent(r);
                Map<String, Object> d = "pdf".equals(r.s("type")) ? find(rows("documents"), "Id", r.s("id")) : null;
                if (d != null) return bytes("application/pdf", Made.pdf("Document " + d.get("Id") + " " + d.get("Version")));
                Stored f = file(r.s("id"));
                return bytes(f.type, f.data);
            }
            case "GET pdf": {
                Stored f = file(r.s("id"));
                return html(f.name, "<p><a href=\"/ums/api/file?id=" + r.s("id") + "\">" + f.name + "</a></p>");
            }

            // 经典案例
            case "GET dictionary":
                auth(r);
                return ok(db.get("systems"));
            case "GET caselist": {
                auth(r);
                List<Map<String, Object>> l = new ArrayList<>();
                Map<String, Object> sys = find(rows("systems"), "Code", r.s("type"));
                for (Map<String, Object> c : this.<Map<String, Object>>rows("cases")) {
                    if ((r.s("type").isEmpty() || sys != null && sys.get("Name").equals(c.get("System_type")))
                            && (c.get("Title") + " " + c.get("Keyword") + " " + c.get("Describe")).contains(r.s("keyword"))) {
                        l.add(c);
                    }
                }
                // 没有（更多）案例时 Message 为空串，应用提示“没有更多数据”
                l = page(l, r.i("page", 1), r.i("row", 15));
                return l.isEmpty() ? ok("") : ok(l);
            }
            case "GET case": {
                if (r.s("id").isEmpty()) {
                    auth(r);
                    return ok("");
                }
                Map<String, Object> c = find(rows("cases"), "Id", r.s("id"));
                if (c == null) throw no(1, "案例不存在");
                return ok(c);
            }

            // 点检
            case "GET pointinspection/list": {
                auth(r);
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> o : this.<Map<String, Object>>rows("projects")) {
                    if ((o.get("projectName") + " " + o.get("userName") + " " + o.get("devName")).contains(r.s("keyword"))) l.add(o);
                }
                // 没有数据时不带 Message，客户端据此提示暂无任务 / 没有更多
                l = page(l, r.i("page", 1), r.i("rows", 15));
                return l.isEmpty() ? m("Status", "success") : ok(l);
            }
            case "GET pointinspection/dev":
                return ok(project(r).get("Devices"));
            case "GET pointinspection": {
                auth(r);
                for (Map<String, Object> o : this.<Map<String, Object>>rows("projects")) {
                    Map<String, Object> dev = find(list(o.get("Devices")), "Id", r.s("dev"));
                    Map<String, Object> s = dev == null ? null : find(list(dev.get("Steps")), "Id", r.s("step"));
                    if (s != null) {
                        Map<String, Object> c = new LinkedHashMap<>(s);
                        c.put("Fatherid", dev.get("Id"));
                        return ok(c);
                    }
                }
                throw no(1, "点检步骤不存在");
            }
            case "GET pointinspection/check":
                project(r).put("Type", 2);
                return ok("");
            case "GET pointinspection/info":
                return ok(list(map(project(r).get("Info")).get(r.s("type"))));
        }
        return notFound();
    }

    // 静态页面与图片
    private NanoHTTPD.Response web(String p) {
        if (p.startsWith("/images/")) return bytes("image/png", Made.png(color(p), 96, 48));
        if (p.equals("/download/suponline.apk")) return bytes("application/vnd.android.package-archive", Made.apk());
        Map<String, Object> pages = map(db.get("pages"));
        String k = p;
        while (!pages.containsKey(k) && k.length() > 1) k = k.substring(0, k.lastIndexOf('/', k.length() - 2) + 1);
        if (!pages.containsKey(k)) return notFound();
        return html((String) list(pages.get(k)).get(0), (String) list(pages.get(k)).get(1));
    }

    // ---- 帮助方法 ----

    private Map<String, Object> auth(Req r) {
        String t = r.s("token");
        if (t.isEmpty()) {
            Matcher c = Pattern.compile("vallator_sso=([^;\\s]+)").matcher(String.valueOf(r.head.get("cookie")));
            t = c.find() ? c.group(1) : String.valueOf(r.head.get("token"));
        }
        return auth(t);
    }

    // 资料页与上传也有不带 token 的调用方，带了才校验
    private void tokenIfSent(Req r) {
        if (!r.s("token").isEmpty()) auth(r);
    }

    private Map<String, Object> auth(String token) {
        Map<String, Object> u = token.isEmpty() ? null : find(rows("users"), "Token", token);
        if (u == null) throw no(2, "登录已失效，请重新登录");
        return u;
    }

    private Map<String, Object> byName(String name) {
        for (Map<String, Object> u : users()) {
            if (!name.isEmpty() && (name.equals(u.get("User_name")) || name.equals(u.get("Phone")))) return u;
        }
        return null;
    }

    private Map<String, Object> user(String name) {
        Map<String, Object> u = byName(name);
        if (u == null) throw no(4, "用户不存在");
        return u;
    }

    private void code(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw no(9, "验证码错误");
    }

    private Map<String, Object> order(Req r) {
        Map<String, Object> o = find(mine(rows("orders"), auth(r)), "Service_no", r.s("appeal_no"));
        if (o == null) throw no(1, "报修单不存在");
        return o;
    }

    private Map<String, Object> payment(Map<String, Object> o) {
        if (o.get("Payment") == null) throw no(1, "该报修单无需付款");
        return map(o.get("Payment"));
    }

    private Map<String, Object> appointment(Req r) {
        Map<String, Object> a = find(mine(rows("appointments"), auth(r)), "Id", r.s("id"));
        if (a == null) throw no(1, "预约单不存在");
        return a;
    }

    private void step(Map<String, Object> a, int status, Map<String, Object> u) {
        long now = System.currentTimeMillis();
        list(a.get("Records")).add(m("Id", ++seq, "Appointment_id", a.get("Id"), "Status", status,
                "Edit_id", u.get("Id"), "Edit_name", name(u), "Edit_time", now));
        a.put("Status", status);
        a.put("Last_modify_time", now);
    }

    private Map<String, Object> project(Req r) {
        auth(r);
        Map<String, Object> o = find(rows("projects"), "Id", r.s("id"));
        if (o == null) throw no(1, "项目不存在");
        return o;
    }

    private List<Object> thread(Req r, String p) {
        if (p.equals("reply")) {
            Map<String, Object> f = find(mine(rows("feedbacks"), auth(r)), "Feedback_no", r.s("feedback_no"));
            if (f == null) throw no(1, "反馈不存在");
            return list(f.get("Replies"));
        }
        return sub(map(db.get("conversations")), r.s("devid"));
    }

    private Map<String, Object> reply(Map<String, Object> u, String text, int textType) {
        return m("Reply_name", name(u), "Post_time", now(), "Text", text, "Type", 1, "Text_type", textType);
    }

    private List<Object> tree(long father) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> d : this.<Map<String, Object>>rows("documents")) {
            if (n(d.get("Fatherid")) == father) {
                Map<String, Object> c = new LinkedHashMap<>(d);
                c.put("Menus", tree(n(d.get("Id"))));
                l.add(c);
            }
        }
        return l;
    }

    // 聊天记录保存后推给该用户的连接；me "1" 为用户本人，否则为客服
    private void talk(Map<String, Object> u, String me, int type, String text, String mediaId, String file) {
        sub(u, "Chat").add(m("Me", me, "Msgtype", type, "Text", text, "Mediaid", mediaId, "File", file));
        String frame = gson.toJson(m("msgType", "2", "commandContent", "", "msgContent", m("sourceType", "1".equals(me) ? 2 : 3,
                "msgContents", Collections.singletonList(m("type", type, "content", type == 1 ? text : file, "mediaId", mediaId)))));
        for (Chat c : chats) {
            if (c.token.equals(u.get("Token"))) c.say(frame);
        }
    }

    // 旧版上传的文件类型是 application/octet-stream：按内容认出图片，其余为视频
    private static boolean image(Stored f) {
        try {
            String t = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(f.data));
            return f.type.startsWith("image") || t != null && t.startsWith("image");
        } catch (IOException e) {
            return false;
        }
    }

    private List<Object> keepAll(Req r) {
        List<Object> ids = new ArrayList<>();
        for (Stored f : r.files) ids.add(keep(f));
        return ids;
    }

    private String keep(Stored f) {
        String id = "f" + ++seq;
        files.put(id, f);
        return id;
    }

    private Stored file(String id) {
        Stored f = files.get(id);
        // 客服发来的文件地址带扩展名
        if (f == null && id.contains(".")) f = files.get(id.substring(0, id.lastIndexOf('.')));
        if (f == null) throw no(1, "文件不存在");
        return f;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String name(Map<String, Object> u) {
        return String.valueOf(u.get("Real_name")).isEmpty() ? (String) u.get("User_name") : (String) u.get("Real_name");
    }

    private static int color(String s) {
        return 0x404040 | (s.hashCode() & 0xbfbfbf);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s.replace('+', ' ');
        }
    }

    private static long n(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object message) {
        return m("Status", "success", "Message", message);
    }

    private static Fail no(int error, String text) {
        return new Fail(m("Error", error, "Status", "error", "Message", text));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<Object>() : (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> rows(String key) {
        return (List<T>) db.get(key);
    }

    private static List<Object> sub(Map<String, Object> owner, String key) {
        if (owner.get(key) == null) owner.put(key, new ArrayList<Object>());
        return list(owner.get(key));
    }

    private static Map<String, Object> find(List<?> l, String k, Object v) {
        for (Object o : l) {
            if (map(o).get(k) != null && String.valueOf(map(o).get(k)).equals(String.valueOf(v))) return map(o);
        }
        return null;
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> l, Map<String, Object> u) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> o : l) {
            if (String.valueOf(o.get("User_id")).equals(String.valueOf(u.get("Id")))) r.add(o);
        }
        return r;
    }

    // 页码从 1 开始，超出范围得到空列表
    private static <T> List<T> page(List<T> l, int page, int rows) {
        int from = (page - 1) * rows;
        return from < 0 || from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + rows)));
    }

    private NanoHTTPD.Response json(Object o) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", gson.toJson(o));
    }

    private static NanoHTTPD.Response html(String title, String body) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static NanoHTTPD.Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }

    private static NanoHTTPD.Response bytes(String type, byte[] b) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, type, new ByteArrayInputStream(b), b.length);
    }

    // ---- 请求解析：查询串、urlencoded、multipart（各种方法）与原始正文 ----

    private Req read(NanoHTTPD.IHTTPSession s) throws IOException {
        Req r = new Req();
        r.method = s.getMethod().name();
        r.head = s.getHeaders();
        // NanoHTTPD keeps the last query string of a kept-alive connection when a request has none
        if (!s.getParameters().isEmpty()) form(r, s.getQueryParameterString());
        String len = r.head.get("content-length");
        byte[] b = new byte[len == null ? 0 : Integer.parseInt(len)];
        new DataInputStream(s.getInputStream()).readFully(b);
        String type = String.valueOf(r.head.get("content-type"));
        if (type.startsWith("multipart/")) {
            multipart(r, b, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            r.body = new String(b, StandardCharsets.UTF_8);
            if (type.contains("urlencoded")) form(r, r.body);
        }
        return r;
    }

    private static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            r.add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static void multipart(Req r, byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0 && i + d.length + 1 < b.length && b[i + d.length] != '-') {
            int start = i + d.length + 2;
            int next = indexOf(b, d, start);
            int body = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || body < 0) return;
            String h = new String(b, start, body - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, body + 4, next - 2);
            String name = attr(h, "(?<!\\w)name=\"([^\"]*)\"");
            String file = attr(h, "filename=\"([^\"]*)\"");
            if (file == null) {
                r.add(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Stored f = new Stored();
                f.name = file;
                String t = attr(h, "(?i)content-type:\\s*([^\\r\\n;]+)");
                f.type = t == null ? NanoHTTPD.getMimeTypeForFile(file) : t.trim();
                f.data = data;
                r.files.add(f);
            }
            i = next;
        }
    }

    private static String attr(String h, String regex) {
        Matcher m = Pattern.compile(regex).matcher(h);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) {
                if (b[i + j] != d[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static class Req {
        String method;
        String body = "";
        Map<String, String> head;
        final Map<String, List<String>> p = new HashMap<>();
        final List<Stored> files = new ArrayList<>();

        void add(String k, String v) {
            if (!p.containsKey(k)) p.put(k, new ArrayList<String>());
            p.get(k).add(v);
        }

        List<String> all(String k) {
            return p.containsKey(k) ? p.get(k) : new ArrayList<String>();
        }

        String s(String k) {
            return all(k).isEmpty() ? "" : all(k).get(0);
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    static class Stored {
        String name;
        String type;
        byte[] data;
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Object body;

        Fail(Object body) {
            this.body = body;
        }
    }

    class Server extends NanoWSD {
        Server() {
            super("127.0.0.1", PORT);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession s) {
            return new Chat(s);
        }

        @Override
        protected Response serveHttp(IHTTPSession s) {
            try {
                Req r = read(s);
                String p = s.getUri();
                System.out.println("[backend] " + r.method + " " + p);
                synchronized (Backend.this) {
                    if (!p.startsWith("/ums/api/")) return web(p);
                    Object o;
                    try {
                        o = api(r, p.substring(9));
                    } catch (Fail f) {
                        o = f.body;
                    }
                    return o instanceof Response ? (Response) o : json(o);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
            }
        }
    }

    // 客服连接：/ws/chat?token=…，连上推 1010（token 无效推 1008）；用户文字消息回显并由客服应答
    class Chat extends NanoWSD.WebSocket {
        final String token;

        Chat(NanoHTTPD.IHTTPSession s) {
            super(s);
            token = String.valueOf(s.getParms().get("token"));
        }

        void say(String frame) {
            try {
                send(frame);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onOpen() {
            synchronized (Backend.this) {
                boolean known = find(rows("users"), "Token", token) != null;
                if (known) chats.add(this);
                say(gson.toJson(m("msgType", "2", "commandContent", known ? "1010" : "1008")));
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean remote) {
            synchronized (Backend.this) {
                chats.remove(this);
            }
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            Map<String, Object> j = map(gson.fromJson(frame.getTextPayload(), Map.class));
            synchronized (Backend.this) {
                Map<String, Object> u = find(rows("users"), "Token", token);
                if (u == null || !"1".equals(j.get("msgType"))) return;
                talk(u, "1", 1, String.valueOf(j.get("msgContent")), "", "");
                talk(u, "0", 1, "您好，客服已收到您的消息，请稍候。", "", "");
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
        }
    }
}
