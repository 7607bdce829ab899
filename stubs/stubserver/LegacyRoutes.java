package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static stubserver.Routes.now;
import static stubserver.Store.arr;
import static stubserver.Store.integer;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;

/**
 * Routes of the older screens, which call http://203.0.113.x:8080/GoldenNurse/rest/... and read
 * {"resultcode":1|0,"msg":...,"result":...}. Their passwords arrive as md5(md5(password)) in hex.
 */
class LegacyRoutes {

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean passwordMatches(JsonObject u, String hashed) {
        String stored = str(u, "legacyPwd").isEmpty() ? md5(md5(str(u, "password"))) : str(u, "legacyPwd");
        return !hashed.isEmpty() && stored.equalsIgnoreCase(hashed);
    }

    static JsonObject ok(Object result, String msg) {
        return o("resultcode", 1, "msg", msg, "result", result);
    }

    static JsonObject fail(String msg) {
        return o("resultcode", 0, "msg", msg, "result", null);
    }

    /** The signed-in person of a request: personId, phone and personPwd must belong together. */
    static JsonObject person(Store st, StubServer.Req r) {
        JsonObject u = st.user(r.s("personId"));
        return u != null && str(u, "phone").equals(r.s("phone")) && passwordMatches(u, r.s("personPwd")) ? u : null;
    }

    /**
     * The older generation's places, hospitals, departments and service orders are kept apart from the
     * newer ones; a few are put in once so the older screens have something to show.
     */
    static void seed(Store st) {
        if (!st.t("legacyOrders").isEmpty()) {
            return;
        }
        st.t("legacyLocations").add(o("locationId", 1, "content", "北京", "parentId", 0));
        st.t("legacyLocations").add(o("locationId", 10, "content", "北京市", "parentId", 1));
        st.t("legacyLocations").add(o("locationId", 11, "content", "东城区", "parentId", 10));
        st.t("legacyLocations").add(o("locationId", 12, "content", "朝阳区", "parentId", 10));
        st.t("legacyLocations").add(o("locationId", 2, "content", "上海", "parentId", 0));
        st.t("legacyLocations").add(o("locationId", 20, "content", "上海市", "parentId", 2));
        st.t("legacyLocations").add(o("locationId", 21, "content", "黄浦区", "parentId", 20));
        st.t("legacyLocations").add(o("locationId", 22, "content", "徐汇区", "parentId", 20));
        st.t("legacyHospitals").add(o("hospitalId", 101, "content", "北京协和医院", "locationId", 11));
        st.t("legacyHospitals").add(o("hospitalId", 102, "content", "中日友好医院", "locationId", 12));
        st.t("legacyDepartments").add(o("departmentId", 201, "content", "心内科"));
        st.t("legacyDepartments").add(o("departmentId", 202, "content", "骨科"));
        st.t("legacyOrders").add(o("orderId", 5001, "orderNumber", "GN201901050001", "type", 3, "title", "协和医院心内科陪诊",
                "cost", 298, "orderDesc", "老人行动不便，需陪同挂号、取药", "status", 0, "isComplain", false,
                "createTime", "2019-01-05 09:30", "publisherId", "10001", "nurseId", "", "locationId", 11, "hospitalId", 101, "departmentId", 201));
        st.t("legacyOrders").add(o("orderId", 5002, "orderNumber", "GN201901060002", "type", 3, "title", "中日友好医院骨科复诊陪诊",
                "cost", 598, "orderDesc", "术后复查，需协助轮椅出行", "status", 0, "isComplain", false,
                "createTime", "2019-01-06 14:00", "publisherId", "10001", "nurseId", "", "locationId", 12, "hospitalId", 102, "departmentId", 202));
        st.t("legacyPlates").add(o("plateId", 61, "name", "护理技术", "picture", "https://img.example/plate/61.png"));
        st.t("legacyPlates").add(o("plateId", 62, "name", "职业发展", "picture", "https://img.example/plate/62.png"));
        st.t("legacyPosts").add(o("ptsId", 7001, "plateId", 61, "publisherId", "10002", "createTime", "2019-01-08 20:15",
                "title", "PICC 维护的几点体会", "content", "冲管要用脉冲式手法，敷料一周更换一次。", "picture", "none", "upNo", 3, "msgNo", 1));
        // service packages of the older "陪诊" and health-management pages, a voucher, a nurse's public profile and an evaluation
        String[][] packages = {{"4", "陪诊", "298", "2", "挂号、候诊、缴费、取药全程陪同"}, {"5", "金牌陪诊套餐", "598", "4", "资深护士陪诊，协助与医生沟通病情"},
                {"6", "专家陪诊套餐", "898", "4", "预约专家号并全程陪同就诊"}, {"7", "指定专家陪诊套餐", "1398", "6", "按您指定的专家预约并陪诊"},
                {"8", "全国名医陪诊套餐", "2998", "8", "协助预约全国名医，异地就诊全程陪同"}, {"9", "代取化验单", "50", "1", "代您到医院领取化验单并送达"}};
        for (String[] x : packages) {
            st.t("legacyPackages").add(o("id", Integer.parseInt(x[0]), "subName", x[1], "price", Double.parseDouble(x[2]), "serviceTime", Integer.parseInt(x[3]),
                    "content", x[4], "orderNum", 0, "imageUrl", ""));
        }
        String[][] health = {{"1", "基础健康管理", "1280", "1"}, {"2", "高级健康管理", "2680", "1"}, {"3", "VIP健康管理", "5980", "1"},
                {"4", "团体体检", "905", "2"}, {"5", "基础体检", "1470", "2"}, {"6", "高级体检", "2701", "2"}, {"7", "VIP体检", "1856", "2"}};
        for (String[] x : health) {
            st.t("legacyHealth").add(o("id", Integer.parseInt(x[0]), "title", x[1], "price", Double.parseDouble(x[2]), "type", Integer.parseInt(x[3]),
                    "content", "一年内由专属护士跟进健康档案、定期随访与体检解读", "orderNum", 0, "imageUrl", ""));
        }
        st.t("legacyReasons").add(o("reasontagId", 1, "content", "护士未按时到达"));
        st.t("legacyReasons").add(o("reasontagId", 2, "content", "服务态度差"));
        st.t("legacyReasons").add(o("reasontagId", 3, "content", "其他原因"));
        st.t("legacyNurses").add(o("nurseId", 10002, "lon", 116.417, "lat", 39.915, "grade", "2"));
        st.t("legacyOrders").add(o("orderId", 5003, "orderNumber", "GN201901070003", "type", 3, "title", "协和医院骨科检查陪诊",
                "cost", 898, "orderDesc", "需陪同做核磁共振检查", "status", 0, "isComplain", false,
                "createTime", "2019-01-07 08:00", "publisherId", "10001", "nurseId", "", "locationId", 11, "hospitalId", 101, "departmentId", 202));
        // two orders the seed nurse has carried out, waiting for the user's confirmation (待确认)
        st.t("legacyOrders").add(o("orderId", 5004, "orderNumber", "GN201901030004", "type", 3, "title", "协和医院心内科复查陪诊",
                "cost", 298, "orderDesc", "复查心电图并取报告", "status", 2, "isComplain", false,
                "createTime", "2019-01-03 09:00", "publisherId", "10001", "nurseId", "10002", "locationId", 11, "hospitalId", 101, "departmentId", 201));
        st.t("legacyOrders").add(o("orderId", 5005, "orderNumber", "GN201901040005", "type", 3, "title", "中日友好医院心内科陪诊",
                "cost", 598, "orderDesc", "陪同门诊就医并代缴费", "status", 2, "isComplain", false,
                "createTime", "2019-01-04 10:30", "publisherId", "10001", "nurseId", "10002", "locationId", 12, "hospitalId", 102, "departmentId", 201));
    }

    /** A place with its enclosing places nested as plocation (district → city → province). */
    static JsonObject location(Store st, String id) {
        JsonObject l = st.find("legacyLocations", "locationId", id);
        if (l == null) {
            return null;
        }
        l = l.deepCopy();
        JsonObject parent = location(st, str(l, "parentId"));
        if (parent != null) {
            l.add("plocation", parent);
        }
        return l;
    }

    /** The publisher or the nurse of an order, as the order pages read them. */
    static JsonObject party(JsonObject u) {
        return o("name", u == null ? "" : str(u, "name"), "phone", u == null ? "" : str(u, "phone"), "headPicture", u == null ? "" : str(u, "headPicture"),
                "personId", u == null ? 0 : integer(u, "id"), "personType", u == null ? "" : str(u, "personType"));
    }

    /** An order as the older list and detail screens read it. */
    static JsonObject legacyOrder(Store st, JsonObject x) {
        JsonObject out = x.deepCopy();
        JsonObject pub = st.user(str(x, "publisherId"));
        out.add("publisher", party(pub));
        JsonObject place = location(st, str(x, "locationId"));
        // an order published with no place (a consult) shows empty district, city and province
        out.add("location", place != null ? place : o("content", "", "plocation", o("content", "", "plocation", o("content", ""))));
        out.addProperty("imgUrl", "");
        out.add("hospital", st.find("legacyHospitals", "hospitalId", str(x, "hospitalId")));
        out.add("department", st.find("legacyDepartments", "departmentId", str(x, "departmentId")));
        JsonObject exe = str(x, "nurseId").isEmpty() ? null : st.user(str(x, "nurseId"));
        if (exe != null) {
            out.add("executor", party(exe));
        }
        return out;
    }

    /** A page (p from 0, fifteen a page) of the orders that pass the request's place, hospital and department filters. */
    static JsonArray orderPage(Store st, StubServer.Req r, java.util.function.Predicate<JsonObject> which) {
        JsonArray out = new JsonArray();
        List<JsonObject> found = st.where("legacyOrders", x -> which.test(x)
                && ("0".equals(r.s("locationId")) || r.s("locationId").isEmpty() || r.s("locationId").equals(str(x, "locationId")))
                && ("0".equals(r.s("hospitalId")) || r.s("hospitalId").isEmpty() || r.s("hospitalId").equals(str(x, "hospitalId")))
                && ("0".equals(r.s("departmentId")) || r.s("departmentId").isEmpty() || r.s("departmentId").equals(str(x, "departmentId"))));
        int from = Math.max(0, r.i("p", 0)) * 15;
        for (int i = from; i < Math.min(found.size(), from + 15); i++) {
            out.add(legacyOrder(st, found.get(i)));
        }
        return out;
    }

    /** A nurse of the nearby map and profile page: the nurse's own profile, with the position and grade kept here. */
    static JsonObject nurse(Store st, JsonObject n) {
        JsonObject out = LegacyMineRoutes.nurseProfile(st, st.user(str(n, "nurseId")));
        if (n.has("lon")) {
            out.add("lon", n.get("lon"));
            out.add("lat", n.get("lat"));
        }
        out.getAsJsonObject("personInfo").addProperty("personId", integer(n, "nurseId"));
        out.getAsJsonObject("personInfo").addProperty("grade", str(n, "grade"));
        return out;
    }

    static String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** The nurse's position and grade for the nearby map; a nurse that has none yet gets one with no position. */
    static JsonObject nurseRecord(Store st, JsonObject u) {
        JsonObject n = st.find("legacyNurses", "nurseId", str(u, "id"));
        if (n == null) {
            n = o("nurseId", integer(u, "id"), "grade", "0");
            st.t("legacyNurses").add(n);
        }
        return n;
    }

    /** UpYun's form-upload answer: code 200 with the saved path in url, or the error code and message. */
    static JsonObject upyun(int code, String message, String url) {
        return o("code", code, "message", message, "url", url, "time", System.currentTimeMillis() / 1000);
    }

    /** An order of the signed-in person's own, as publisher or as the nurse who took it; null when it is not. */
    static JsonObject ownOrder(Store st, JsonObject u, String orderId) {
        JsonObject x = st.find("legacyOrders", "orderId", orderId);
        return x != null && (str(x, "publisherId").equals(str(u, "id")) || str(x, "nurseId").equals(str(u, "id"))) ? x : null;
    }

    static void register(StubServer s) {
        Store st = s.store;
        seed(st);
        s.on("/GoldenNurse/rest/login/person", r -> {
            JsonObject u = st.userByPhone(r.s("phone"));
            if (u == null || !passwordMatches(u, r.s("personPwd"))) {
                return fail("手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            st.sessions.put(token, str(u, "id"));
            long orders = st.where("orders", x -> str(x, "userId").equals(str(u, "id"))).size();
            return ok(o("personType", str(u, "personType"), "token", token, "personId", str(u, "id"), "headPicture", str(u, "headPicture"),
                    "name", str(u, "name"), "nurseOrderSize", orders), "登录成功");
        });
        s.on("/GoldenNurse/rest/login/vc", r -> {
            if (!AccountRoutes.validPhone(r.s("phone"))) {
                return fail("请输入正确的手机号");
            }
            if (st.userByPhone(r.s("phone")) != null) {
                return fail("该手机号已注册");
            }
            AccountRoutes.sendSms(st, r.s("phone"), "register");
            return ok(o("randomCode", st.smsCodes.get(r.s("phone"))), "验证码已发送");
        });
        s.on("/GoldenNurse/rest/login/findPwd", r -> {
            if (st.userByPhone(r.s("phone")) == null) {
                return fail("该手机号未注册");
            }
            AccountRoutes.sendSms(st, r.s("phone"), "password");
            return ok(null, "验证码已发送");
        });
        s.on("/GoldenNurse/rest/login/updatePwd", r -> {
            JsonObject u = st.userByPhone(r.s("phone"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (!AccountRoutes.checkSms(st, r.s("phone"), r.s("verificattionCode"))) {
                return fail("验证码错误");
            }
            if (r.s("newPassword").isEmpty()) {
                return fail("请输入新密码");
            }
            u.addProperty("legacyPwd", r.s("newPassword"));
            return ok(null, "密码修改成功");
        });
        s.on("/GoldenNurse/rest/setting/updatePersonPwd", r -> {
            JsonObject u = st.user(r.s("personId"));
            if (u == null || !str(u, "phone").equals(r.s("phone")) || !passwordMatches(u, r.s("personPwd"))) {
                return fail("原密码错误");
            }
            if (r.s("newPwd").isEmpty()) {
                return fail("请输入新密码");
            }
            u.addProperty("legacyPwd", r.s("newPwd"));
            return ok(null, "密码修改成功，请重新登录");
        });
        s.on("/GoldenNurse/rest/setting/insertFeedback", r -> {
            JsonObject u = st.user(r.s("personId"));
            if (u == null || !passwordMatches(u, r.s("personPwd"))) {
                return fail("请先登录");
            }
            if (r.s("content").isEmpty()) {
                return fail("请填写反馈内容");
            }
            st.t("feedback").add(o("id", st.nextId(), "userId", str(u, "id"), "content", r.s("content"), "url", "", "createTime", now()));
            return ok(null, "提交成功，感谢您的反馈");
        });
        s.on("/GoldenNurse/rest/order/orderAllParam", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(orderPage(st, r, x -> integer(x, "status") == 0), "成功");
        });
        s.on("/GoldenNurse/rest/order/orderEptParam", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(orderPage(st, r, x -> str(x, "nurseId").equals(str(u, "id"))), "成功");
        });
        // the user's own orders, on the older "service" address
        s.on("/service/rest/order/myOrder", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(orderPage(st, r, x -> str(x, "publisherId").equals(str(u, "id"))), "成功");
        });
        s.on("/GoldenNurse/rest/order/orderDetail", r -> {
            JsonObject x = st.find("legacyOrders", "orderId", r.s("orderId"));
            if (person(st, r) == null) {
                return fail("请先登录");
            }
            return x == null ? fail("订单不存在") : ok(legacyOrder(st, x), "成功");
        });
        s.on("/GoldenNurse/rest/order/acceptOrder", r -> {
            JsonObject u = person(st, r);
            JsonObject x = st.find("legacyOrders", "orderId", r.s("orderId"));
            if (u == null) {
                return fail("请先登录");
            }
            if (!"护士".equals(str(u, "personType"))) {
                return fail("只有护士可以接单");
            }
            if (x == null || integer(x, "status") != 0) {
                return fail("该订单已被接走");
            }
            x.addProperty("status", 1);
            x.addProperty("nurseId", str(u, "id"));
            return ok(null, "接单成功");
        });
        s.on("/GoldenNurse/rest/info/hospital", r -> {
            String at = r.s("locationId");
            List<JsonObject> found = st.where("legacyHospitals", x -> at.isEmpty() || "0".equals(at) || at.equals(str(x, "locationId")));
            return found.isEmpty() ? fail("该地区暂无医院") : ok(arr(found), "成功");
        });
        s.on("/GoldenNurse/rest/info/orderdef", r -> ok(arr(st.t("legacyPackages")), "成功"));
        s.on("/GoldenNurse/rest/info/reasontag", r -> ok(arr(st.t("legacyReasons")), "成功"));
        s.on("/GoldenNurse/rest/health/findhealth", r -> ok(arr(st.t("legacyHealth")), "成功"));
        // nurses within about 5 km of the given place, and one nurse's public profile and evaluations
        s.on("/GoldenNurse/rest/nearby/getPersonNurseByIP", r -> {
            double lon = Double.parseDouble(r.s("lon").isEmpty() ? "0" : r.s("lon"));
            double lat = Double.parseDouble(r.s("lat").isEmpty() ? "0" : r.s("lat"));
            JsonArray out = new JsonArray();
            for (JsonObject n : st.t("legacyNurses")) {
                if (n.has("lon") && n.has("lat") && Math.abs(n.get("lon").getAsDouble() - lon) < 0.05 && Math.abs(n.get("lat").getAsDouble() - lat) < 0.05) {
                    out.add(nurse(st, n));
                }
            }
            return out.size() == 0 ? fail("附近暂无护士") : ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/nearby/nurseDetail", r -> {
            JsonObject n = st.find("legacyNurses", "nurseId", r.s("nurseId"));
            return n == null ? fail("护士不存在") : ok(nurse(st, n), "成功");
        });
        s.on("/GoldenNurse/rest/nearby/getEvl", r -> {
            JsonArray out = new JsonArray();
            LegacyMineRoutes.page(st.where("legacyEvaluations", "toId", r.s("nurseId")), r.i("p", 0))
                    .forEach(e -> out.add(LegacyMineRoutes.evaluation(st, e.getAsJsonObject(), "owner", "fromId")));
            return ok(out, "成功");
        });
        // the orders a nurse has taken, on the older "service" address
        s.on("/service/rest/order/orderExe", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(orderPage(st, r, x -> str(x, "nurseId").equals(str(u, "id"))), "成功");
        });
        s.on("/GoldenNurse/rest/order/cancleOrder", r -> {
            JsonObject u = person(st, r);
            JsonObject x = st.find("legacyOrders", "orderId", r.s("orderId"));
            if (u == null) {
                return fail("请先登录");
            }
            if (x == null || !str(x, "publisherId").equals(str(u, "id"))) {
                return fail("订单不存在");
            }
            if (integer(x, "status") != 0) {
                return fail("订单已被接单，不能取消");
            }
            x.addProperty("status", 5);
            return ok(null, "订单已取消");
        });
        // an appeal on an order of one's own (as publisher or as the nurse who took it)
        s.on("/GoldenNurse/rest/order/postComplain", r -> {
            JsonObject u = person(st, r);
            JsonObject x = st.find("legacyOrders", "orderId", r.s("orderId"));
            if (u == null) {
                return fail("请先登录");
            }
            if (x == null || !(str(x, "publisherId").equals(str(u, "id")) || str(x, "nurseId").equals(str(u, "id")))) {
                return fail("订单不存在");
            }
            if (st.find("legacyReasons", "reasontagId", r.s("reasontagId")) == null) {
                return fail("请选择申诉原因");
            }
            if (x.get("isComplain").getAsBoolean()) {
                return fail("该订单已在申诉中");
            }
            x.addProperty("isComplain", true);
            st.t("legacyComplaints").add(o("orderId", integer(x, "orderId"), "personId", str(u, "id"), "reasontagId", r.i("reasontagId", 0),
                    "reasonDesc", r.s("reasonDesc"), "picture", r.s("picture"), "createTime", time()));
            return ok(null, "申诉已提交");
        });
        s.on("/GoldenNurse/rest/forum/getPlate", r -> ok(arr(st.t("legacyPlates")), "成功"));
        s.on("/GoldenNurse/rest/forum/getPtsByPlate", r -> {
            List<JsonObject> found = st.where("legacyPosts", x -> str(x, "plateId").equals(r.s("plateId")));
            JsonArray out = new JsonArray();
            // newest first, fifteen a page
            for (int i = found.size() - 1 - Math.max(0, r.i("p", 0)) * 15, n = 0; i >= 0 && n < 15; i--, n++) {
                out.add(LegacyMineRoutes.post(st, found.get(i)));
            }
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/forum/insertPts", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            if (st.find("legacyPlates", "plateId", r.s("PlateId")) == null) {
                return fail("板块不存在");
            }
            if (r.s("Title").trim().isEmpty() || r.s("content").trim().isEmpty()) {
                return fail("标题和内容不能为空");
            }
            st.t("legacyPosts").add(o("ptsId", Integer.parseInt(st.nextId()), "plateId", r.i("PlateId", 0), "publisherId", str(u, "id"),
                    "createTime", time(), "title", r.s("Title"), "content", r.s("content"), "picture", r.s("picture"), "upNo", 0, "msgNo", 0));
            return ok(null, "发帖成功");
        });
        // UpYun's form upload (api.Uploader, on its own host): the policy names the bucket and the save key; the file is
        // kept among the stored files under the save key's name (GET /files/<name>) and its path is answered
        s.on("upyun", r -> {
            String bucket = r.path.replaceAll("^/+|/+$", "");
            JsonObject policy;
            try {
                policy = JsonParser.parseString(new String(Base64.getDecoder().decode(r.s("policy")), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return upyun(400, "policy 无法解析", "");
            }
            String saveKey = str(policy, "save-key");
            if (!bucket.equals(str(policy, "bucket"))) {
                return upyun(401, "空间与策略不符", "");
            }
            // Only the signature's form is checked here, so any 32 hex digits pass, unlike UpYun,
            // which works out the expected signature from the policy and the bucket's form API
            // secret and rejects an upload whose signature does not match it.
            if (!r.s("signature").matches("[0-9a-fA-F]{32}")) {
                return upyun(401, "签名错误", "");
            }
            if (policy.get("expiration") == null || policy.get("expiration").getAsLong() < System.currentTimeMillis() / 1000) {
                return upyun(403, "策略已过期", "");
            }
            if (!saveKey.startsWith("/") || saveKey.endsWith("/")) {
                return upyun(403, "保存路径有误", "");
            }
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return upyun(400, "没有文件", "");
            }
            st.files.put(saveKey.substring(saveKey.lastIndexOf('/') + 1), file);
            return upyun(200, "ok", saveKey);
        });
        // registration (step 3 of the nurse's or the user's pages): the SMS code of step 1 and the uploaded pictures
        for (String role : new String[]{"nurse", "user"}) {
            s.on("/GoldenNurse/rest/register/" + role, r -> {
                boolean nurse = "nurse".equals(role);
                if (!AccountRoutes.validPhone(r.s("phone"))) {
                    return fail("请输入正确的手机号");
                }
                if (st.userByPhone(r.s("phone")) != null) {
                    return fail("该手机号已注册");
                }
                if (r.s("personPwd").isEmpty() || r.s("name").trim().isEmpty()) {
                    return fail("姓名和密码不能为空");
                }
                if (r.s("headPicture").replaceFirst("^http://", "").isEmpty()) {
                    return fail("请上传头像");
                }
                if (nurse && (r.s("certificate").replaceFirst("^http://", "").isEmpty() || r.s("otherCertificate").replaceFirst("^http://", "").isEmpty())) {
                    return fail("请上传职业证书和资格证书照片");
                }
                if (!AccountRoutes.checkSms(st, r.s("phone"), r.s("verificattionCode"))) {
                    return fail("验证码错误");
                }
                String id = st.nextId();
                JsonObject u = o("id", id, "phone", r.s("phone"), "password", "", "legacyPwd", r.s("personPwd"), "name", r.s("name").trim(),
                        "headPicture", r.s("headPicture"), "sex", "女".equals(r.s("sex")) ? 2 : "男".equals(r.s("sex")) ? 1 : 0, "birthday", "",
                        "code", "U" + id, "foreignId", "ease" + id, "personType", nurse ? "护士" : "用户", "createTime", now(), "balance", 0,
                        "plusState", 0, "vipCard", null, "recommendId", r.s("recommond"));
                st.t("users").add(u);
                if (nurse) {
                    nurseRecord(st, u);
                    JsonObject p = LegacyMineRoutes.profile(st, id);
                    p.addProperty("jobtitleId", r.i("jobtitleId", 1));
                    p.addProperty("certificate", r.s("certificate"));
                    p.addProperty("otherCertificate", r.s("otherCertificate"));
                }
                return ok(null, "注册成功");
            });
        }
        // the nurse's position, from the nurse's task page; the users' nearby map finds the nurse by it
        s.on("/GoldenNurse/rest/nearby/updateLonLat", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            if (!"护士".equals(str(u, "personType"))) {
                return fail("只有护士需要上传位置");
            }
            double lon = r.d("lon");
            double lat = r.d("lat");
            if (lon == 0 && lat == 0 || Math.abs(lon) > 180 || Math.abs(lat) > 90) {
                return fail("位置无效");
            }
            JsonObject n = nurseRecord(st, u);
            n.addProperty("lon", lon);
            n.addProperty("lat", lat);
            return ok(null, "位置已更新");
        });
        // a WeChat payment reported by the pay callback: kept as reported; the stand-in cannot confirm it with WeChat, so
        // nothing is credited (WeChat payments stay unpaid)
        s.on("/GoldenNurse/rest/account/inMoney", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            if (r.d("money") <= 0 || r.s("SN").isEmpty()) {
                return fail("支付信息有误");
            }
            st.t("legacyPayments").add(o("personId", str(u, "id"), "money", r.d("money"), "operateMode", r.s("operateMode"), "SN", r.s("SN"),
                    "payTime", r.s("payTime"), "confirmed", false));
            return ok(null, "已收到支付结果，等待确认");
        });
        // a published order (after the pay page): paid from the account balance, less the chosen voucher
        s.on("/GoldenNurse/rest/order/newOrder", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            int type = r.i("type", 0);
            double cost = r.d("cost");
            if (r.s("title").trim().isEmpty()) {
                return fail("订单标题不能为空");
            }
            if (type < 1 || type > 3) {
                return fail("请选择服务类型");
            }
            if (cost <= 0) {
                return fail("订单金额有误");
            }
            JsonObject voucher = null;
            double off = 0;
            if (!r.s("voucherUseId").isEmpty()) {
                // the id of the person's claimed voucher, as listVoucherUseByPid lists it
                voucher = st.find("legacyVoucherUses", "id", r.s("voucherUseId"));
                if (voucher == null || !str(voucher, "personId").equals(str(u, "id")) || integer(voucher, "used") != 0) {
                    return o("resultcode", 3, "msg", "代金券不可用", "result", null);
                }
                JsonObject v = st.find("legacyVouchers", "voucherId", str(voucher, "voucherId"));
                if (cost < num(v, "condition")) {
                    return o("resultcode", 3, "msg", "未达到代金券的使用条件", "result", null);
                }
                off = num(v, "money");
            }
            double charge = Math.max(0, cost - off);
            JsonObject account = LegacyMineRoutes.legacyAccount(st, str(u, "id"));
            if (num(account, "balance") < charge) {
                return o("resultcode", 2, "msg", "账户余额不足", "result", null);
            }
            account.addProperty("balance", num(account, "balance") - charge);
            if (voucher != null) {
                voucher.addProperty("used", 1);
            }
            String id = st.nextId();
            String nurseId = r.s("nurseId").equals("0") ? "" : r.s("nurseId");
            st.t("legacyOrders").add(o("orderId", Integer.parseInt(id), "orderNumber", "GN" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id,
                    "type", type, "title", r.s("title").trim(), "cost", cost == Math.rint(cost) ? (Object) (int) cost : (Object) cost,
                    "orderDesc", r.s("orderDesc"), "status", 0, "isComplain", false, "createTime", time(), "publisherId", str(u, "id"),
                    "nurseId", "", "appointedNurseId", nurseId, "subId", r.s("subId"), "locationId", r.s("locationId"),
                    "hospitalId", r.s("hospitalId"), "departmentId", r.s("departmentId")));
            return ok(null, "发布成功");
        });
        // the nurse reports an order she has carried out (执行中 → 待确认) and evaluates the publisher; the publisher then
        // confirms it (待确认 → 已完成) and evaluates the nurse
        s.on("/GoldenNurse/rest/order/confirm", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject x = ownOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("订单不存在");
            }
            boolean publisher = str(x, "publisherId").equals(str(u, "id"));
            if (integer(x, "status") != (publisher ? 2 : 1) || x.get("isComplain").getAsBoolean()) {
                return o("resultcode", 2, "msg", "该订单当前不能确认", "result", null);
            }
            int star = r.i("starlevel", 0);
            if (star < 1 || star > 5) {
                return fail("请评价等级");
            }
            x.addProperty("status", publisher ? 3 : 2);
            if (publisher) {
                // the completed order's page shows the stars it was given
                x.addProperty("starlevel", star);
            }
            st.t("legacyEvaluations").add(o("evlId", Integer.parseInt(st.nextId()), "fromId", str(u, "id"),
                    "toId", str(x, publisher ? "nurseId" : "publisherId"),
                    "orderId", str(x, "orderId"), "orderNumber", str(x, "orderNumber"), "title", str(x, "title"), "starlevel", star,
                    "content", r.s("content"), "picture", r.s("picture"), "createTime", time()));
            return ok(null, publisher ? "订单已确认，感谢您的评价" : "已通知用户确认订单");
        });
        // the evaluation of an order's publisher, given by the nurse when she reported it done: the 待确认 pages show it
        s.on("/GoldenNurse/rest/order/ownerEvl", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject x = ownOrder(st, u, r.s("orderId"));
            JsonObject e = x == null ? null : st.where("legacyEvaluations", "orderId", str(x, "orderId")).stream()
                    .filter(v -> str(v, "toId").equals(str(x, "publisherId"))).findFirst().orElse(null);
            if (e == null) {
                return fail("暂无评价");
            }
            JsonObject w = st.user(str(e, "fromId"));
            return ok(o("createTime", str(e, "createTime"), "content", str(e, "content"), "starlevel", integer(e, "starlevel"),
                    "picture", str(e, "picture"), "writer", o("name", str(w, "name"), "headPicture", str(w, "headPicture"))), "成功");
        });
        // the appeal made on an order
        s.on("/GoldenNurse/rest/order/orderComplain", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject x = ownOrder(st, u, r.s("orderId"));
            JsonObject c = x == null ? null : st.find("legacyComplaints", "orderId", str(x, "orderId"));
            if (c == null) {
                return fail("暂无申诉");
            }
            JsonObject p = st.user(str(c, "personId"));
            return ok(o("createTime", str(c, "createTime"), "reasonDesc", str(c, "reasonDesc"), "picture", str(c, "picture"),
                    "reasontag", st.find("legacyReasons", "reasontagId", str(c, "reasontagId")),
                    "personInfo", o("name", str(p, "name"), "headPicture", str(p, "headPicture"))), "成功");
        });
        s.on("/GoldenNurse/rest/setting/sysversion", r -> {
            JsonObject v = st.find("versions", "targerDev", "2");
            return v == null ? fail("暂无版本信息") : ok(o("androidVs", str(v, "version"), "androidUrl", AccountRoutes.packageUrl(st, r, v)), "成功");
        });
    }
}
