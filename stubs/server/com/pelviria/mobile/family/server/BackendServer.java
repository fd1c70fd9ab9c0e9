package com.pelviria.mobile.family.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the app's backend (both base URLs): a MockWebServer on 127.0.0.1 whose Dispatcher
 * answers every endpoint of ApiService in the envelope {"code", "msg", "body"}. State is kept in
 * memory, seeded from stubs/server/seed.json. Tokens from login are checked on every call but
 * sendCode/login; SMS codes go to the log (System.out); uploads are kept and served by GET /files/.
 * Payment endpoints are a billing stand-in: orders are handed out but never paid.
 */
public class BackendServer {
    public static final int CODE_OK = 2000;
    public static final int CODE_ERROR = 2001;
    public static final int CODE_TOKEN_EXPIRED = 2002;
    public static final int CODE_NOT_FOUND = 4004;
    public static final String SEED_FILE = "stubs/server/seed.json";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    private final JsonObject seed;

    private final List<JsonObject> parents = new ArrayList<>();
    private final List<JsonObject> students = new ArrayList<>();
    private final List<JsonObject> bindings = new ArrayList<>();
    private final List<JsonObject> infos = new ArrayList<>();
    private final List<JsonObject> homework = new ArrayList<>();
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> leaves = new ArrayList<>();
    private final List<JsonObject> medicines = new ArrayList<>();
    private final List<JsonObject> growthLogs = new ArrayList<>();
    private final List<JsonObject> bills = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** uid → its one current token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone → unused SMS code (login and unbind codes alike). */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "homeworkId/studentId" → the submission. */
    private final Map<String, JsonObject> submissions = new HashMap<>();
    /** "infoId/uid" pairs read, signed up or voted. */
    private final Set<String> readInfos = new HashSet<>();
    private final Set<String> signedInfos = new HashSet<>();
    private final Map<String, JsonArray> votes = new HashMap<>();
    private final Map<String, JsonObject> watchRecords = new HashMap<>();
    /** uid → VIP expiry day; only the test hook sets one. */
    private final Map<String, LocalDate> vipUntil = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextId = 100000;

    /** Loads the seed from {@link #SEED_FILE}, relative to the project folder. */
    public BackendServer() throws IOException {
        this(new File(SEED_FILE));
    }

    public BackendServer(File seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        LocalDate today = LocalDate.now();
        addAll(parents, seed.getAsJsonArray("parents"));
        addAll(students, seed.getAsJsonArray("students"));
        addAll(bindings, seed.getAsJsonArray("bindings"));
        addAll(infos, seed.getAsJsonArray("infos"));
        addAll(homework, seed.getAsJsonArray("homework"));
        addAll(checkins, seed.getAsJsonArray("checkins"));
        addAll(medicines, seed.getAsJsonArray("medicines"));
        addAll(growthLogs, seed.getAsJsonArray("growthLogs"));
        addAll(bills, seed.getAsJsonArray("bills"));
        // seed dates are given as days before today, so the lists stay current
        for (JsonObject i : infos) i.addProperty("publishTime", at(today, i));
        for (JsonObject h : homework) {
            h.addProperty("createdAt", at(today, h));
            h.addProperty("deadline", today.minusDays(num(h, "daysAgo")).plusDays(num(h, "deadlineDays")) + " 18:00:00");
        }
        for (JsonObject c : checkins) if (!c.has("day")) c.addProperty("day", (c.has("monthsAgo") ? today.minusMonths(num(c, "monthsAgo")).withDayOfMonth(num(c, "dayOfMonth")) : today.minusDays(num(c, "daysAgo"))).format(DAY));
        for (JsonObject m : medicines) m.addProperty("createdAt", at(today, m));
        for (JsonObject g : growthLogs) g.addProperty("createdAt", at(today, g));
        for (JsonObject b : bills) {
            b.addProperty("createdAt", at(today, b));
            b.addProperty("paymentTime", "1".equals(str(b, "payState")) ? at(today, b) : "");
        }
        for (JsonObject b : bindings) {
            b.addProperty("inviteTime", today.minusDays(30) + " 09:00:00");
            b.addProperty("checkinPhoto", str(b, "checkinPhoto"));
            b.addProperty("uploadTime", b.has("daysAgo") ? at(today, b) : "");
            b.addProperty("auditStatus", "0");
            b.addProperty("auditTime", "");
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    // ---- public API ----

    /** Starts listening on 127.0.0.1 at a free port. */
    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        log("listening on " + url());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The base URL, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * Test hook: marks a bill (its orderId) or a payment order (its order_sn) as paid; a paid VIP
     * order extends the buyer's VIP by the goods' days.
     */
    public synchronized void setPaid(String orderId) {
        for (JsonObject b : bills) {
            if (orderId.equals(str(b, "orderId"))) {
                b.addProperty("payState", "1");
                b.addProperty("payment", "微信支付");
                b.addProperty("paymentTime", LocalDateTime.now().format(TIME));
            }
        }
        for (JsonObject o : orders) {
            if (!orderId.equals(str(o, "orderSn")) || o.get("paid").getAsBoolean()) continue;
            o.addProperty("paid", true);
            JsonObject goods = find(list(seed, "goods"), "goodsId", str(o, "subject"));
            if (goods != null) {
                LocalDate from = vipUntil.getOrDefault(str(o, "uid"), LocalDate.now());
                vipUntil.put(str(o, "uid"), (from.isBefore(LocalDate.now()) ? LocalDate.now() : from).plusDays(num(goods, "days")));
            }
        }
    }

    /** Test hook: the push registration id last sent for the parent with this phone. */
    public synchronized String pushId(String phone) {
        return str(find(parents, "parentPhone", phone), "registrationId");
    }

    /** Test hook: makes the video VIP of a uid valid for the given days. */
    public synchronized void setVip(String uid, int days) {
        vipUntil.put(uid, LocalDate.now().plusDays(days));
    }

    // ---- dispatch ----

    private synchronized MockResponse handle(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        if ("GET".equals(request.getMethod())) return get(path);
        String type = request.getHeader("Content-Type");
        byte[] raw = request.getBody().readByteArray();
        Req req = new Req();
        try {
            if (type != null && type.startsWith("multipart/")) {
                req.parts = parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                req.uid = field(req.parts, "_uid", field(req.parts, "uid", ""));
                req.token = field(req.parts, "_token", field(req.parts, "token", ""));
            } else {
                JsonObject root = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject global = root.has("global") && root.get("global").isJsonObject() ? root.getAsJsonObject("global") : new JsonObject();
                req.query = root.has("query") && root.get("query").isJsonObject() ? root.getAsJsonObject("query") : new JsonObject();
                req.uid = str(global, "uid");
                req.token = str(global, "token");
            }
        } catch (RuntimeException e) {
            return answer(CODE_ERROR, "请求格式有误", JsonNull.INSTANCE);
        }
        log("POST " + path + " uid=" + req.uid);
        if (path.equals("/user/sendCode")) return sendCode(req);
        if (path.equals("/user/login")) return login(req);
        String current = tokens.get(req.uid);
        if (req.token.isEmpty() || current == null || !current.equals(req.token)) {
            return answer(CODE_TOKEN_EXPIRED, "登录已过期，请重新登录", JsonNull.INSTANCE);
        }
        req.binding = find(bindings, "uid", req.uid);
        req.parent = find(parents, "parentId", str(req.binding, "parentId"));
        req.student = find(students, "studentId", str(req.binding, "studentId"));
        req.classInfo = find(list(seed, "classes"), "id", str(req.student, "classId"));
        try {
            return route(path, req);
        } catch (Fail f) {
            return answer(f.code, f.getMessage(), JsonNull.INSTANCE);
        }
    }

    private MockResponse route(String path, Req r) {
        switch (path) {
            case "/user/setPushId": r.parent.addProperty("registrationId", r.q("registration_id")); return ok("设置成功");
            case "/user/phoneStatus": return ok(o("isShow", num(r.parent, "showPhone")));
            case "/user/showPhone":
                r.parent.addProperty("showPhone", 1 - num(r.parent, "showPhone"));
                return ok(num(r.parent, "showPhone") == 1);
            case "/home/index": case "/home/index/": return ok(homeIndex(r));
            case "/my/index": return ok(mineInfo(r.student));
            case "/my/myBaby": return ok(myBabies(r));
            case "/my/switchBaby": return switchBaby(r);
            case "/my/myClass": return ok(myClass(r));
            case "/addressBook/index": return ok(addresses(r));
            case "/message/contacts": return ok(contacts(r));
            case "/family/message/push-message-list": case "/message/index": return ok(pushMessages(r));
            case "/message/noticeList": return ok(messageList(r));
            case "/message/getList": return ok(messageDetails(r));
            case "/message/getDetail": return ok(messageDetailNew(info(r, r.q("id").isEmpty() ? r.q("info_id") : r.q("id"))));
            case "/family/notice/read-notice": if (!r.q("info_id").equals("0")) info(r, r.q("info_id")); readInfos.add(r.q("info_id") + "/" + r.uid); return ok(new JsonObject());
            case "/family/notice/get-list": return ok(classFunList(r, "notice"));
            case "/family/active/get-list": return ok(classFunList(r, "active"));
            case "/family/vote/get-list": return ok(classFunList(r, "vote"));
            case "/family/class-news/get-list": case "/news/classNewsList": return ok(classFunList(r, "class-news"));
            case "/family/nursery-news/get-list": case "/news/nurseryNewsList": return ok(classFunList(r, "nursery-news"));
            case "/family/notice/get-detail": case "/family/active/get-detail": case "/family/vote/get-detail":
                return ok(classFun(r, info(r, r.q("info_id"))));
            case "/family/active/sign": return signActivity(r);
            case "/family/vote/submit-option": return submitVote(r);
            case "/classNotice/list": return ok(classNotices(r));
            case "/classNotice/detail": return ok(classNotice(info(r, r.q("id"))));
            case "/classNews/getDetail": return ok(classStyle(r, info(r, r.q("id"))));
            case "/studentCheckin/myCheckInPhoto": return ok(myCheckInPhoto(r));
            case "/studentCheckin/auditMyCheckInPhoto":
                r.binding.addProperty("auditStatus", r.q("audit_status"));
                r.binding.addProperty("auditTime", LocalDateTime.now().format(TIME));
                return ok(new JsonObject());
            case "/studentCheckin/getDetail": return ok(checkInDetail(r));
            case "/studentCheckin/getRecord": return ok(checkInRecords(r));
            case "/studentCheckin/pleaseHoliday": return askForLeave(r);
            case "/cookbook/todayCookbook": return ok(cookbook(r));
            case "/family/v1/statis/index": return ok(campusData(r));
            case "/family/classes-lessons/list": return ok(lessonNames(r));
            case "/family/classes-lessons/detail": return ok(lessonDetail(r));
            case "/web/teacherDetail": return ok(teacher(r.q("id").isEmpty() ? str(r.classInfo, "teacherId") : r.q("id")));
            case "/family/homework/get-list": return ok(homeworkList1(r));
            case "/family/homework/get-detail": return ok(homeworkInfo1(r, homeworkOf(r, r.q("homework_id"))));
            case "/family/homework/submit": return submitHomework1(r);
            case "/homework/getList": return ok(homeworkListOld(r));
            case "/homework/getDetail": return ok(homeworkDetailOld(r, homeworkOf(r, r.q("id"))));
            case "/homework/getSubmit": return ok(homeworkInfoOld(r, homeworkOf(r, r.q("id"))));
            case "/homework/submit": return submitHomeworkOld(r);
            case "/family/file/upload": return ok(storeFiles(r.parts));
            case "/family/medicine/list": return ok(medicineList(r, false));
            case "/family/medicine/history": return ok(medicineList(r, true));
            case "/family/medicine/create": return createMedicine(r);
            case "/family/medicine/delete": return deleteMedicine(r);
            case "/timeLine/getindex": return ok(o("student", mineInfo(r.student), "logs", growthPage(r, 1, "", r.qi("get_rows", 10))));
            case "/timeLine/getlog": return ok(growthPage(r, r.qi("get_way", 1), r.q("min_log_id"), r.qi("get_rows", 10)));
            case "/timeLine/publishLog": return publishLog(r);
            case "/family/patriarch-invite/get-list": return ok(inviteList(r));
            case "/family/patriarch-invite/create": return createInvite(r);
            case "/family/patriarch-invite/send-sms": return sendInviteSms(r);
            case "/family/patriarch-invite/send-unbind-code": return sendUnbindCode(r);
            case "/family/patriarch-invite/confirm-phone": return confirmPhone(r);
            case "/family/patriarch-invite/unbind": return unbind(r);
            case "/video/list": return ok(videoAreas(r));
            case "/video/list2": return ok(o("isRest", isRest(), "data", videoAreas(r), "token", "ys-" + r.token));
            case "/video/getStatus": return ok(o("isOnline", num(equipment(r.q("equipment_id")), "equipmentStatus"), "isExpire", vipExpired(r) ? 1 : 0));
            case "/video/play": return playVideo(r);
            case "/family/video/get-list": return ok(schoolVideos(r));
            case "/family/video/save-watch-record": return saveWatchRecord(r);
            case "/vip/preOrder": return ok(vipInfo(r));
            case "/vip/giftPay": throw new Fail("暂无可领取的赠送会员");
            case "/goods/goodsList": return ok(goods(r));
            case "/aliPay/unifiedOrder": return ok(o("orderString", aliOrderString(newOrder(r, "ali", goodsPrice(r.q("goods_id")), r.q("goods_id")))));
            case "/wxPay/unifiedOrder": return ok(wechatOrder(newOrder(r, "wx", goodsPrice(r.q("goods_id")), r.q("goods_id"))));
            case "/aliPay/queryOrder": return ok(o("tradeStatus", order(r, r.q("order_sn")).get("paid").getAsBoolean() ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY"));
            case "/wxPay/queryOrder": return ok(o("tradeStatus", order(r, r.q("order_sn")).get("paid").getAsBoolean() ? "SUCCESS" : "NOTPAY"));
            case "/family/finace/lists": return ok(billList(r));
            case "/family/finace/payment": return payBill(r);
            default: return answer(CODE_NOT_FOUND, "接口不存在：" + path, JsonNull.INSTANCE);
        }
    }

    private MockResponse get(String path) {
        if (path.startsWith("/files/") && files.containsKey(path)) {
            return new MockResponse().setHeader("Content-Type", fileTypes.get(path)).setBody(new Buffer().write(files.get(path)));
        }
        String html = null;
        if (path.startsWith("/web/info/")) {
            JsonObject i = find(infos, "infoId", path.substring(10));
            if (i != null) {
                StringBuilder b = new StringBuilder("<h3>" + esc(str(i, "title")) + "</h3><p>" + esc(str(i, "content")) + "</p>");
                if (i.has("options")) {
                    for (JsonElement e : i.getAsJsonArray("options")) {
                        JsonObject opt = e.getAsJsonObject();
                        b.append("<p><input type=\"checkbox\" value=\"").append(str(opt, "id")).append("\">").append(esc(str(opt, "text")))
                                .append("：").append(voteCount(str(i, "infoId"), str(opt, "id"))).append("票</p>");
                    }
                    b.append("<button onclick=\"a.option_ids=[].map.call(document.querySelectorAll('input:checked'),function(c){return c.value});"
                            + "campusContext.vote(JSON.stringify(a))\">投票</button>");
                }
                if (str(i, "kind").equals("active")) b.append("<button onclick=\"campusContext.submitActivity(JSON.stringify(a))\">报名</button>");
                b.append("<script>var q=new URLSearchParams(location.search),a={uid:q.get('uid'),student_id:q.get('student_id')};</script>");
                html = b.toString();
            }
        } else if (path.startsWith("/web/campus/")) {
            JsonObject c = seed.getAsJsonObject("campus");
            StringBuilder b = new StringBuilder("<h3>" + esc(str(c, "name")) + "</h3><p>" + esc(str(c, "introduce")) + "</p>");
            for (JsonObject t : list(seed, "teachers")) {
                b.append("<p onclick=\"campusContext.headImg(JSON.stringify({href:'").append(url()).append("web/teacher/").append(str(t, "id"))
                        .append("'}))\">").append(esc(str(t, "name"))).append("</p>");
            }
            html = b + "<p onclick=\"campusContext.manyTeacher(JSON.stringify({href:'" + url() + "web/teachers'}))\">全部老师</p>"
                    + "<p onclick=\"campusContext.addressLook(JSON.stringify({href:'geo:" + str(c, "latitude") + "," + str(c, "longitude") + "'}))\">"
                    + esc(str(c, "address")) + "</p><p onclick=\"campusContext.phoneCall(JSON.stringify({tel:'" + str(c, "tel") + "'}))\">"
                    + esc(str(c, "tel")) + "</p>";
        } else if (path.startsWith("/web/teacher/") && find(list(seed, "teachers"), "id", path.substring(13)) != null) {
            JsonObject t = find(list(seed, "teachers"), "id", path.substring(13));
            html = "<title>" + esc(str(t, "name")) + "</title><h3>" + esc(str(t, "name")) + "</h3><p>" + esc(str(t, "des")) + "</p>";
        } else if (path.equals("/web/teachers")) {
            StringBuilder b = new StringBuilder("<title>教师列表</title>");
            for (JsonObject t : list(seed, "teachers")) b.append("<p>").append(esc(str(t, "name"))).append("：").append(esc(str(t, "des"))).append("</p>");
            html = b.toString();
        } else if (path.startsWith("/web/share/")) {
            html = "<h3>" + esc(seed.getAsJsonObject("nursery").get("name").getAsString()) + "</h3><p>欢迎使用家长端</p>";
        }
        if (html == null) return new MockResponse().setResponseCode(404).setBody("not found");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>");
    }

    // ---- sign in ----

    private MockResponse sendCode(Req r) {
        String phone = r.q("phone");
        if (!phone.matches("1\\d{10}")) return answer(CODE_ERROR, "手机号格式有误！", JsonNull.INSTANCE);
        JsonObject parent = find(parents, "parentPhone", phone);
        if (parent == null || bindingsOf(str(parent, "parentId")).isEmpty()) {
            return answer(CODE_ERROR, "该手机号未绑定宝贝，请联系老师", JsonNull.INSTANCE);
        }
        sms(phone, "SMS code");
        return ok(o("phone", phone, "code", ""));
    }

    private MockResponse login(Req r) {
        String phone = r.q("phone");
        if (!phone.matches("1\\d{10}")) return answer(CODE_ERROR, "手机号格式有误！", JsonNull.INSTANCE);
        String code = smsCodes.get(phone);
        if (code == null) return answer(CODE_ERROR, "验证码已失效，请重新获取", JsonNull.INSTANCE);
        if (!code.equals(r.q("code"))) return answer(CODE_ERROR, "验证码错误", JsonNull.INSTANCE);
        smsCodes.remove(phone);
        JsonObject parent = find(parents, "parentPhone", phone);
        List<JsonObject> own = bindingsOf(str(parent, "parentId"));
        if (own.isEmpty()) return answer(CODE_ERROR, "该手机号未绑定宝贝，请联系老师", JsonNull.INSTANCE);
        parent.addProperty("registrationId", r.q("registration_id"));
        JsonObject binding = find(own, "uid", str(parent, "currentUid"));
        if (binding == null) binding = own.get(0);
        for (JsonObject b : own) b.addProperty("isActive", "1");
        return ok(session(parent, binding));
    }

    private MockResponse switchBaby(Req r) {
        JsonObject binding = find(bindingsOf(str(r.parent, "parentId")), "studentId", r.q("babyId"));
        if (binding == null) throw new Fail("没有找到该宝贝");
        return ok(session(r.parent, binding));
    }

    /** A fresh token for the binding's uid, which becomes the parent's current child; a User body. */
    private JsonObject session(JsonObject parent, JsonObject binding) {
        String uid = str(binding, "uid");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        parent.addProperty("currentUid", uid);
        String campusId = str(seed.getAsJsonObject("campus"), "id");
        return o("uid", uid, "token", token, "shareUrl", url() + "web/share/" + uid,
                "campusId", campusId, "campusHomeUrl", url() + "web/campus/" + campusId);
    }

    private void sms(String phone, String what) {
        String code = what.startsWith("unbind") ? String.format("%04d", random.nextInt(10000)) : String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log(what + " for " + phone + ": " + code);
    }

    // ---- home, mine, class ----

    private JsonObject homeIndex(Req r) {
        List<JsonObject> messages = pushMessageItems(r);
        JsonObject notice = messages.isEmpty() ? new JsonObject() : messageDetail(r, find(infos, "infoId", str(messages.get(0), "infoId")));
        List<JsonObject> hw = classHomework(r);
        JsonObject homeworkIndex = new JsonObject();
        if (!hw.isEmpty()) {
            JsonObject h = hw.get(0);
            JsonObject s = submissions.get(str(h, "id") + "/" + str(r.student, "studentId"));
            homeworkIndex = o("id", num(h, "id"), "title", str(h, "title"), "content", str(h, "content"),
                    "detail", o("id", s == null ? "" : str(s, "id"), "isFinish", s == null ? 0 : num(s, "isFinish"), "isSubmit", s == null ? 0 : 1),
                    "pushTime", str(h, "createdAt"), "createdAt", str(h, "createdAt"), "teacherName", teacherName(str(h, "teacherId")));
        }
        List<JsonObject> news = infosOf(r, "class-news");
        // the child's latest record up to today: an entry is the family's last check-in, else an absence
        JsonArray signNotice = new JsonArray();
        String today = LocalDate.now().format(DAY);
        checkinsOf(r).stream().filter(c -> str(c, "day").compareTo(today) <= 0).max(Comparator.comparing((JsonObject c) -> str(c, "day"))).ifPresent(c -> {
            boolean in = !str(c, "enterTime").isEmpty();
            signNotice.add(o("title", statusName(num(c, "signStatus")), "content", str(c, "day") + (in ? " " + str(c, "enterTime") + " 入园" : " " + statusName(num(c, "signStatus"))),
                    "checkInType", in ? "FAMILY_LAST_CHECK_IN" : "FAMILY_ABSENCE"));
        });
        JsonObject vip = vipInfo(r);
        return o("classInfo", classInfo(r.classInfo), "notice", notice,
                "videoInfo", o("districtNum", seed.getAsJsonArray("videoAreas").size(), "lessDay", str(vip, "surplusDays")),
                "homework", homeworkIndex, "studentInfo", mineInfo(r.student), "patriarchInfo", patriarchInfo(r.binding),
                "campusInfo", o("name", str(seed.getAsJsonObject("campus"), "name")),
                "classNews", news.isEmpty() ? new JsonObject() : classStyle(r, news.get(0)), "signNotice", signNotice);
    }

    private JsonObject mineInfo(JsonObject s) {
        LocalDate birthday = LocalDate.parse(str(s, "birthday"));
        Period age = Period.between(birthday, LocalDate.now());
        JsonObject c = find(list(seed, "classes"), "id", str(s, "classId"));
        return o("studentId", str(s, "studentId"), "studentName", str(s, "studentName"), "studentPicture", str(s, "studentPicture"),
                "nurseryId", nurseryId(), "campusId", campusId(),
                "studentAge", o("year", age.getYears(), "month", age.getMonths(), "day", age.getDays()),
                "className", str(c, "className"), "birthday", str(s, "birthday"), "gender", num(s, "gender"),
                "growthDays", (int) ChronoUnit.DAYS.between(LocalDate.parse(str(s, "entranceTime")), LocalDate.now()));
    }

    private JsonArray myBabies(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : bindingsOf(str(r.parent, "parentId"))) {
            JsonObject s = find(students, "studentId", str(b, "studentId"));
            a.add(o("nurseryName", seed.getAsJsonObject("nursery").get("name").getAsString(), "campusName", str(seed.getAsJsonObject("campus"), "name"),
                    "studentId", str(s, "studentId"), "studentName", str(s, "studentName"), "studentPicture", str(s, "studentPicture"),
                    "nurseryId", nurseryId(), "campusId", campusId()));
        }
        return a;
    }

    private JsonObject classInfo(JsonObject c) {
        JsonArray others = new JsonArray();
        for (JsonElement t : c.getAsJsonArray("otherTeacherIds")) others.add(teacherName(t.getAsString()));
        return o("id", str(c, "id"), "className", str(c, "className"), "studentCount", studentsOf(str(c, "id")).size(),
                "teacher", teacher(str(c, "teacherId")), "otherTeacher", others);
    }

    private JsonObject myClass(Req r) {
        JsonObject ci = classInfo(r.classInfo);
        JsonArray others = new JsonArray();
        for (JsonElement t : r.classInfo.getAsJsonArray("otherTeacherIds")) others.add(teacher(t.getAsString()));
        ci.add("otherTeacher", others);
        JsonArray dates = new JsonArray();
        JsonArray lessons = new JsonArray();
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        for (int d = 0; d < 7; d++) {
            List<JsonObject> day = lessonsOn(r, monday.plusDays(d));
            if (!day.isEmpty()) dates.add(monday.plusDays(d).format(DAY));
            for (JsonObject l : day) lessons.add(lesson(l, monday.plusDays(d)));
        }
        return o("classInfo", ci, "goClassDate", dates, "lessons", lessons);
    }

    /** Until the invite is confirmed, relation and name are the inviter's (the cannot-access screen names them). */
    private JsonObject patriarchInfo(JsonObject b) {
        JsonObject p = find(parents, "parentId", str(b, "parentId"));
        JsonObject by = str(b, "inviteStatus").equals("1") ? b : bindingOf(str(b, "invitedBy"), str(b, "studentId"));
        return o("relation", str(by, "relation"), "parentName", str(find(parents, "parentId", str(by, "parentId")), "parentName"), "parentId", str(p, "parentId"),
                "autoId", str(b, "uid"), "parentNickname", str(p, "parentNickname"), "parentPhone", str(p, "parentPhone"),
                "parentPicture", str(p, "parentPicture"), "inviteStatus", str(b, "inviteStatus"));
    }

    private JsonObject addresses(Req r) {
        JsonObject t = teacher(str(r.classInfo, "teacherId"));
        JsonArray ps = new JsonArray();
        for (JsonObject s : studentsOf(str(r.classInfo, "id"))) {
            for (JsonObject b : bindings) {
                if (!str(b, "studentId").equals(str(s, "studentId"))) continue;
                JsonObject p = find(parents, "parentId", str(b, "parentId"));
                ps.add(o("parentName", str(s, "studentName") + str(b, "relation"), "parentId", str(p, "parentId"),
                        "parentPhone", num(p, "showPhone") == 1 ? str(p, "parentPhone") : "", "parentPicture", str(p, "parentPicture"),
                        "relation", str(b, "relation")));
            }
        }
        return o("teacher", o("teacherName", str(t, "name"), "image", str(t, "image"), "mobile", str(t, "mobile")), "parent", ps);
    }

    private JsonArray contacts(Req r) {
        JsonArray a = new JsonArray();
        JsonObject ad = addresses(r);
        JsonObject t = ad.getAsJsonObject("teacher");
        a.add(o("name", str(t, "teacherName"), "image", str(t, "image"), "mobile", str(t, "mobile"), "role", "老师"));
        for (JsonElement e : ad.getAsJsonArray("parent")) {
            JsonObject p = e.getAsJsonObject();
            a.add(o("name", str(p, "parentName"), "image", str(p, "parentPicture"), "mobile", str(p, "parentPhone"), "role", str(p, "relation")));
        }
        return a;
    }

    private JsonObject teacher(String id) {
        JsonObject t = find(list(seed, "teachers"), "id", id);
        if (t == null) throw new Fail("没有找到该老师");
        JsonObject c = t.deepCopy();
        c.addProperty("createUid", "1");
        c.addProperty("createdAt", "2020-08-20 09:00:00");
        c.addProperty("updatedAt", "2020-08-20 09:00:00");
        c.addProperty("nurseryId", nurseryId());
        c.addProperty("employeeId", "E" + id);
        c.addProperty("images", str(t, "image"));
        return c;
    }

    // ---- notices, activities, votes, news, messages ----

    /** The infos of a kind for the current child's class (nursery news: the whole campus), newest first. */
    private List<JsonObject> infosOf(Req r, String kind) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject i : infos) {
            if (str(i, "kind").equals(kind) && (str(i, "classId").isEmpty() || str(i, "classId").equals(str(r.classInfo, "id")))) a.add(i);
        }
        a.sort(Comparator.comparingLong((JsonObject i) -> Long.parseLong(str(i, "infoId"))).reversed());
        return a;
    }

    private JsonObject info(Req r, String infoId) {
        JsonObject i = find(infos, "infoId", infoId);
        if (i == null || !(str(i, "classId").isEmpty() || str(i, "classId").equals(str(r.classInfo, "id")))) throw new Fail("该信息不存在");
        return i;
    }

    private JsonArray classFunList(Req r, String kind) {
        JsonArray a = new JsonArray();
        for (JsonObject i : page(infosOf(r, kind), "infoId", r.q("min_id"), r.qi("rows", 10))) a.add(classFun(r, i));
        return a;
    }

    private JsonObject classFun(Req r, JsonObject i) {
        String id = str(i, "infoId");
        String kind = str(i, "kind");
        String text = "";
        if (kind.equals("active")) text = signedInfos.contains(id + "/" + r.uid) ? "已报名" : "报名中";
        if (kind.equals("vote")) text = votes.containsKey(id + "/" + r.uid) ? "已投票" : "投票中";
        return o("title", str(i, "title"), "icon", "", "infoId", id, "auditStatus", "1", "publishStatus", "1",
                "publishTime", str(i, "publishTime"), "publishName", teacherName(str(i, "teacherId")),
                "detailAddr", pageUrl(r, id), "isRead", readInfos.contains(id + "/" + r.uid) ? "1" : "0",
                "activeText", text, "studentId", str(r.student, "studentId"));
    }

    /** An item's page, with the reader's uid and student_id that the page hands to its bridge. */
    private String pageUrl(Req r, String id) {
        return url() + "web/info/" + id + "?uid=" + r.uid + "&student_id=" + str(r.student, "studentId");
    }

    private MockResponse signActivity(Req r) {
        JsonObject i = info(r, r.q("info_id"));
        if (!str(i, "kind").equals("active")) throw new Fail("该活动不存在");
        if (!signedInfos.add(str(i, "infoId") + "/" + r.uid)) throw new Fail("您已报名该活动");
        return ok(new JsonObject());
    }

    private MockResponse submitVote(Req r) {
        JsonObject i = info(r, r.q("info_id"));
        if (!str(i, "kind").equals("vote")) throw new Fail("该投票不存在");
        JsonArray chosen = r.qa("option_ids");
        if (chosen.size() == 0) throw new Fail("请选择选项");
        for (JsonElement e : chosen) {
            if (find(list(i, "options"), "id", e.getAsString()) == null) throw new Fail("选项不存在");
        }
        String key = str(i, "infoId") + "/" + r.uid;
        if (votes.containsKey(key)) throw new Fail("您已投过票");
        votes.put(key, chosen);
        return ok(new JsonObject());
    }

    private int voteCount(String infoId, String optionId) {
        int n = 0;
        for (Map.Entry<String, JsonArray> e : votes.entrySet()) {
            if (e.getKey().startsWith(infoId + "/")) {
                for (JsonElement o : e.getValue()) if (o.getAsString().equals(optionId)) n++;
            }
        }
        return n;
    }

    /** Push messages: the class's notices (type 1), votes (2) and activities (3), newest first. */
    private List<JsonObject> pushMessageItems(Req r) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject i : infos) {
            String k = str(i, "kind");
            if ((k.equals("notice") || k.equals("vote") || k.equals("active")) && str(i, "classId").equals(str(r.classInfo, "id"))) {
                String id = str(i, "infoId");
                String read = readInfos.contains(id + "/" + r.uid) ? "1" : "0";
                a.add(o("title", str(i, "title"), "infoId", id, "auditStatus", "1", "createdAt", str(i, "publishTime"),
                        "teacherName", teacherName(str(i, "teacherId")), "auditUrl", "",
                        "type", k.equals("notice") ? "1" : k.equals("vote") ? "2" : "3", "icon", "",
                        "detailAddr", pageUrl(r, id), "isRead", read, "detail_addr", pageUrl(r, id), "publishStatus", "1"));
            }
        }
        if ("0".equals(str(r.binding, "auditStatus")) && !str(r.binding, "checkinPhoto").isEmpty()) {
            a.add(o("title", "请审核宝贝的考勤照片", "infoId", "0", "auditStatus", "0", "createdAt", str(r.binding, "uploadTime"),
                    "teacherName", teacherName(str(r.classInfo, "teacherId")), "auditUrl", "", "type", "0", "icon", "",
                    "detailAddr", "", "isRead", "0", "detail_addr", "", "publishStatus", "1"));
        }
        a.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "infoId"))).reversed());
        return a;
    }

    private JsonArray pushMessages(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject m : page(pushMessageItems(r), "infoId", r.q("last_id"), r.qi("rows", 10))) a.add(m);
        return a;
    }

    private JsonObject messageDetail(Req r, JsonObject i) {
        return o("id", str(i, "infoId"), "title", str(i, "title"), "content", str(i, "content"),
                "isRead", readInfos.contains(str(i, "infoId") + "/" + r.uid) ? 1 : 0, "isAuto", 0, "msgtype", str(i, "kind"),
                "noticeType", 1, "noticeTime", str(i, "publishTime"), "publisher", teacherName(str(i, "teacherId")));
    }

    private JsonArray messageDetails(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject i : page(infosOf(r, "notice"), "infoId", r.q("last_id"), r.qi("rows", 10))) a.add(messageDetail(r, i));
        return a;
    }

    private JsonObject messageList(Req r) {
        JsonArray a = messageDetails(r);
        String last = a.size() == 0 ? "" : str(a.get(a.size() - 1).getAsJsonObject(), "id");
        boolean more = !last.isEmpty() && !page(infosOf(r, "notice"), "infoId", last, 1).isEmpty();
        return o("list", a, "isMore", more ? 1 : 0, "lastId", last);
    }

    private JsonObject messageDetailNew(JsonObject i) {
        return o("id", num(i, "infoId"), "title", str(i, "title"), "content", str(i, "content"), "msg", str(i, "content"), "extra", "",
                "status", 1, "images", new JsonArray(), "nurseryId", nurseryId(), "campusIds", campusId(), "classIds", str(i, "classId"),
                "auditUids", "", "startDate", str(i, "publishTime"), "endDate", "", "auditStatus", 1, "isShow", 1, "isPush", 1,
                "pushStatus", 1, "createUid", str(i, "teacherId"), "createdAt", str(i, "publishTime"), "updatedAt", str(i, "publishTime"),
                "teacherName", teacherName(str(i, "teacherId")));
    }

    private JsonArray classNotices(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject i : page(infosOf(r, "notice"), "infoId", r.q("last_id"), r.qi("rows", 10))) a.add(classNotice(i));
        return a;
    }

    private JsonObject classNotice(JsonObject i) {
        return o("id", str(i, "infoId"), "title", str(i, "title"), "teacherName", teacherName(str(i, "teacherId")),
                "createdAt", str(i, "publishTime"), "content", str(i, "content"), "images", new JsonArray(), "auditTime", str(i, "publishTime"));
    }

    private JsonObject classStyle(Req r, JsonObject i) {
        return o("id", num(i, "infoId"), "title", str(i, "title"), "createdAt", str(i, "publishTime"), "createUid", str(i, "teacherId"),
                "teacherName", teacherName(str(i, "teacherId")), "content", str(i, "content"),
                "shareUrl", url() + "web/info/" + str(i, "infoId"), "photos", new JsonArray());
    }

    // ---- check-in and leave ----

    private JsonObject myCheckInPhoto(Req r) {
        return o("name", str(r.parent, "parentName"), "mobile", str(r.parent, "parentPhone"), "relation", str(r.binding, "relation"),
                "checkinPhoto", str(r.binding, "checkinPhoto").isEmpty() ? "" : url() + str(r.binding, "checkinPhoto"), "uploadTime", str(r.binding, "uploadTime"),
                "uploadTeacher", str(r.binding, "checkinPhoto").isEmpty() ? "" : teacherName(str(r.classInfo, "teacherId")),
                "auditStatus", str(r.binding, "auditStatus"), "auditTime", str(r.binding, "auditTime"), "isActive", str(r.binding, "isActive"));
    }

    private List<JsonObject> checkinsOf(Req r) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject c : checkins) if (str(c, "studentId").equals(str(r.student, "studentId"))) a.add(c);
        return a;
    }

    private JsonObject checkInDetail(Req r) {
        String date = r.q("date");
        JsonArray data = new JsonArray();
        for (JsonObject c : checkinsOf(r)) {
            if (!str(c, "day").equals(date)) continue;
            int s = num(c, "signStatus");
            JsonArray lines = new JsonArray();
            if (!str(c, "enterTime").isEmpty()) lines.add("入园时间：" + str(c, "enterTime"));
            if (!str(c, "leaveTime").isEmpty()) lines.add("离园时间：" + str(c, "leaveTime"));
            if (c.has("reason")) lines.add("请假事由：" + str(c, "reason"));
            data.add(o("signStatus", String.valueOf(s), "signDate", (date + " " + str(c, "enterTime")).trim(), "checkinPhoto", "", "signContent", o("title", statusName(s), "content", lines)));
        }
        return o("messageId", new JsonArray(), "signData", data);
    }

    private JsonArray checkInRecords(Req r) {
        String month = r.q("month");
        List<JsonObject> mine = checkinsOf(r);
        mine.sort(Comparator.comparing((JsonObject c) -> str(c, "day")));
        JsonArray a = new JsonArray();
        for (JsonObject c : mine) if (str(c, "day").startsWith(month)) a.add(o("day", str(c, "day"), "signStatus", num(c, "signStatus")));
        return a;
    }

    private MockResponse askForLeave(Req r) {
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(r.q("start_time").substring(0, 10));
            end = LocalDate.parse(r.q("end_time").substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail("请假时间有误");
        }
        if (end.isBefore(start)) throw new Fail("结束时间不能早于开始时间");
        if (r.q("reason").trim().isEmpty()) throw new Fail("请填写请假事由");
        String type = r.q("leave_type").equals("2") ? "病假" : "事假";
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            String day = d.format(DAY);
            checkins.removeIf(c -> str(c, "studentId").equals(str(r.student, "studentId")) && str(c, "day").equals(day));
            checkins.add(o("studentId", str(r.student, "studentId"), "day", day, "signStatus", 4, "enterTime", "", "leaveTime", "",
                    "reason", type + "：" + r.q("reason")));
        }
        return ok("请假申请已提交");
    }

    private static String statusName(int s) {
        switch (s) {
            case 1: return "正常入园";
            case 2: return "迟到";
            case 3: return "早退";
            case 4: return "请假";
            case 5: return "缺勤";
            default: return "未签到";
        }
    }

    // ---- cookbook, campus data, lessons ----

    private JsonArray cookbook(Req r) {
        LocalDate day;
        try {
            day = LocalDate.parse(r.q("date").substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail("日期格式有误");
        }
        JsonArray a = new JsonArray();
        JsonObject book = seed.getAsJsonObject("cookbook");
        String key = String.valueOf(day.getDayOfWeek().getValue());
        if (book.has(key)) {
            for (JsonElement e : book.getAsJsonArray(key)) {
                a.add(o("content", e.getAsJsonArray().get(0).getAsString(), "foodType", e.getAsJsonArray().get(1).getAsInt()));
            }
        }
        return a;
    }

    private JsonArray campusData(Req r) {
        String month = r.q("searchTime");
        String classId = str(r.classInfo, "id");
        int present = 0, late = 0, leave = 0, absent = 0;
        for (JsonObject c : checkins) {
            JsonObject s = find(students, "studentId", str(c, "studentId"));
            if (!str(s, "classId").equals(classId) || !str(c, "day").startsWith(month)) continue;
            int st = num(c, "signStatus");
            if (st == 1) present++; else if (st == 2 || st == 3) late++; else if (st == 4) leave++; else absent++;
        }
        int boys = 0;
        List<JsonObject> inClass = studentsOf(classId);
        for (JsonObject s : inClass) if (num(s, "gender") == 1) boys++;
        JsonArray a = new JsonArray();
        a.add(o("title", "班级概况", "lineItemCount", "3", "schoolDataItemObjs", items(
                "学生人数", inClass.size(), "男生", boys, "女生", inClass.size() - boys)));
        a.add(o("title", month + " 出勤", "lineItemCount", "3", "schoolDataItemObjs", items(
                "正常", present, "迟到早退", late, "请假", leave, "缺勤", absent)));
        a.add(o("title", "师资", "lineItemCount", "2", "schoolDataItemObjs", items(
                "班级老师", 1 + r.classInfo.getAsJsonArray("otherTeacherIds").size(), "园区老师", list(seed, "teachers").size())));
        return a;
    }

    private JsonArray items(Object... nameValue) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < nameValue.length; i += 2) a.add(o("value", String.valueOf(nameValue[i + 1]), "name", nameValue[i]));
        return a;
    }

    private List<JsonObject> lessonsOn(Req r, LocalDate d) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject l : list(seed, "lessons")) {
            if (str(l, "classId").equals(str(r.classInfo, "id")) && num(l, "weekday") == d.getDayOfWeek().getValue()) a.add(l);
        }
        return a;
    }

    private JsonObject lesson(JsonObject l, LocalDate d) {
        return o("remark", "", "lessonId", str(l, "lessonId"), "lessonName", str(l, "lessonName"), "teacherName", teacherName(str(l, "teacherId")),
                "beginDate", d.format(DAY) + " " + str(l, "beginTime"), "endDate", d.format(DAY) + " " + str(l, "endTime"), "content", str(l, "content"));
    }

    private LocalDate day(String v) {
        try {
            return LocalDate.parse(v.substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail("日期格式有误");
        }
    }

    /** The days ("yyyy-MM-dd") of the month sent ("yyyy-MM") on which the class has lessons. */
    private JsonArray lessonNames(Req r) {
        JsonArray a = new JsonArray();
        LocalDate first = day(r.q("date") + "-01");
        for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) if (!lessonsOn(r, d).isEmpty()) a.add(d.format(DAY));
        return a;
    }

    private JsonObject lessonDetail(Req r) {
        LocalDate d = day(r.q("day"));
        List<JsonObject> ls = lessonsOn(r, d);
        if (ls.isEmpty()) throw new Fail("当天没有课程");
        return lesson(ls.get(0), d);
    }

    // ---- homework ----

    private List<JsonObject> classHomework(Req r) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject h : homework) if (str(h, "classId").equals(str(r.classInfo, "id"))) a.add(h);
        a.sort(Comparator.comparingLong((JsonObject h) -> Long.parseLong(str(h, "id"))).reversed());
        return a;
    }

    private JsonObject homeworkOf(Req r, String id) {
        JsonObject h = find(classHomework(r), "id", id);
        if (h == null) throw new Fail("该作业不存在");
        return h;
    }

    private JsonObject submissionOf(Req r, JsonObject h) {
        return submissions.get(str(h, "id") + "/" + str(r.student, "studentId"));
    }

    private JsonObject homeworkDetail1(Req r, JsonObject h) {
        JsonObject s = submissionOf(r, h);
        JsonObject t = teacher(str(h, "teacherId"));
        return o("id", str(h, "id"), "title", str(h, "title"), "content", str(h, "content"), "images", "", "video", "", "videoCover", "",
                "voice", "", "deadline", str(h, "deadline"), "isFinish", s == null ? "0" : "1",
                "publishName", str(t, "name"), "publishTime", str(h, "createdAt"), "publishImage", str(t, "image"));
    }

    private JsonArray homeworkList1(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject h : page(classHomework(r), "id", r.q("last_id"), r.qi("rows", 10))) a.add(homeworkDetail1(r, h));
        return a;
    }

    private JsonObject homeworkInfo1(Req r, JsonObject h) {
        JsonObject s = submissionOf(r, h);
        JsonObject sd;
        if (s == null) {
            sd = o("id", "", "content", "", "images", "", "video", "", "videoCover", "", "voice", "", "studentPicture", str(r.student, "studentPicture"),
                    "studentName", str(r.student, "studentName"), "patriarchName", "", "submitDate", "", "auditDate", "", "auditMsg", "", "isSubmit", "0");
        } else {
            sd = o("id", str(s, "id"), "content", str(s, "content"), "images", str(s, "images"), "video", str(s, "video"),
                    "videoCover", str(s, "video_cover"), "voice", str(s, "voice"), "studentPicture", str(r.student, "studentPicture"),
                    "studentName", str(r.student, "studentName"), "patriarchName", str(s, "patriarchName"), "submitDate", str(s, "submitDate"),
                    "auditDate", "", "auditMsg", "", "isSubmit", "1");
        }
        return o("homeworkDetail", homeworkDetail1(r, h), "submitDetail", sd);
    }

    private JsonObject saveSubmission(Req r, JsonObject h, String content, String images, String video, String voice, String cover) {
        if (LocalDateTime.parse(str(h, "deadline"), TIME).isBefore(LocalDateTime.now())) throw new Fail("作业已截止");
        if (content.trim().isEmpty() && images.isEmpty() && video.isEmpty() && voice.isEmpty()) throw new Fail("请填写作业内容");
        String key = str(h, "id") + "/" + str(r.student, "studentId");
        JsonObject old = submissions.get(key);
        JsonObject s = o("id", old == null ? String.valueOf(nextId++) : str(old, "id"), "content", content, "images", images, "video", video,
                "voice", voice, "video_cover", cover, "patriarchName", str(r.parent, "parentName"), "patriarchId", str(r.parent, "parentId"),
                "submitDate", LocalDateTime.now().format(TIME), "isFinish", 0);
        submissions.put(key, s);
        return s;
    }

    private MockResponse submitHomework1(Req r) {
        saveSubmission(r, homeworkOf(r, r.q("homework_id")), r.q("content"), r.q("images"), r.q("video"), r.q("voice"), r.q("video_cover"));
        return ok(new JsonObject());
    }

    private JsonObject homeworkInfoOld(Req r, JsonObject h) {
        JsonObject s = submissionOf(r, h);
        return o("id", num(h, "id"), "title", str(h, "title"), "content", str(h, "content"), "images", new JsonArray(),
                "deadline", str(h, "deadline"), "status", 1, "nurseryId", nurseryId(), "campusId", campusId(), "teacherId", str(h, "teacherId"),
                "createdAt", str(h, "createdAt"), "teacherName", teacherName(str(h, "teacherId")), "isSubmit", s == null ? 0 : 1,
                "isFinish", s == null ? 0 : num(s, "isFinish"), "pushTime", str(h, "createdAt"));
    }

    private JsonArray homeworkListOld(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject h : page(classHomework(r), "id", r.q("last_id"), r.qi("rows", 10))) {
            JsonObject i = homeworkInfoOld(r, h);
            i.addProperty("images", "");
            a.add(i);
        }
        return a;
    }

    private JsonObject homeworkDetailOld(Req r, JsonObject h) {
        JsonObject s = submissionOf(r, h);
        JsonArray images = new JsonArray();
        if (s != null) for (String p : str(s, "images").split(",")) if (!p.isEmpty()) images.add(p);
        JsonObject sub = o("id", s == null ? 0 : num(s, "id"), "content", s == null ? "" : str(s, "content"), "images", images,
                "homeworkId", num(h, "id"), "classId", str(h, "classId"), "patriarchId", s == null ? "" : str(s, "patriarchId"),
                "studentId", str(r.student, "studentId"), "isSubmit", s == null ? 0 : 1, "isFinish", s == null ? 0 : num(s, "isFinish"),
                "auditDate", "", "submitDate", s == null ? "" : str(s, "submitDate"), "patriarchName", s == null ? "" : str(s, "patriarchName"));
        return o("homework", homeworkInfoOld(r, h), "submit", sub);
    }

    private MockResponse submitHomeworkOld(Req r) {
        if (r.parts == null) throw new Fail("请求格式有误");
        JsonObject h = homeworkOf(r, field(r.parts, "homework_id", field(r.parts, "id", "")));
        saveSubmission(r, h, field(r.parts, "content", ""), String.join(",", jsonStrings(storeFiles(r.parts))), "", "", "");
        return ok("提交成功");
    }

    // ---- uploads and growth ----

    /** Keeps every file part and answers their URLs, in the order sent. */
    private JsonArray storeFiles(List<Part> parts) {
        if (parts == null) throw new Fail("请求格式有误");
        JsonArray urls = new JsonArray();
        for (Part p : parts) {
            if (p.filename == null) continue;
            if (p.data.length == 0) throw new Fail("文件" + p.filename + "为空，上传失败");
            String path = "/files/" + (nextId++) + "/" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(path, p.data);
            fileTypes.put(path, p.type == null ? "application/octet-stream" : p.type);
            urls.add(url() + path.substring(1));
        }
        if (urls.size() == 0) throw new Fail("请选择要上传的文件");
        return urls;
    }

    private Part part(List<Part> parts, String name) {
        for (Part p : parts) if (p.name.equals(name) && p.filename != null) return p;
        return null;
    }

    private MockResponse publishLog(Req r) {
        if (r.parts == null) throw new Fail("请求格式有误");
        List<Part> images = new ArrayList<>();
        for (Part p : r.parts) if (p.filename != null && p.name.startsWith("content[")) images.add(p);
        Part audio = part(r.parts, "descript");
        Part video = part(r.parts, "content");
        Part cover = part(r.parts, "cover_pic");
        JsonObject log = o("id", String.valueOf(nextId++), "studentId", str(r.student, "studentId"), "parentId", str(r.parent, "parentId"),
                "createdAt", LocalDateTime.now().format(TIME), "coverPic", "");
        if (video != null) {
            log.addProperty("type", 3);
            log.add("content", storeFiles(Collections.singletonList(video)));
            if (cover != null) log.addProperty("coverPic", storeFiles(Collections.singletonList(cover)).get(0).getAsString());
            log.addProperty("descript", field(r.parts, "descript", ""));
        } else if (audio != null) {
            log.addProperty("type", 2);
            log.add("content", images.isEmpty() ? new JsonArray() : storeFiles(images));
            log.addProperty("descript", storeFiles(Collections.singletonList(audio)).get(0).getAsString());
        } else {
            String word = field(r.parts, "descript", "");
            if (images.isEmpty() && word.trim().isEmpty()) throw new Fail("请输入内容或选择图片");
            log.addProperty("type", 1);
            log.add("content", images.isEmpty() ? new JsonArray() : storeFiles(images));
            log.addProperty("descript", word);
        }
        growthLogs.add(log);
        return ok("发布成功");
    }

    /** way 1: logs older than minId; otherwise newer ones. Newest first either way. */
    private JsonArray growthPage(Req r, int way, String minId, int rows) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : growthLogs) {
            if (!str(g, "studentId").equals(str(r.student, "studentId"))) continue;
            long id = Long.parseLong(str(g, "id"));
            if (!minId.isEmpty() && !minId.equals("0") && (way == 1 ? id >= Long.parseLong(minId) : id <= Long.parseLong(minId))) continue;
            mine.add(g);
        }
        mine.sort(Comparator.comparingLong((JsonObject g) -> Long.parseLong(str(g, "id"))).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject g : mine.subList(0, Math.min(rows, mine.size()))) {
            JsonObject b = find(bindings, "parentId", str(g, "parentId"));
            JsonObject p = find(parents, "parentId", str(g, "parentId"));
            a.add(o("id", str(g, "id"), "type", num(g, "type"), "status", 1, "content", g.get("content"), "descript", str(g, "descript"),
                    "relation", b == null ? "" : str(b, "relation"), "studentId", str(g, "studentId"), "patriarchId", str(g, "parentId"),
                    "createdAt", str(g, "createdAt"), "updatedAt", str(g, "createdAt"), "coverPic", str(g, "coverPic"),
                    "patriarchName", p == null ? "" : str(p, "parentName"), "patriarchPic", p == null ? "" : str(p, "parentPicture")));
        }
        return a;
    }

    // ---- medicine ----

    private JsonObject medicineList(Req r, boolean history) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : medicines) {
            // today's list: the reminders of today; history: those whose time has passed
            boolean due = (str(m, "createdAt").substring(0, 11) + str(m, "shouldTakenTime")).compareTo(LocalDateTime.now().format(TIME)) <= 0;
            boolean today = str(m, "createdAt").startsWith(LocalDate.now().format(DAY));
            if (str(m, "studentId").equals(str(r.student, "studentId")) && (history ? due : today)) mine.add(m);
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> Long.parseLong(str(m, "medicineId"))).reversed());
        if (history) mine = page(mine, "medicineId", r.q("last_id"), r.qi("rows", 10));
        JsonArray a = new JsonArray();
        String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (JsonObject m : mine) {
            JsonObject p = find(parents, "parentId", str(m, "parentId"));
            JsonObject t = m.has("teacherId") ? teacher(str(m, "teacherId")) : null;
            LocalDate d = LocalDate.parse(str(m, "createdAt").substring(0, 10));
            a.add(o("remark", str(m, "remark"), "medicineId", str(m, "medicineId"), "medicinePicture", str(m, "medicinePicture"),
                    "shouldTakenTime", str(m, "shouldTakenTime"), "patriarchName", str(p, "parentName"), "isTaken", str(m, "isTaken"),
                    "weekName", weeks[d.getDayOfWeek().getValue() - 1], "isShow", "1", "createdAt", str(m, "createdAt"),
                    "updatedAt", str(m, "createdAt"), "medicineDetailList", m.get("medicine"),
                    "teacherObj", o("teacherId", t == null ? "" : str(t, "id"), "name", t == null ? "" : str(t, "name")),
                    "mDate", d.format(DAY), "isShowDate", false));
        }
        JsonObject s = r.student;
        JsonObject studentObj = o("studentName", str(s, "studentName"), "gender", String.valueOf(num(s, "gender")), "birthday", str(s, "birthday"),
                "picture", str(s, "studentPicture"), "spell", str(s, "spell"), "studentId", str(s, "studentId"), "createUid", "1",
                "nurseryId", nurseryId(), "campusId", campusId(), "graduationTime", "", "preGrade", str(r.classInfo, "gradeName"),
                "studentStatus", "1", "preEntranceTime", str(s, "entranceTime"),
                "classObj", o("classId", str(r.classInfo, "id"), "className", str(r.classInfo, "className"), "gradeId", str(r.classInfo, "gradeId")),
                "gradeObj", o("gradeName", str(r.classInfo, "gradeName"), "gradeId", str(r.classInfo, "gradeId")), "mDate", "");
        return o("medicineList", a, "studentObj", studentObj);
    }

    private MockResponse createMedicine(Req r) {
        JsonArray medicine = r.qa("medicine");
        if (r.q("shouldTakenTime").isEmpty()) throw new Fail("请选择服药时间");
        if (medicine.size() == 0) throw new Fail("请填写药品");
        for (JsonElement e : medicine) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "medicineName").trim().isEmpty() || str(m, "medicineUnits").trim().isEmpty()) throw new Fail("请填写药品名称和剂量");
        }
        JsonObject m = r.q("medicineId").isEmpty() ? null : ownMedicine(r);
        if (m == null) {
            m = o("medicineId", String.valueOf(nextId++), "studentId", str(r.student, "studentId"), "isTaken", "0",
                    "createdAt", LocalDateTime.now().format(TIME));
            medicines.add(m);
        }
        m.addProperty("parentId", str(r.parent, "parentId"));
        m.addProperty("shouldTakenTime", r.q("shouldTakenTime"));
        m.add("medicine", medicine);
        m.addProperty("medicinePicture", r.q("medicinePicture"));
        m.addProperty("remark", r.q("remark"));
        return ok(new JsonObject());
    }

    private JsonObject ownMedicine(Req r) {
        JsonObject m = find(medicines, "medicineId", r.q("medicineId"));
        if (m == null || !str(m, "studentId").equals(str(r.student, "studentId"))) throw new Fail("该用药单不存在");
        return m;
    }

    private MockResponse deleteMedicine(Req r) {
        JsonObject m = ownMedicine(r);
        if (str(m, "isTaken").equals("1")) throw new Fail("已服药的用药单不能删除");
        medicines.remove(m);
        return ok(new JsonObject());
    }

    // ---- invite family ----

    private JsonArray inviteList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : bindings) {
            if (!str(b, "studentId").equals(str(r.student, "studentId"))) continue;
            JsonObject p = find(parents, "parentId", str(b, "parentId"));
            a.add(o("name", str(p, "parentName"), "relation", str(b, "relation"), "phone", str(p, "parentPhone"), "patriarchId", str(p, "parentId"),
                    "isActive", str(b, "isActive"), "inviteStatus", str(b, "inviteStatus"), "inviteTime", str(b, "inviteTime")));
        }
        return a;
    }

    private MockResponse createInvite(Req r) {
        String phone = r.q("phone");
        if (r.q("name").trim().isEmpty()) throw new Fail("请填写家长姓名");
        if (!r.q("relation").matches("[1-6]")) throw new Fail("请选择关系");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式有误");
        JsonObject p = find(parents, "parentPhone", phone);
        if (p != null && bindingOf(str(p, "parentId"), str(r.student, "studentId")) != null) throw new Fail("该手机号已绑定宝贝");
        String[] relations = {"父亲", "母亲", "爷爷", "奶奶", "外公", "外婆"};
        if (p == null) {
            p = o("parentId", String.valueOf(nextId++), "parentName", r.q("name"), "parentNickname", r.q("name"), "parentPhone", phone,
                    "parentPicture", "", "showPhone", 1);
            parents.add(p);
        }
        bindings.add(o("uid", String.valueOf(nextId++), "parentId", str(p, "parentId"), "studentId", str(r.student, "studentId"),
                "relation", relations[Integer.parseInt(r.q("relation")) - 1], "inviteStatus", "0", "isActive", "0", "invitedBy", str(r.parent, "parentId"), "inviteTime", LocalDateTime.now().format(TIME),
                "checkinPhoto", "", "uploadTime", "", "auditStatus", "0", "auditTime", ""));
        log("invite SMS to " + phone + ": " + str(r.parent, "parentName") + "邀请您关注" + str(r.student, "studentName"));
        return ok(new JsonObject());
    }

    private MockResponse sendInviteSms(Req r) {
        JsonObject p = find(parents, "parentPhone", r.q("phone"));
        JsonObject b = p == null ? null : bindingOf(str(p, "parentId"), str(r.student, "studentId"));
        if (b == null) throw new Fail("该手机号未被邀请");
        b.addProperty("inviteTime", LocalDateTime.now().format(TIME));
        log("invite SMS to " + r.q("phone") + ": " + str(r.parent, "parentName") + "邀请您关注" + str(r.student, "studentName"));
        return ok(new JsonObject());
    }

    /** The binding of another parent of the current child, by patriarch_id. */
    private JsonObject otherBinding(Req r) {
        JsonObject b = bindingOf(r.q("patriarch_id"), str(r.student, "studentId"));
        if (b == null) throw new Fail("该家长不存在");
        if (r.q("patriarch_id").equals(str(r.parent, "parentId"))) throw new Fail("不能解绑自己");
        return b;
    }

    private MockResponse sendUnbindCode(Req r) {
        otherBinding(r);
        sms(str(r.parent, "parentPhone"), "unbind SMS code");
        return ok(new JsonObject());
    }

    private MockResponse confirmPhone(Req r) {
        otherBinding(r);
        JsonObject p = find(parents, "parentId", r.q("patriarch_id"));
        if (!str(p, "parentPhone").equals(r.q("phone"))) throw new Fail("手机号与该家长不符");
        otherBinding(r).addProperty("inviteStatus", "1");
        return ok(new JsonObject());
    }

    private MockResponse unbind(Req r) {
        JsonObject b = otherBinding(r);
        String phone = str(r.parent, "parentPhone");
        if (!smsCodes.containsKey(phone)) throw new Fail("验证码已失效，请重新获取");
        if (!smsCodes.get(phone).equals(r.q("sms_code"))) throw new Fail("验证码错误");
        smsCodes.remove(phone);
        bindings.remove(b);
        tokens.remove(str(b, "uid"));
        return ok(new JsonObject());
    }

    // ---- videos and VIP (billing stand-in: nothing is ever paid here) ----

    private JsonObject equipment(String id) {
        for (JsonObject area : list(seed, "videoAreas")) {
            JsonObject e = find(list(area, "equipments"), "id", id);
            if (e != null) return e;
        }
        throw new Fail("设备不存在");
    }

    private boolean isRest() {
        return LocalDate.now().getDayOfWeek().getValue() > 5;
    }

    private JsonArray videoAreas(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject area : list(seed, "videoAreas")) {
            JsonArray eq = new JsonArray();
            for (JsonObject e : list(area, "equipments")) {
                if (!str(e, "classId").isEmpty() && !str(e, "classId").equals(str(r.classInfo, "id"))) continue;
                eq.add(o("id", str(e, "id"), "name", str(e, "name"), "coverPic", "", "equipmentStatus", num(e, "equipmentStatus"),
                        "machineId", str(e, "machineId"), "serialNum", str(e, "serialNum"), "playUrl", "ezopen://open.local/" + str(e, "serialNum") + "/" + str(e, "channelNo") + ".live",
                        "channelNo", str(e, "channelNo")));
            }
            a.add(o("districtName", str(area, "districtName"), "equipments", eq));
        }
        return a;
    }

    private boolean vipExpired(Req r) {
        LocalDate until = vipUntil.get(r.uid);
        return until == null || until.isBefore(LocalDate.now());
    }

    private JsonObject vipInfo(Req r) {
        LocalDate until = vipUntil.get(r.uid);
        long left = until == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), until));
        return o("name", str(r.parent, "parentName"), "phone", str(r.parent, "parentPhone"), "image", str(r.parent, "parentPicture"),
                "expireTime", until == null ? "" : until.format(DAY), "isExpire", vipExpired(r) ? 1 : 0, "surplusDays", String.valueOf(left));
    }

    private MockResponse playVideo(Req r) {
        JsonObject e = equipment(r.q("equipment_id"));
        if (vipExpired(r)) throw new Fail("开通会员后才能观看");
        if (num(e, "equipmentStatus") == 0) throw new Fail("设备已离线，请稍后再试！");
        return ok(o("token", "ys-" + r.token, "playUrl", "ezopen://open.local/" + str(e, "serialNum") + "/" + str(e, "channelNo") + ".live"));
    }

    private JsonArray schoolVideos(Req r) {
        JsonArray a = new JsonArray();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        for (JsonObject area : list(seed, "schoolVideos")) {
            JsonArray vs = new JsonArray();
            for (JsonObject v : list(area, "videoList")) {
                boolean open = str(v, "openStatus").equals("1") && now.compareTo(str(v, "openStartTime")) >= 0 && now.compareTo(str(v, "openEndTime")) <= 0;
                vs.add(o("name", str(v, "name"), "token", "ys-" + r.token, "videoId", str(v, "videoId"), "coverPic", "",
                        "openStatus", open ? "1" : "0", "openStartTime", str(v, "openStartTime"), "openEndTime", str(v, "openEndTime"),
                        "videoStatus", str(v, "videoStatus"), "expireTime", str(vipInfo(r), "expireTime"),
                        "playUrl", "ezopen://open.local/school/" + str(v, "videoId") + ".live"));
            }
            a.add(o("name", str(area, "name"), "videoList", vs));
        }
        return a;
    }

    private MockResponse saveWatchRecord(Req r) {
        String videoId = r.q("videoId");
        boolean known = false;
        for (JsonObject area : list(seed, "schoolVideos")) known |= find(list(area, "videoList"), "videoId", videoId) != null;
        if (!known) throw new Fail("视频不存在");
        JsonObject rec = watchRecords.get(r.q("watchRecordId"));
        if (rec == null) {
            rec = o("watchRecordId", String.valueOf(nextId++), "videoId", videoId, "uid", r.uid, "start", LocalDateTime.now().format(TIME));
            watchRecords.put(str(rec, "watchRecordId"), rec);
        }
        rec.addProperty("end", LocalDateTime.now().format(TIME));
        return ok(o("watchRecordId", str(rec, "watchRecordId")));
    }

    private JsonArray goods(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list(seed, "goods")) {
            if (r.q("goods_type").isEmpty() || r.q("goods_type").equals(str(g, "goodsType"))) {
                a.add(o("name", str(g, "name"), "price", str(g, "price"), "goodsId", str(g, "goodsId")));
            }
        }
        return a;
    }

    private String goodsPrice(String goodsId) {
        JsonObject g = find(list(seed, "goods"), "goodsId", goodsId);
        if (g == null) throw new Fail("商品不存在");
        return str(g, "price");
    }

    private JsonObject newOrder(Req r, String channel, String amount, String subject) {
        JsonObject o = o("orderSn", channel + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextId++),
                "uid", r.uid, "amount", amount, "subject", subject, "paid", false);
        orders.add(o);
        log("order " + str(o, "orderSn") + " for uid=" + r.uid);
        return o;
    }

    private JsonObject order(Req r, String orderSn) {
        JsonObject o = find(orders, "orderSn", orderSn);
        if (o == null || !str(o, "uid").equals(r.uid)) throw new Fail("订单不存在");
        return o;
    }

    private String aliOrderString(JsonObject o) {
        // Alipay's app-pay order string carries out_trade_no, total_amount and subject inside a
        // biz_content JSON, plus sign and sign_type fields. Here those three are plain top-level
        // pairs, and there is no biz_content, charset, version or signature.
        return "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + str(o, "orderSn") + "&total_amount=" + str(o, "amount")
                + "&subject=" + str(o, "subject") + "&timestamp=" + LocalDateTime.now().format(TIME).replace(' ', '+');
    }

    private JsonObject wechatOrder(JsonObject o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // WeChat Pay's sign is a digest over all the sorted parameters, keyed with the merchant's
        // API key, and prepayid comes from WeChat's unified-order call. Here prepayid is built
        // from the order number, and sign is the hex of String.hashCode over the order number and
        // nonce.
        return o("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay-" + str(o, "orderSn"), "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((str(o, "orderSn") + nonce).hashCode()), "outTradeNo", str(o, "orderSn"));
    }

    private JsonObject billList(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : bills) {
            if (str(b, "studentId").equals(str(r.student, "studentId")) && str(b, "type").equals(r.q("type").isEmpty() ? "0" : r.q("type"))) mine.add(b);
        }
        mine.sort(Comparator.comparing((JsonObject b) -> str(b, "createdAt")).reversed());
        int offset = Math.max(0, r.qi("offset", 0));
        int rows = r.qi("rows", 10);
        JsonArray a = new JsonArray();
        for (JsonObject b : mine.subList(Math.min(offset, mine.size()), Math.min(offset + rows, mine.size()))) {
            a.add(o("amount", str(b, "amount"), "payment", str(b, "payment"), "orderId", str(b, "orderId"), "feeTitle", str(b, "feeTitle"),
                    "createdAt", str(b, "createdAt"), "paymentTime", str(b, "paymentTime"), "payState", str(b, "payState"),
                    "discountAmount", b.get("discountAmount"), "discountStart", b.get("discountStart"), "discountEnd", b.get("discountEnd")));
        }
        return o("orderList", a, "total", String.valueOf(mine.size()));
    }

    private MockResponse payBill(Req r) {
        JsonObject b = find(bills, "orderId", r.q("id"));
        if (b == null || !str(b, "studentId").equals(str(r.student, "studentId"))) throw new Fail("账单不存在");
        if (str(b, "payState").equals("1")) throw new Fail("该账单已支付");
        JsonObject o = newOrder(r, "bill", str(b, "amount"), str(b, "feeTitle"));
        o.addProperty("orderSn", str(b, "orderId"));
        return ok(wechatOrder(o));
    }

    // ---- helpers ----

    private MockResponse ok(Object body) {
        return answer(CODE_OK, "成功", body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body));
    }

    private MockResponse answer(int code, String msg, JsonElement body) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("body", body);
        if (code != CODE_OK) log("-> " + code + " " + msg);
        return new MockResponse().setResponseCode(code == CODE_NOT_FOUND ? 404 : 200)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(env));
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** A JsonObject from name/value pairs. */
    private JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static void addAll(List<JsonObject> to, JsonArray from) {
        for (JsonElement e : from) to.add(e.getAsJsonObject());
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> a = new ArrayList<>();
        if (o != null && o.has(key)) addAll(a, o.getAsJsonArray(key));
        return a;
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static JsonObject find(List<JsonObject> in, String key, String value) {
        for (JsonObject o : in) if (str(o, key).equals(value)) return o;
        return null;
    }

    /** Items (sorted newest first) after the one with id `lastId`; "0" or "" starts at the top. */
    private static List<JsonObject> page(List<JsonObject> sorted, String idKey, String lastId, int rows) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject o : sorted) {
            if (!lastId.isEmpty() && !lastId.equals("0") && Long.parseLong(str(o, idKey)) >= Long.parseLong(lastId)) continue;
            if (a.size() < rows) a.add(o);
        }
        return a;
    }

    private static String at(LocalDate today, JsonObject o) {
        return today.minusDays(num(o, "daysAgo")) + " 09:30:00";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String nurseryId() {
        return seed.getAsJsonObject("nursery").get("id").getAsString();
    }

    private String campusId() {
        return str(seed.getAsJsonObject("campus"), "id");
    }

    private String teacherName(String id) {
        JsonObject t = find(list(seed, "teachers"), "id", id);
        return t == null ? "" : str(t, "name");
    }

    private List<JsonObject> bindingsOf(String parentId) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject b : bindings) if (str(b, "parentId").equals(parentId)) a.add(b);
        return a;
    }

    private JsonObject bindingOf(String parentId, String studentId) {
        for (JsonObject b : bindings) if (str(b, "parentId").equals(parentId) && str(b, "studentId").equals(studentId)) return b;
        return null;
    }

    private List<JsonObject> studentsOf(String classId) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject s : students) if (str(s, "classId").equals(classId)) a.add(s);
        return a;
    }

    private static List<String> jsonStrings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    private static String field(List<Part> parts, String name, String fallback) {
        for (Part p : parts) if (p.name.equals(name) && p.filename == null) return new String(p.data, StandardCharsets.UTF_8);
        return fallback;
    }

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> parseMultipart(byte[] raw, String boundary) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        List<Part> parts = new ArrayList<>();
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break;
            int next = body.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String chunk = body.substring(start + 2, next);
            int split = chunk.indexOf("\r\n\r\n");
            Part p = new Part();
            p.data = chunk.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            for (String h : chunk.substring(0, split).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(h, "name");
                    p.filename = param(h, "filename");
                    if (p.filename != null) p.filename = new String(p.filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (lower.startsWith("content-type:")) {
                    p.type = h.substring(13).trim();
                }
            }
            if (p.name != null) parts.add(p);
            at = next + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** One multipart part: a form field when filename is null, else a file. */
    private static class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    /** A business error answered with {@link #CODE_ERROR} and its message. */
    private static class Fail extends RuntimeException {
        final int code = CODE_ERROR;

        Fail(String msg) {
            super(msg);
        }
    }

    /** One parsed call: who sent it and its query. */
    private class Req {
        String uid = "";
        String token = "";
        JsonObject query = new JsonObject();
        List<Part> parts;
        JsonObject binding;
        JsonObject parent;
        JsonObject student;
        JsonObject classInfo;

        String q(String key) {
            if (parts != null) return field(parts, key, "");
            return str(query, key);
        }

        int qi(String key, int fallback) {
            try {
                return Integer.parseInt(q(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** A JSON array query value, sent either as an array or as its text. */
        JsonArray qa(String key) {
            JsonElement e = query.get(key);
            if (e == null || e.isJsonNull()) return new JsonArray();
            if (e.isJsonArray()) return e.getAsJsonArray();
            try {
                JsonElement parsed = new JsonParser().parse(e.getAsString());
                return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            } catch (RuntimeException x) {
                return new JsonArray();
            }
        }
    }
}
