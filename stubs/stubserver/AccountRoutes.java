package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.Routes.fail;
import static stubserver.Routes.me;
import static stubserver.Routes.needLogin;
import static stubserver.Routes.now;
import static stubserver.Routes.ok;
import static stubserver.Routes.ok200;
import static stubserver.Routes.pageList;
import static stubserver.Routes.records;
import static stubserver.Routes.time;
import static stubserver.Store.arr;
import static stubserver.Store.integer;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.pick;
import static stubserver.Store.pickAll;
import static stubserver.Store.str;

/**
 * Routes of the account: log in (password, SMS code, fingerprint), passwords, closing the account,
 * profile and uploads, settings, messages, help and feedback, addresses, persons to be served,
 * health records, coupons, PLUS membership, VIP card, balance, invitation.
 */
class AccountRoutes {
    static final Random RANDOM = new Random();
    static final String[] ADDRESS = {"id", "province", "city", "area", "address:detailaddress", "houseNumber", "phone", "name", "status", "defaultState", "lat", "lon"};
    static final String[] GUEST = {"id", "guestId", "userGuestRelationId:id", "name", "age", "sex", "idCard", "phone", "cardType", "remark",
            "defaultState", "realNameState", "certificatesState", "state:defaultState"};

    interface UserHandler {
        Object handle(StubServer.Req r, JsonObject u) throws Exception;
    }

    /** A route that needs a logged-in caller. */
    static void onUser(StubServer s, String path, UserHandler h) {
        s.on(path, r -> {
            JsonObject u = me(s.store, r);
            if (u == null && !r.header("userId").isEmpty()) {
                // a session of an account that is gone (closed, e.g. on another device)
                return fail("103", "登录已失效，请重新登录");
            }
            return u == null ? needLogin() : h.handle(r, u);
        });
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Stores a fresh 6-digit code for the phone; the stand-in's "SMS" is stdout and Store.smsCode(phone). */
    static JsonObject sendSms(Store st, String phone, String purpose) {
        if (!validPhone(phone)) {
            return fail("0", "请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.smsCodes.put(phone, code);
        System.out.println("[stubserver] SMS to " + phone + " (" + purpose + "): " + code);
        return ok(o("showImg", "0"), "验证码已发送");
    }

    /** Checks and uses up the SMS code sent to the phone. */
    static boolean checkSms(Store st, String phone, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(phone))) {
            return false;
        }
        st.smsCodes.remove(phone);
        return true;
    }

    static JsonObject loginResult(Store st, JsonObject u, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, str(u, "id"));
        return o("resultcode", "1", "msg", "登录成功", "result", o("token", token, "isUpdatePwd", false, "userId", str(u, "id"),
                "bind", true, "isNewUser", isNew, "userName", str(u, "name")));
    }

    /** Checks an 18-digit ID card number's check digit. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static List<JsonObject> guests(Store st, JsonObject u) {
        return st.where("guests", "userId", str(u, "id"));
    }

    static List<JsonObject> addresses(Store st, JsonObject u) {
        return st.where("addresses", a -> str(a, "userId").equals(str(u, "id")) && integer(a, "status") == 1);
    }

    /** The user's coupons with their current status: 1 unused, 2 used, 3 expired, 4 shared. */
    static List<JsonObject> coupons(Store st, JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : st.where("coupons", "userId", str(u, "id"))) {
            if (integer(c, "status") == 1 && num(c, "validityEndTime") < now()) {
                c.addProperty("status", 3);
            }
            l.add(c);
        }
        l.sort(Comparator.comparingLong((JsonObject c) -> (long) num(c, "createTime")).reversed());
        return l;
    }

    /** A coupon record as the coupon lists read it. */
    static JsonObject couponView(Store st, JsonObject c) {
        JsonObject b = st.find("couponBatches", "couponsBatchId", str(c, "couponsBatchId"));
        JsonObject v = pick(b, "couponsType", "applyScope", "faceValue", "useNumber", "fullAmountReduction", "serviceScopeType", "categoryNames",
                "workScope", "shareable", "usableRange");
        v.addProperty("couponsId", str(c, "couponsId"));
        v.addProperty("validityStartTime", (long) num(c, "validityStartTime"));
        v.addProperty("validityEndTime", (long) num(c, "validityEndTime"));
        v.addProperty("usable", integer(c, "status") == 1 ? 1 : 0);
        List<String> wgp = new ArrayList<>();
        b.getAsJsonArray("wgpIds").forEach(x -> wgp.add(x.getAsString()));
        JsonObject g = wgp.isEmpty() ? null : Routes.goods(st, wgp.get(0));
        v.add("immediatelyUseInfo", o("type", g == null ? 1 : 2, "serviceType", 1, "workId", g == null ? str(b, "workId") : str(g, "workId"),
                "workCategoryId", str(g, "workCategoryId"), "defineGoodsId", str(g, "defineGoodsId"), "wgpGoodsId", str(g, "wgpId"), "singleServicePushCity", 0));
        return v;
    }

    /** Gives the user one coupon of a batch, within the batch's per-user limit. */
    static JsonObject claim(Store st, JsonObject u, JsonObject b, String source) {
        long got = st.where("coupons", c -> str(c, "userId").equals(str(u, "id")) && str(c, "couponsBatchId").equals(str(b, "couponsBatchId"))).size();
        if (got >= Math.max(1, integer(b, "useNumber"))) {
            return null;
        }
        long start = integer(b, "validityType") == 2 ? now() : (long) num(b, "validityStartTime");
        long end = integer(b, "validityType") == 2 ? now() + integer(b, "validityDays") * 86400000L : (long) num(b, "validityEndTime");
        JsonObject c = o("couponsId", st.nextId(), "couponsBatchId", str(b, "couponsBatchId"), "userId", str(u, "id"), "status", 1,
                "validityStartTime", start, "validityEndTime", end, "createTime", now(), "source", source);
        st.t("coupons").add(c);
        return c;
    }

    /** Pushes a message into the user's message centre. */
    static void push(Store st, String userId, int code, int messageType, String title, String content, JsonObject order) {
        st.t("pushLogs").add(o("id", st.nextId(), "userId", userId, "code", code, "messageType", messageType, "state", 1, "title", title,
                "content", content, "contentType", 1, "url", "", "image", "", "telephone", "", "createTime", now(),
                "orderId", str(order, "orderId"), "orderNo", str(order, "orderNo"), "orderServiceId", str(order, "orderServiceId"),
                "orderQuestionId", "", "questionType", 0));
    }

    static JsonObject pushView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("createTime", Routes.isoTime((long) num(p, "createTime")));
        return v;
    }

    static boolean inCategory(JsonObject p, String category, String messageType) {
        boolean c = category.isEmpty() || ("4".equals(category) ? integer(p, "code") == 4 || integer(p, "code") == 5 : str(p, "code").equals(category));
        return c && (messageType.isEmpty() || "4".equals(category) || str(p, "messageType").equals(messageType));
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- log in ----
        s.on("/v438/user/usercenter/client/users/sms/sendSmsForLogin.json", r -> sendSms(st, r.s("phone"), "login"));
        s.on("/v438/user/usercenter/client/users/usersLogin/loginmfp.json", r -> {
            JsonObject u = st.userByPhone(r.s("username"));
            StringBuilder pwd = new StringBuilder();
            for (char c : r.s("password").toCharArray()) {
                pwd.append((char) (c ^ 't'));
            }
            if (u == null || !pwd.toString().equals(str(u, "password"))) {
                return fail("0", "手机号或密码错误");
            }
            return loginResult(st, u, false);
        });
        s.on("/v438/user/usercenter/client/users/usersLogin/loginForVerifyCode.json", r -> {
            if (!validPhone(r.s("phone"))) {
                return fail("0", "请输入正确的手机号");
            }
            if (!checkSms(st, r.s("phone"), r.s("verifyCode"))) {
                return fail("0", "验证码错误或已失效");
            }
            JsonObject u = st.userByPhone(r.s("phone"));
            boolean isNew = u == null;
            if (isNew) {
                String id = st.nextId();
                u = o("id", id, "phone", r.s("phone"), "password", "", "name", "用户" + r.s("phone").substring(7), "headPicture", "", "sex", 0,
                        "birthday", "", "code", "U" + id, "foreignId", "ease" + id, "personType", "用户", "createTime", now(), "balance", 0,
                        "plusState", 0, "vipCard", null, "recommendId", r.s("recommendId"));
                st.t("users").add(u);
                if (!r.s("workId").isEmpty() && Routes.work(st, r.s("workId")) != null) {
                    st.t("bindings").add(o("userId", id, "workId", r.s("workId"), "wrId", "", "createTime", now()));
                }
            }
            return loginResult(st, u, isNew);
        });
        s.on("/v438/user/usercenter/client/users/usersLogin/loginForDeviceNo.json", r -> {
            JsonObject u = st.user(st.fingerprints.get(r.s("deviceNo")));
            return u == null ? fail("0", "该设备未开启指纹登录，请使用其他方式登录") : loginResult(st, u, false);
        });
        onUser(s, "/v438/user/login/new/authorization.json", (r, u) -> {
            JsonObject user = pick(u, "id", "code", "foreignId", "name", "sex", "headPicture", "phone", "createTime");
            user.addProperty("type", 1);
            user.addProperty("status", 1);
            user.addProperty("device", 2);
            user.addProperty("newestDevice", 2);
            user.addProperty("password", "");
            user.addProperty("platformId", "");
            user.addProperty("numberAttribution", "");
            JsonObject entity = o("uuid", UUID.nameUUIDFromBytes(str(u, "foreignId").getBytes()).toString(), "type", "user", "activated", true,
                    "nickname", str(u, "name"), "username", str(u, "foreignId"), "created", (long) num(u, "createTime"), "modified", now());
            return ok(o("user", user, "easemob", o("count", 1, "duration", 0, "timestamp", now(), "action", "get", "path", "/users",
                    "uri", "/users/" + str(u, "foreignId"), "entities", arr(List.of(entity)))), "授权成功");
        });
        s.on("/v438/user/usercenter/client/yunxin/getUsersYunxinByUserId.json", r -> {
            JsonObject u = st.user(r.s("userId"));
            return u == null ? fail(404, "用户不存在") : ok200(o("id", "yx" + str(u, "id"), "userId", str(u, "id"),
                    "token", UUID.nameUUIDFromBytes(("yx" + str(u, "id")).getBytes()).toString().replace("-", ""), "status", 1,
                    "createTime", (long) num(u, "createTime"), "createTimeYunxin", (long) num(u, "createTime")));
        });
        s.on("/v438/user/tools/wangyi/yunxin/getToken.json", r -> r.s("channelName").isEmpty() ? fail(400, "缺少频道名")
                : ok200(o("code", 200, "token", UUID.nameUUIDFromBytes((r.s("channelName") + r.s("uid")).getBytes()).toString().replace("-", ""))));
        s.on("/v438/user/usercenter/client/users/usersMaintain/getMaintainBySystemId.json", r -> {
            JsonObject m = st.find("maintenance", "systemId", r.s("systemId"));
            if (m == null) {
                return ok(null, "");
            }
            JsonObject res = pick(m, "id", "systemId", "notice", "remark", "maintainStatus", "maintainBeginTime", "maintainEndTime");
            return str(m, "notice").isEmpty() ? ok(res, "") : o("resultcode", "2", "msg", "系统维护中", "result", res);
        });
        s.on("/v438/user/newUser/setPushAndTreckID.json", r -> {
            JsonObject u = st.user(r.s("userId"));
            if (u == null) {
                return fail("0", "用户不存在");
            }
            u.addProperty("pushId", r.s("pushId"));
            return ok(1);
        });

        // ---- fingerprint (device number) login ----
        // the settings screen asks without a device number: then any device of the caller counts
        onUser(s, "/v438/user/user/getFingerprintStatus.json", (r, u) -> ok(o("fingerprint", r.s("deviceNo").isEmpty()
                ? st.fingerprints.containsValue(str(u, "id")) : str(u, "id").equals(st.fingerprints.get(r.s("deviceNo"))))));
        onUser(s, "/v438/user/user/enableFingerprint.json", (r, u) -> {
            if (r.s("deviceNo").isEmpty()) {
                return fail("0", "无法识别设备");
            }
            st.fingerprints.put(r.s("deviceNo"), str(u, "id"));
            return ok(o("fingerprint", true), "已开启指纹登录");
        });
        onUser(s, "/v438/user/user/disableFingerprint.json", (r, u) -> {
            st.fingerprints.values().removeIf(id -> id.equals(str(u, "id")));
            return ok(o("fingerprint", false), "已关闭指纹登录");
        });
        s.on("/v438/user/user/resetFingerprint.json", r -> {
            JsonObject u = me(st, r);
            String bound = st.fingerprints.get(r.s("deviceNo"));
            if (u != null && bound != null && !bound.equals(str(u, "id"))) {
                st.fingerprints.remove(r.s("deviceNo"));
            }
            return ok(null, "");
        });

        // ---- passwords, closing the account ----
        s.on("/v438/user/usercenter/client/users/sms/sendSmsForUpdatePwd.json", r -> st.userByPhone(r.s("phone")) == null
                ? fail("0", "该手机号未注册") : sendSms(st, r.s("phone"), "password"));
        s.on("/v438/user/usercenter/client/users/usersLogin/updatePwdForVerifyCode.json", r -> {
            JsonObject u = st.userByPhone(r.s("phone"));
            if (u == null) {
                return fail("0", "该手机号未注册");
            }
            if (!checkSms(st, r.s("phone"), r.s("verifyCode"))) {
                return fail("0", "验证码错误或已失效");
            }
            u.addProperty("pwdResetAllowed", true);
            return ok(o("id", str(u, "id")));
        });
        s.on("/v438/user/user/updatePwdForUnLogin.json", r -> {
            JsonObject u = st.user(r.s("userId"));
            if (u == null || !u.has("pwdResetAllowed")) {
                return fail("0", "请先验证手机号");
            }
            if (r.s("newPwd").length() < 6) {
                return fail("0", "密码至少 6 位");
            }
            u.remove("pwdResetAllowed");
            u.addProperty("password", r.s("newPwd"));
            u.remove("legacyPwd");
            return ok(null, "修改成功");
        });
        onUser(s, "/v438/user/user/updatePwdForLogin.json", (r, u) -> {
            if (r.s("newPwd").length() < 6) {
                return fail("0", "密码至少 6 位");
            }
            u.addProperty("password", r.s("newPwd"));
            u.remove("legacyPwd");
            st.sessions.values().removeIf(id -> id.equals(str(u, "id")));
            return ok(null, "修改成功");
        });
        onUser(s, "/v438/user/usercenter/client/users/sms/sendSmsForCancellation.json", (r, u) ->
                r.s("phone").equals(str(u, "phone")) ? sendSms(st, r.s("phone"), "cancellation") : fail("0", "请使用本账号绑定的手机号"));
        onUser(s, "/v438/user/usercenter/client/users/usersLogin/closeAnAccount.json", (r, u) -> {
            if (!checkSms(st, str(u, "phone"), r.s("verifyCode"))) {
                return fail("0", "验证码错误或已失效");
            }
            boolean openOrders = !st.where("orders", x -> str(x, "userId").equals(str(u, "id")) && integer(x, "schedule") > 1 && integer(x, "schedule") < 4).isEmpty();
            boolean openGuidance = !st.where("guidanceOrders", x -> str(x, "userId").equals(str(u, "id")) && integer(x, "status") == 2).isEmpty();
            boolean balance = num(u, "balance") > 0;
            if (openOrders || openGuidance || balance) {
                return o("resultcode", "200", "msg", "无法注销", "result", o("code", "0", "orderResult", openOrders ? "您有未完成的服务订单" : "",
                        "orderGuidanceResult", openGuidance ? "您有未完成的远程指导订单" : "", "userBalance", balance ? "您的账户仍有余额" : ""));
            }
            st.t("users").remove(u);
            st.sessions.values().removeIf(id -> id.equals(str(u, "id")));
            st.fingerprints.values().removeIf(id -> id.equals(str(u, "id")));
            return o("resultcode", "200", "msg", "注销成功", "result", o("code", "1", "orderResult", "", "orderGuidanceResult", "", "userBalance", ""));
        });

        // ---- profile, uploads, settings ----
        s.on("/v438/user/newUser/getUserDetail.json", r -> {
            JsonObject u = me(st, r);
            if (u == null) {
                u = st.user(r.s("userId"));
            }
            if (u == null) {
                return needLogin();
            }
            String id = str(u, "id");
            long birth = 0;
            try {
                birth = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(str(u, "birthday")).getTime();
            } catch (java.text.ParseException e) {
                birth = 0;
            }
            return ok(o("userName", str(u, "name"), "userImage", str(u, "headPicture"), "userSex", integer(u, "sex"), "birthDate", birth,
                    "userBalance", num(u, "balance"), "follow", st.where("follows", "userId", id).size()));
        });
        onUser(s, "/v438/user/newUser/updateUserInfo.json", (r, u) -> {
            for (String key : new String[]{"name", "sex", "headPicture", "birthday"}) {
                if (r.params.containsKey(key)) {
                    if ("name".equals(key) && (r.s(key).isEmpty() || r.s(key).length() > 20)) {
                        return fail("0", "昵称需为 1-20 个字");
                    }
                    u.addProperty(key, r.s(key));
                }
            }
            return ok(o("id", str(u, "id"), "updateTime", now(), "type", 1, "name", str(u, "name"), "sex", str(u, "sex"),
                    "headPicture", str(u, "headPicture"), "birthday", str(u, "birthday"), "phone", str(u, "phone")), "修改成功");
        });
        s.on("tools/resource/upload/picture.json", r -> {
            if (r.files.isEmpty()) {
                return fail("0", "请选择要上传的图片");
            }
            JsonArray l = new JsonArray();
            r.files.forEach((name, bytes) -> {
                String id = st.nextId();
                st.files.put(id, bytes);
                String url = "http://" + r.header("Host") + "/files/" + id;
                l.add(o("resourceId", id, "url", url, "thumbnail", url, "primitiveName", r.s(name + ".filename")));
            });
            return ok(o("list", l), "上传成功");
        });
        s.on("files", r -> {
            byte[] b = st.files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return b == null ? fail(404, "文件不存在") : b;
        });
        s.on("/v438/user/version/control/getVersion.json", r -> {
            JsonObject v = st.find("versions", "targerDev", r.s("targerDev"));
            if (v == null) {
                return fail("0", "暂无版本信息");
            }
            JsonObject res = pick(v, "version", "content", "force");
            res.addProperty("url", packageUrl(st, r, v));
            return ok(res);
        });
        s.on("/v438/user/newVersion/control/se.json", r -> {
            JsonObject v = st.find("versions", "targerDev", r.s("tergetDevice"));
            return ok(o("judge", v == null ? "0" : "1"));
        });
        s.on("/v438/user/newUser/tfinfo.json", r -> {
            JsonObject u = st.find("users", "foreignId", r.s("tfid"));
            JsonObject x = u != null ? o("nickname", str(u, "name"), "headPicture", str(u, "headPicture"))
                    : st.find("studios", "foreignId", r.s("tfid")) != null
                    ? pick(st.find("studios", "foreignId", r.s("tfid")), "nickname:workExpertName", "headPicture:workExpertUrl") : null;
            return x == null ? fail("0", "用户不存在") : ok(x);
        });

        // ---- message centre ----
        onUser(s, "/v438/user/push/log/pushLogList.json", (r, u) -> {
            List<JsonObject> mine = st.where("pushLogs", "userId", str(u, "id"));
            mine.sort(Comparator.comparingLong((JsonObject p) -> (long) num(p, "createTime")).reversed());
            return ok(o("orderPushSum", mine.stream().filter(p -> integer(p, "state") == 1 && inCategory(p, "4", "")).count(),
                    "noticeSum", mine.stream().filter(p -> integer(p, "state") == 1 && inCategory(p, "3", "1")).count(),
                    "notifySum", mine.stream().filter(p -> integer(p, "state") == 1 && inCategory(p, "3", "3")).count(),
                    "pushLog", arr(mine.stream().map(AccountRoutes::pushView).collect(Collectors.toList()))));
        });
        onUser(s, "/v438/user/push/log/getPushLogList.json", (r, u) -> {
            List<JsonObject> l = st.where("pushLogs", p -> str(p, "userId").equals(str(u, "id")) && inCategory(p, r.s("category"), r.s("messageType")));
            l.sort(Comparator.comparingLong((JsonObject p) -> (long) num(p, "createTime")).reversed());
            return ok(arr(Routes.page(l, r.i("p", 1), 10).stream().map(AccountRoutes::pushView).collect(Collectors.toList())));
        });
        onUser(s, "/v438/user/push/log/signToRead.json", (r, u) -> {
            st.where("pushLogs", p -> str(p, "userId").equals(str(u, "id"))
                    && (r.s("id").isEmpty() ? inCategory(p, r.s("category"), r.s("messageType")) : str(p, "id").equals(r.s("id"))))
                    .forEach(p -> p.addProperty("state", 0));
            return ok(null, "");
        });
        onUser(s, "/v438/user/push/log/deletePushLog.json", (r, u) -> st.t("pushLogs").removeIf(p -> str(p, "userId").equals(str(u, "id"))
                && str(p, "id").equals(r.s("logId"))) ? ok(null, "删除成功") : fail("0", "消息不存在"));
        s.on("/v438/user/message/notice/messageNoticeList", r -> {
            JsonObject u = me(st, r);
            String uid = u == null ? "" : str(u, "id");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : st.where("notices", n -> str(n, "cityName").isEmpty() || Routes.sameCity(r.s("cityName"), str(n, "cityName")))) {
                if (st.where("noticeStates", x -> str(x, "userId").equals(uid) && str(x, "noticeId").equals(str(n, "id")) && integer(x, "deleted") == 1).isEmpty()) {
                    JsonObject v = pick(n, "id", "title", "publishTime");
                    v.addProperty("read", st.where("noticeStates", x -> str(x, "userId").equals(uid) && str(x, "noticeId").equals(str(n, "id"))).isEmpty() ? 0 : 1);
                    l.add(v);
                }
            }
            l.sort(Comparator.comparingLong((JsonObject n) -> (long) num(n, "publishTime")).reversed());
            return ok(pageList(l, r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/message/notice/noticeDetail", r -> {
            JsonObject n = st.find("notices", "id", r.s("noticeId"));
            if (n == null) {
                return fail("0", "公告不存在");
            }
            JsonObject v = pick(n, "id", "title", "body", "publishTime");
            v.addProperty("status", 1);
            return ok(v);
        });
        onUser(s, "/v438/user/message/notice/readNotice", (r, u) -> noticeState(st, u, r.s("noticeId"), false));
        onUser(s, "/v438/user/message/notice/deleteNotice", (r, u) -> noticeState(st, u, r.s("noticeId"), true));
        onUser(s, "/v438/user/message/notice/messageNoticeListAllread", (r, u) -> {
            for (JsonObject n : st.where("notices", n -> str(n, "cityName").isEmpty() || Routes.sameCity(r.s("cityName"), str(n, "cityName")))) {
                noticeState(st, u, str(n, "id"), false);
            }
            return ok(null, "已全部标为已读");
        });

        // ---- help, feedback, complaints ----
        s.on("/v438/user/sys/getCommonProblemList.json", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject t : st.t("problemTypes")) {
                l.add(o("problemTypeTitle", str(t, "problemTypeTitle"), "icon", str(t, "icon"), "problemRespDtos",
                        arr(pickAll(Routes.page(st.where("problems", "problemTypeTitle", str(t, "problemTypeTitle")), 1, 3), "id", "problemTitle", "answer", "type"))));
            }
            return ok(l);
        });
        s.on("/v438/user/sys/getProblemRespDtoList.json", r -> ok(records(pickAll(st.where("problems", p -> r.s("title").isEmpty()
                || str(p, "problemTypeTitle").equals(r.s("title")) || str(p, "problemTitle").contains(r.s("title"))), "id", "problemTitle", "answer", "type"),
                r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/sys/getProblemDetail.json", r -> {
            JsonObject p = st.find("problems", "id", r.s("id"));
            return p == null ? fail("0", "问题不存在") : ok(pick(p, "title:problemTitle", "answer"));
        });
        onUser(s, "/v438/user/feedback/addFeedback.json", (r, u) -> {
            if (r.s("content").isEmpty()) {
                return fail("0", "请填写反馈内容");
            }
            st.t("feedback").add(o("id", st.nextId(), "userId", str(u, "id"), "content", r.s("content"), "url", r.s("url"), "createTime", now()));
            return ok(null, "提交成功，感谢您的反馈");
        });
        onUser(s, "/tools/complaintsReportInfo/add.json", (r, u) -> {
            if (r.params.values().stream().allMatch(String::isEmpty)) {
                return fail(400, "请填写投诉内容");
            }
            JsonObject c = o("id", st.nextId(), "userId", str(u, "id"), "createTime", now());
            r.params.forEach(c::addProperty);
            st.t("complaints").add(c);
            return o("resultcode", 200, "msg", "提交成功", "result", str(c, "id"));
        });
        s.on("/tools/dictionary/dictData/getDictDataListByBusinessCode.json", r -> ok(arr(pickAll(st.where("dictData", "businessCode", r.s("businessCode")),
                "dictSort", "dictDesc", "id", "dictName", "dictValue"))));

        // ---- addresses ----
        onUser(s, "/v438/user/user/address/getNewUserAddressList.json", (r, u) -> {
            List<JsonObject> all = addresses(st, u);
            all.sort(Comparator.comparingInt((JsonObject a) -> integer(a, "defaultState")).reversed());
            String city = r.s("cityName");
            return ok(o("usableAddress", arr(pickAll(all.stream().filter(a -> Routes.sameCity(city, str(a, "city"))).collect(Collectors.toList()), ADDRESS)),
                    "unUsableAddress", arr(pickAll(all.stream().filter(a -> !Routes.sameCity(city, str(a, "city"))).collect(Collectors.toList()), ADDRESS))));
        });
        onUser(s, "/v438/user/user/address/getAddressDetailInfo.json", (r, u) -> {
            JsonObject a = addresses(st, u).stream().filter(x -> str(x, "id").equals(r.s("userAddressId"))).findFirst().orElse(null);
            return a == null ? fail("0", "地址不存在") : ok(pick(a, ADDRESS));
        });
        onUser(s, "/v438/user/user/address/getDefaultUserAddress.json", (r, u) -> {
            List<JsonObject> l = addresses(st, u).stream().filter(a -> r.s("userAddressId").isEmpty() ? integer(a, "defaultState") == 1
                    && Routes.sameCity(r.s("cityName"), str(a, "city")) : str(a, "id").equals(r.s("userAddressId"))).collect(Collectors.toList());
            return l.isEmpty() ? fail("0", "暂无可用地址") : ok(pick(l.get(0), ADDRESS));
        });
        onUser(s, "/v438/user/user/address/setUserAddress.json", (r, u) -> {
            if (!validPhone(r.s("phone"))) {
                return fail("0", "请输入正确的联系电话");
            }
            if (r.s("city").isEmpty() || r.s("detailaddress").isEmpty()) {
                return fail("0", "请填写完整地址");
            }
            JsonObject a = r.s("id").isEmpty() ? null : addresses(st, u).stream().filter(x -> str(x, "id").equals(r.s("id"))).findFirst().orElse(null);
            if (a == null) {
                if (!r.s("id").isEmpty()) {
                    return fail("0", "地址不存在");
                }
                a = o("id", st.nextId(), "userId", str(u, "id"), "name", str(u, "name"), "status", 1, "defaultState", addresses(st, u).isEmpty() ? 1 : 0);
                st.t("addresses").add(a);
            }
            for (String k : new String[]{"phone", "province", "city", "area", "detailaddress", "houseNumber"}) {
                a.addProperty(k, r.s(k));
            }
            a.addProperty("lat", r.d("lat"));
            a.addProperty("lon", r.d("lon"));
            return ok(o("id", str(a, "id")), "保存成功");
        });
        onUser(s, "/v438/user/user/address/setDefaultUserAddress.json", (r, u) -> {
            List<JsonObject> l = addresses(st, u);
            if (l.stream().noneMatch(a -> str(a, "id").equals(r.s("userAddressId")))) {
                return fail("0", "地址不存在");
            }
            l.forEach(a -> a.addProperty("defaultState", str(a, "id").equals(r.s("userAddressId")) ? 1 : 0));
            return ok(null, "设置成功");
        });
        onUser(s, "/v438/user/user/address/disableAddress.json", (r, u) -> {
            JsonObject a = addresses(st, u).stream().filter(x -> str(x, "id").equals(r.s("userAddressId"))).findFirst().orElse(null);
            if (a == null) {
                return fail("0", "地址不存在");
            }
            a.addProperty("status", 0);
            if (integer(a, "defaultState") == 1 && !addresses(st, u).isEmpty()) {
                addresses(st, u).get(0).addProperty("defaultState", 1);
            }
            a.addProperty("defaultState", 0);
            return ok(null, "删除成功");
        });

        // ---- persons to be served ----
        onUser(s, "/v438/user/user/guest/getGuestInfoList.json", (r, u) -> {
            List<JsonObject> l = guests(st, u);
            l.sort(Comparator.comparingInt((JsonObject g) -> integer(g, "defaultState")).reversed());
            return ok(arr(pickAll(l, GUEST)));
        });
        onUser(s, "/v438/user/user/guest/getGuestInfoDetails.json", (r, u) -> {
            JsonObject g = guests(st, u).stream().filter(x -> str(x, "id").equals(r.s("userGuestRelationId"))).findFirst().orElse(null);
            return g == null ? fail("0", "服务对象不存在") : ok(pick(g, GUEST));
        });
        onUser(s, "/v438/user/user/guest/getDefaultGuestInfo.json", (r, u) -> {
            JsonObject g = guests(st, u).stream().filter(x -> r.s("userGuestRelationId").isEmpty() ? integer(x, "defaultState") == 1
                    : str(x, "id").equals(r.s("userGuestRelationId"))).findFirst().orElse(null);
            return g == null ? fail("0", "请添加服务对象") : ok(pick(g, GUEST));
        });
        onUser(s, "/v438/user/user/guest/setDefaultState.json", (r, u) -> {
            List<JsonObject> l = guests(st, u);
            if (l.stream().noneMatch(g -> str(g, "id").equals(r.s("userGuestRelationId")))) {
                return fail("0", "服务对象不存在");
            }
            l.forEach(g -> g.addProperty("defaultState", str(g, "id").equals(r.s("userGuestRelationId")) ? 1 : 0));
            return ok(null, "设置成功");
        });
        onUser(s, "/v438/user/user/guest/deleteUserGuestRelation.json", (r, u) -> {
            JsonObject g = guests(st, u).stream().filter(x -> str(x, "id").equals(r.s("userGuestRelationId"))).findFirst().orElse(null);
            if (g == null) {
                return fail("0", "服务对象不存在");
            }
            st.t("guests").remove(g);
            if (integer(g, "defaultState") == 1 && !guests(st, u).isEmpty()) {
                guests(st, u).get(0).addProperty("defaultState", 1);
            }
            return ok(null, "删除成功");
        });
        onUser(s, "/v438/user/user/fm/isVerifyUser.json", (r, u) -> ok(guests(st, u).stream().anyMatch(g -> integer(g, "realNameState") == 1)));
        s.on("/v438/user/user/guest/getGuestRealNameState.json", r -> o("resultcode", "1", "msg", "",
                "result", !r.s("name").isEmpty() && validIdCard(r.s("idCard"))));
        onUser(s, "/v438/user/user/getExistRelation.json", (r, u) -> o("resultcode", "1", "msg", "",
                "result", guests(st, u).stream().anyMatch(g -> str(g, "idCard").equalsIgnoreCase(r.s("idCard")) && !str(g, "id").equals(r.s("userGuestRelationId")))));
        onUser(s, "/v438/user/user/guest/setUserRelationGuestInfo.json", (r, u) -> {
            if (r.s("name").isEmpty()) {
                return fail("0", "请填写姓名");
            }
            if (!validIdCard(r.s("idCard"))) {
                return fail("0", "身份证号码不正确");
            }
            JsonObject g = r.s("userGuestRelationId").isEmpty() ? null
                    : guests(st, u).stream().filter(x -> str(x, "id").equals(r.s("userGuestRelationId"))).findFirst().orElse(null);
            if (g == null && !r.s("userGuestRelationId").isEmpty()) {
                return fail("0", "服务对象不存在");
            }
            if (g == null && guests(st, u).stream().anyMatch(x -> str(x, "idCard").equalsIgnoreCase(r.s("idCard")))) {
                return fail("0", "该服务对象已存在");
            }
            if (g == null) {
                String id = st.nextId();
                g = o("id", id, "guestId", id, "userId", str(u, "id"), "phone", str(u, "phone"), "cardType", 1, "remark", "",
                        "defaultState", guests(st, u).isEmpty() ? 1 : 0);
                st.t("guests").add(g);
            }
            String idCard = r.s("idCard").toUpperCase();
            int year = Integer.parseInt(idCard.substring(6, 10));
            g.addProperty("name", r.s("name"));
            g.addProperty("idCard", idCard);
            g.addProperty("sex", (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女");
            g.addProperty("age", java.time.Year.now().getValue() - year);
            g.addProperty("realNameState", 1);
            g.addProperty("certificatesState", r.s("positiveImages").isEmpty() || r.s("backImages").isEmpty() ? 0 : 1);
            g.addProperty("positiveImages", r.s("positiveImages"));
            g.addProperty("backImages", r.s("backImages"));
            return ok(o("userGuestRelationId", str(g, "id")), "保存成功");
        });

        // ---- health records, follow-up ----
        onUser(s, "/v438/user/guest/getGuestList.json", (r, u) -> ok(records(pickAll(guests(st, u), GUEST), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/order/question/getOrderQuestionAndOrderList.json", (r, u) -> ok(records(pickAll(st.where("orderQuestions", q ->
                        str(q, "userId").equals(str(u, "id")) && str(q, "guestId").equals(r.s("guestId"))),
                "orderQuestionId", "orderNo", "orderQuestionName", "serviceName", "sort", "appointmentTime"), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/order/question/getOrderQuestionInfoById.json", (r, u) -> {
            JsonObject q = st.find("orderQuestions", "orderQuestionId", r.s("id"));
            return q == null || !str(q, "userId").equals(str(u, "id")) ? fail("0", "记录不存在") : ok(timesAsText(q, "serviceTime", "signTime"));
        });
        onUser(s, "/v438/user/website/agreement/getAgreementUserAndNurseByGuestIdList.json", (r, u) -> ok(records(pickAll(st.where("agreements", a ->
                        str(a, "userId").equals(str(u, "id")) && str(a, "guestId").equals(r.s("guestId"))),
                "orderSignId", "agreementId", "agreementName", "orderOtherId", "serviceName", "signTime", "type", "patientNexus"), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/website/agreement/getAgreementUserOrNurseByAgreementId.json", (r, u) -> {
            JsonObject a = st.find("agreements", "orderSignId", r.s("orderSignId"));
            return a == null || !str(a, "userId").equals(str(u, "id")) ? fail("0", "协议不存在") : ok(timesAsText(a, "signTime"));
        });
        onUser(s, "/v438/user/follow/guest/diagnose/fm/getFollowGuestDiagnose.json", (r, u) -> ok(pageList(st.where("followUps", f ->
                str(f, "userId").equals(str(u, "id")) && (r.s("workId").isEmpty() || str(f, "workId").equals(r.s("workId")))), r.i("p", 1), r.i("n", 10))));
        onUser(s, "/v438/user/follow/guest/scheme/fm/getFollowGuestSchemeDetail.json", (r, u) -> {
            JsonObject f = st.find("followSchemes", "id", r.s("id"));
            return f == null ? fail("0", "随访方案不存在") : ok(f);
        });

        // ---- coupons ----
        onUser(s, "/v438/user/act/client/coupons/getCouponsCountForStatus.json", (r, u) -> {
            List<JsonObject> l = coupons(st, u);
            return ok(o("notUseCount", l.stream().filter(c -> integer(c, "status") == 1).count(), "hasUseCount", l.stream().filter(c -> integer(c, "status") == 2).count(),
                    "hasOverdueCount", l.stream().filter(c -> integer(c, "status") == 3).count(), "hasShareCount", l.stream().filter(c -> integer(c, "status") == 4).count()));
        });
        onUser(s, "/v438/user/act/client/coupons/getCouponsListByPage.json", (r, u) -> ok(records(coupons(st, u).stream()
                .filter(c -> r.s("status").isEmpty() || str(c, "status").equals(r.s("status"))).map(c -> couponView(st, c)).collect(Collectors.toList()),
                r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/act/client/coupons/getUsableCouponsList.json", (r, u) -> {
            JsonObject[] gp = OrderRoutes.goodsOfPackage(st, r.s("serviceId"));
            double amount = gp == null ? 0 : num(gp[1], "price") * Math.max(1, r.i("serviceNumber", 1));
            return ok(records(coupons(st, u).stream().filter(c -> integer(c, "status") == 1 && gp != null
                            && OrderRoutes.couponUsable(st, c, gp[0], amount)).map(c -> couponView(st, c)).collect(Collectors.toList()),
                    r.i("current", 1), r.i("size", 10)));
        });
        s.on("/v438/user/act/client/coupons/canReceiveCouponsList.json", r -> {
            JsonObject u = me(st, r);
            JsonObject[] gp = OrderRoutes.goodsOfPackage(st, r.s("serviceId"));
            return ok(records(pickAll(st.where("couponBatches", b -> integer(b, "receivable") == 1
                            && (gp == null ? r.s("workId").isEmpty() || str(b, "workId").isEmpty() || str(b, "workId").equals(r.s("workId")) : OrderRoutes.couponFits(b, gp[0]))
                            && (u == null || st.where("coupons", c -> str(c, "userId").equals(str(u, "id")) && str(c, "couponsBatchId").equals(str(b, "couponsBatchId"))).size() < integer(b, "useNumber"))),
                    "couponsBatchId", "couponsType", "faceValue", "fullAmountReduction", "usableRange", "validityType", "validityStartTime", "validityEndTime",
                    "validityDays", "serviceScopeType", "applyScope", "categoryNames", "workScope", "useNumber"), r.i("current", 1), r.i("size", 10)));
        });
        onUser(s, "/v438/user/act/client/coupons/issueCouponsByCouponsBatchId.json", (r, u) -> {
            JsonObject b = st.find("couponBatches", "couponsBatchId", r.s("couponsBatchId"));
            if (b == null || integer(b, "receivable") != 1) {
                return fail("0", "优惠券不存在或不可领取");
            }
            JsonObject c = claim(st, u, b, "receive");
            return c == null ? fail("0", "您已领取过该优惠券") : ok(records(List.of(couponView(st, c)), 1, 10), "领取成功");
        });
        onUser(s, "/v438/user/act/client/coupons/getBestCouponsAmount.json", (r, u) -> {
            if ("-1".equals(r.s("couponsId"))) {
                return ok(o("businessCode", 4, "couponsInfoDto", null));
            }
            JsonObject[] gp = OrderRoutes.goodsOfPackage(st, r.s("serviceId"));
            if (gp == null) {
                return fail("0", "服务不存在或已下架");
            }
            double amount = num(gp[1], "price") * Math.max(1, r.i("serviceNumber", 1));
            List<JsonObject> usable = coupons(st, u).stream().filter(c -> integer(c, "status") == 1 && OrderRoutes.couponUsable(st, c, gp[0], amount)
                    && (r.s("couponsId").isEmpty() || str(c, "couponsId").equals(r.s("couponsId")))).collect(Collectors.toList());
            usable.sort(Comparator.comparingDouble((JsonObject c) -> OrderRoutes.couponAmount(st, c, amount)).reversed());
            if (!usable.isEmpty()) {
                return ok(o("businessCode", 1, "couponsInfoDto", o("couponsId", str(usable.get(0), "couponsId"),
                        "couponsAmount", OrderRoutes.couponAmount(st, usable.get(0), amount))));
            }
            boolean receivable = !st.where("couponBatches", b -> integer(b, "receivable") == 1 && OrderRoutes.couponFits(b, gp[0])
                    && st.where("coupons", c -> str(c, "userId").equals(str(u, "id")) && str(c, "couponsBatchId").equals(str(b, "couponsBatchId"))).size() < integer(b, "useNumber")).isEmpty();
            return ok(o("businessCode", receivable ? 2 : 3, "couponsInfoDto", null));
        });
        onUser(s, "/v438/user/act/client/coupons/shareCoupons.json", (r, u) -> {
            JsonObject c = coupons(st, u).stream().filter(x -> str(x, "couponsId").equals(r.s("couponsId"))).findFirst().orElse(null);
            if (c == null || integer(c, "status") != 1) {
                return fail("0", "优惠券不可分享");
            }
            if (integer(st.find("couponBatches", "couponsBatchId", str(c, "couponsBatchId")), "shareable") != 1) {
                return fail("0", "该优惠券不支持分享");
            }
            c.addProperty("status", 4);
            c.addProperty("shareCode", "S" + str(c, "couponsId"));
            return ok("https://h5.example/coupon/receive?code=S" + str(c, "couponsId"), "分享成功");
        });
        onUser(s, "/v438/user/client/user/exchanageCoupons.json", (r, u) -> {
            JsonObject shared = st.find("coupons", "shareCode", r.s("code"));
            JsonObject b = shared != null ? st.find("couponBatches", "couponsBatchId", str(shared, "couponsBatchId"))
                    : r.s("code").isEmpty() ? null : st.find("couponBatches", "exchangeCode", r.s("code"));
            if (b == null) {
                return fail(400, "兑换码无效");
            }
            if (shared != null && (str(shared, "userId").equals(str(u, "id")) || integer(shared, "received") == 1)) {
                return fail(400, "该兑换码已被使用");
            }
            JsonObject c = claim(st, u, b, "exchange");
            if (c == null) {
                return fail(400, "您已兑换过该优惠券");
            }
            if (shared != null) {
                shared.addProperty("received", 1);
            }
            return ok200(o("appointUserId", shared == null ? "" : str(shared, "userId"), "code", r.s("code"), "couponsId", str(c, "couponsId"), "workId", str(b, "workId")));
        });

        // ---- PLUS membership, VIP card ----
        s.on("/v438/user/usercenter/client/plus/plusUser/getPlusUserDetail.json", r -> {
            JsonObject u = me(st, r);
            if (u == null) {
                return needLogin();
            }
            boolean member = integer(u, "plusState") == 1 && num(u, "plusEndTime") > now();
            double saved = st.where("orders", x -> str(x, "userId").equals(str(u, "id")) && integer(x, "payState") == 1).stream().mapToDouble(x -> num(x, "discountPrice")).sum();
            return ok(o("state", member ? 1 : 0, "endTime", member ? (long) num(u, "plusEndTime") : 0, "voucherPrice", saved));
        });
        s.on("/v438/user/usercenter/client/plus/plusPackage/getPlusPackageList.json", r -> ok(arr(pickAll(st.t("plusPackages"),
                "id", "name", "salesPrice", "originalPrice", "special", "showSpec", "specialPrice", "exp"))));
        s.on("/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightList.json", r -> ok(records(pickAll(st.where("plusRights", x ->
                        (r.s("plusPackageId").isEmpty() || str(x, "plusPackageId").equals(r.s("plusPackageId"))) && (r.s("isExclusive").isEmpty() || str(x, "isExclusive").equals(r.s("isExclusive")))),
                "id", "name", "remark", "receiveCount", "cycle"), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/usercenter/client/plus/plusPackageRight/getPlusPackageRightListForRecord.json", (r, u) -> {
            boolean member = integer(u, "plusState") == 1 && num(u, "plusEndTime") > now();
            JsonArray l = new JsonArray();
            for (JsonObject x : st.where("plusRights", x -> member && str(x, "plusPackageId").equals(str(u, "plusPackageId"))
                    && (r.s("exclusive").isEmpty() || str(x, "isExclusive").equals(r.s("exclusive"))))) {
                long got = receivedThisCycle(st, u, x);
                JsonObject v = pick(x, "id", "name", "receiveCount", "cycle", "remark");
                v.addProperty("batchNo", str(x, "couponsBatchId"));
                v.addProperty("receivedCount", got);
                // 1: nothing left to claim in this cycle (the app shows the row as claimed)
                v.addProperty("receive", got >= integer(x, "receiveCount") ? 1 : 0);
                v.addProperty("nextReceiveTime", time(cycleStart(u) + 30L * 86400000L, "yyyy-MM-dd"));
                l.add(v);
            }
            return ok(l);
        });
        onUser(s, "/v438/user/usercenter/client/plus/plusPackageRight/receive.json", (r, u) -> {
            if (!(integer(u, "plusState") == 1 && num(u, "plusEndTime") > now())) {
                return fail("0", "请先开通PLUS会员");
            }
            JsonObject x = st.find("plusRights", "id", r.s("plusPackageRightId"));
            if (x == null || !str(x, "plusPackageId").equals(str(u, "plusPackageId")) || str(x, "couponsBatchId").isEmpty()) {
                return fail("0", "权益不存在");
            }
            if (receivedThisCycle(st, u, x) >= integer(x, "receiveCount")) {
                return fail("0", "本周期已领取完");
            }
            JsonObject b = st.find("couponBatches", "couponsBatchId", str(x, "couponsBatchId"));
            long end = now() + Math.max(1, integer(b, "validityDays")) * 86400000L;
            st.t("coupons").add(o("couponsId", st.nextId(), "couponsBatchId", str(b, "couponsBatchId"), "userId", str(u, "id"), "status", 1,
                    "validityStartTime", now(), "validityEndTime", end, "createTime", now(), "source", "plus:" + str(x, "id")));
            return ok(null, "领取成功");
        });
        onUser(s, "/v438/user/usercenter/client/plus/plusOrderRecord/getPlusCycleList.json", (r, u) -> {
            JsonArray l = new JsonArray();
            if (integer(u, "plusState") == 1) {
                // the current cycle and the next one: the screen reads result[0] and result[1]
                for (long start = cycleStart(u); start < num(u, "plusEndTime") && l.size() < 2; start += 30L * 86400000L) {
                    l.add(o("startCycle", start, "endCycle", Math.min(start + 30L * 86400000L, (long) num(u, "plusEndTime"))));
                }
            }
            return ok(l);
        });
        onUser(s, "/v438/user/usercenter/client/plus/plusOrder/savePlusOrder.json", (r, u) -> {
            JsonObject pk = st.find("plusPackages", "id", r.s("plusPackageId"));
            if (pk == null) {
                return fail("0", "套餐不存在");
            }
            String id = st.nextId();
            double price = integer(pk, "special") == 1 ? num(pk, "specialPrice") : num(pk, "salesPrice");
            st.t("plusOrders").add(o("orderId", id, "orderNo", "PL" + id, "userId", str(u, "id"), "plusPackageId", str(pk, "id"), "payType", r.s("payType"),
                    "price", price, "payState", 0, "referrerId", r.s("referrerId"), "createTime", now()));
            return ok(o("id", id));
        });
        onUser(s, "/v438/user/usercenter/client/plus/plusOrder/payPlusOrder.json", (r, u) -> {
            JsonObject order = st.find("plusOrders", "orderId", r.s("id"));
            if (order == null || !str(order, "userId").equals(str(u, "id"))) {
                return fail("0", "订单不存在");
            }
            if (integer(order, "payState") == 1) {
                return fail("0", "订单已支付");
            }
            JsonObject req = OrderRoutes.channelRequest(st, "3", str(order, "orderId"), num(order, "price"));
            req.addProperty("orderId", str(order, "orderId"));
            return ok(req);
        });
        onUser(s, "/v438/user/usercenter/client/plus/plusOrder/exchangePlus.json", (r, u) -> {
            JsonObject card = st.where("plusCards", c -> str(c, "cardNo").equals(r.s("cardNo")) && str(c, "carmi").equals(r.s("carmi"))).stream().findFirst().orElse(null);
            // the app reads the outcome from the result: "1" redeemed, "3" already redeemed, "4" wrong card number or password
            if (card == null || integer(card, "used") == 1) {
                return ok200(card == null ? "4" : "3");
            }
            card.addProperty("used", 1);
            String id = st.nextId();
            JsonObject order = o("orderId", id, "orderNo", "PL" + id, "userId", str(u, "id"), "plusPackageId", str(card, "plusPackageId"), "payType", "card",
                    "price", 0, "payState", 0, "createTime", now());
            st.t("plusOrders").add(order);
            Routes.markPaid(st, "plusOrders", order);
            return ok200("1");
        });
        onUser(s, "/v438/user/vip/vipOrder/myVipCardDetail.json", (r, u) -> {
            JsonObject card = u.has("vipCard") && u.get("vipCard").isJsonObject() ? u.getAsJsonObject("vipCard") : null;
            if (card == null) {
                return ok200(o("isBuy", 0, "vipOrderServiceList", new JsonArray()));
            }
            JsonObject g = st.find("guests", "userId", str(u, "id"));
            JsonObject v = pick(card, "vipOrderId", "cardName", "vipCardId", "endTime");
            v.addProperty("isBuy", 1);
            v.addProperty("remarks", "");
            v.add("vidCardUser", o("bindUserId", str(g, "id"), "bindUserName", str(g, "name"), "bindIdCard", str(g, "idCard")));
            v.add("vipOrderServiceList", new JsonArray());
            return ok200(v);
        });
        onUser(s, "/v438/user/vip/vipOrder/getUserVipOrderList.json", (r, u) -> ok200(records(st.where("vipOrders", x -> str(x, "userId").equals(str(u, "id"))
                && (r.s("state").isEmpty() || str(x, "orderStatus").equals(r.s("state")))), r.i("p", 1), r.i("n", 10))));
        onUser(s, "/v438/user/act/order/equity/getMyEquity.json", (r, u) -> ok(records(st.where("equityOrders", x -> str(x, "userId").equals(str(u, "id"))
                && integer(x, "payState") == 1), r.i("current", 1), r.i("size", 10))));

        // ---- balance and recharge ----
        onUser(s, "/v438/user/newTransaction/incomeBalanceDetail.json", (r, u) -> {
            long since = r.i("timeType", 0) == 1 ? now() - 30L * 86400000L : r.i("timeType", 0) == 2 ? now() - 90L * 86400000L
                    : r.i("timeType", 0) == 3 ? now() - 365L * 86400000L : 0;
            List<JsonObject> l = st.where("transactions", x -> str(x, "userId").equals(str(u, "id")) && num(x, "createTime") >= since
                    && (r.i("operate", 0) == 0 || integer(x, "operate") == r.i("operate", 0)));
            l.sort(Comparator.comparingLong((JsonObject x) -> (long) num(x, "createTime")).reversed());
            return ok(o("page", o("totalPage", Routes.pages(l.size(), r.i("n", 10)),
                    "list", arr(pickAll(Routes.page(l, r.i("p", 1), r.i("n", 10)), "amount", "createTime", "goodsName", "operate", "payType")))));
        });
        s.on("/v438/user/client/user/getRechargeRewardList.json", r -> ok200(arr(pickAll(st.t("rechargeRewards"), "rewardId", "valueIds", "amount", "activityValueDtoList"))));
        onUser(s, "/v438/user/activity/recharge/payActivityRecharge.json", (r, u) -> {
            if (r.d("amount") <= 0) {
                return fail("0", "请选择充值金额");
            }
            if (!"1".equals(r.s("type")) && !"2".equals(r.s("type")) && !"3".equals(r.s("type"))) {
                return fail("0", "请选择支付方式");
            }
            String id = st.nextId();
            st.t("recharges").add(o("orderId", id, "userId", str(u, "id"), "amount", r.d("amount"), "valueIds", r.s("valueIds"), "payState", 0, "createTime", now()));
            return ok(OrderRoutes.channelRequest(st, r.s("type"), id, r.d("amount")));
        });

        // ---- invitation ----
        s.on("/v438/user/client/activity/polite/invitation/getRule.json", r -> {
            JsonObject a = st.find("invitation", "activityBaseId", r.s("activityBaseId"));
            return a == null ? fail(404, "活动不存在") : ok200(str(a, "rule"));
        });
        s.on("/v438/user/client/activity/polite/invitation/picture/getPictureByZone.json", r -> {
            JsonObject u = me(st, r);
            List<JsonObject> l = st.where("pictures", "imageZone", r.s("imageZone"));
            l.sort(Comparator.comparingInt((JsonObject p) -> integer(p, "imageSort")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : l) {
                JsonObject v = pick(p, "id", "activityBaseId", "imageUrl", "imageSort", "twoDimensionalCodeUrl", "twoDimensionalCodeId");
                v.addProperty("code", u == null ? "" : str(u, "code"));
                out.add(v);
            }
            return ok200(arr(out));
        });
        s.on("/v438/user/client/activity/polite/invitation/reward/detailed/rotation.json", r -> ok200(arr(st.t("invitation").isEmpty()
                ? new ArrayList<>() : Store.list(st.t("invitation").get(0), "prizes"))));
        onUser(s, "/v438/user/client/activity/polite/invitation/reward/detailed/listByUser.json", (r, u) -> {
            List<JsonObject> l = st.where("rewards", "userId", str(u, "id"));
            return ok200(o("amountCount", l.stream().mapToDouble(x -> num(x, "rewardAmount")).sum(), "detailedListRespList",
                    arr(pickAll(l, "userPhone", "rewardName", "rewardAmount", "createTime"))));
        });
        onUser(s, "/v438/user/client/activity/polite/invitation/getInvitationUser.json", (r, u) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.where("users", "recommendId", str(u, "code"))) {
                String phone = str(x, "phone");
                boolean ordered = !st.where("orders", o -> str(o, "userId").equals(str(x, "id")) && integer(o, "payState") == 1).isEmpty();
                l.add(o("userPhone", phone.substring(0, 3) + "****" + phone.substring(7), "type", ordered ? 2 : 1,
                        "createTime", time((long) num(x, "createTime"), "yyyy-MM-dd HH:mm:ss")));
            }
            return ok200(arr(l));
        });
        onUser(s, "/v438/user/client/activity/polite/invitation/examine/upload/remainingTimes.json", (r, u) -> {
            JsonObject a = st.find("invitation", "activityBaseId", r.s("activityBaseId"));
            int total = a == null ? 0 : integer(a, "totalTimes");
            long used = st.where("examines", x -> str(x, "userId").equals(str(u, "id")) && str(x, "rewardNameDictValue").equals(r.s("rewardNameDictValue"))).size();
            return ok200(o("totalTimes", total, "remainingTimes", Math.max(0, total - used)));
        });
        onUser(s, "/v438/user/client/activity/polite/invitation/examine/uploadImage.json", (r, u) -> {
            JsonObject a = st.find("invitation", "activityBaseId", r.s("activityBaseId"));
            if (a == null) {
                return fail(404, "活动不存在");
            }
            if (r.s("imageUrl").isEmpty()) {
                return fail(400, "请上传图片");
            }
            long used = st.where("examines", x -> str(x, "userId").equals(str(u, "id")) && str(x, "rewardNameDictValue").equals(r.s("rewardNameDictValue"))).size();
            if (used >= integer(a, "totalTimes")) {
                return fail(400, "审核次数已用完");
            }
            st.t("examines").add(o("id", st.nextId(), "userId", str(u, "id"), "imageUrl", r.s("imageUrl"), "rewardNameDictName", r.s("rewardNameDictName"),
                    "rewardNameDictValue", r.s("rewardNameDictValue"), "state", 0, "reason", "", "createTime", now()));
            return ok200(null);
        });
        onUser(s, "/v438/user/client/activity/polite/invitation/examine/failedInfo.json", (r, u) -> {
            List<JsonObject> l = st.where("examines", x -> str(x, "userId").equals(str(u, "id")) && str(x, "rewardNameDictValue").equals(r.s("rewardNameDictValue"))
                    && integer(x, "state") == 2);
            return ok200(l.isEmpty() ? null : str(l.get(l.size() - 1), "reason"));
        });
    }

    /** Address of a version's package: it is served from here, among the uploaded files. */
    static String packageUrl(Store st, StubServer.Req r, JsonObject v) {
        String name = "findnurse-" + str(v, "version") + ".apk";
        st.files.putIfAbsent(name, (str(v, "targerApp") + " " + str(v, "version") + "\n" + str(v, "content")).getBytes(StandardCharsets.UTF_8));
        return "http://" + r.header("Host") + "/files/" + name;
    }

    static JsonObject noticeState(Store st, JsonObject u, String noticeId, boolean delete) {
        if (st.find("notices", "id", noticeId) == null) {
            return fail("0", "公告不存在");
        }
        JsonObject x = st.where("noticeStates", n -> str(n, "userId").equals(str(u, "id")) && str(n, "noticeId").equals(noticeId)).stream().findFirst().orElse(null);
        if (x == null) {
            x = o("userId", str(u, "id"), "noticeId", noticeId, "deleted", 0);
            st.t("noticeStates").add(x);
        }
        if (delete) {
            x.addProperty("deleted", 1);
        }
        return ok(null, delete ? "删除成功" : "");
    }

    /** Start of the current 30-day PLUS cycle. */
    static long cycleStart(JsonObject u) {
        long start = (long) num(u, "plusStartTime");
        if (start == 0) {
            start = now();
            u.addProperty("plusStartTime", start);
        }
        long cycle = 30L * 86400000L;
        return start + (now() - start) / cycle * cycle;
    }

    static long receivedThisCycle(Store st, JsonObject u, JsonObject right) {
        long from = cycleStart(u);
        return st.where("coupons", c -> str(c, "userId").equals(str(u, "id")) && ("plus:" + str(right, "id")).equals(str(c, "source"))
                && num(c, "createTime") >= from).size();
    }

    /** These screens read their top-level times as untyped values and parse the printed digits, so the times go out as text. */
    static JsonObject timesAsText(JsonObject x, String... fields) {
        JsonObject c = x.deepCopy();
        for (String f : fields) {
            if (c.has(f) && c.get(f).isJsonPrimitive()) {
                c.addProperty(f, String.valueOf(c.get(f).getAsLong()));
            }
        }
        return c;
    }
}
