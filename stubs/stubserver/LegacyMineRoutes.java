package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import static stubserver.LegacyRoutes.fail;
import static stubserver.LegacyRoutes.location;
import static stubserver.LegacyRoutes.ok;
import static stubserver.LegacyRoutes.person;
import static stubserver.LegacyRoutes.time;
import static stubserver.Store.integer;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;

/**
 * Routes of the older screens reached from each role's Mine tab and the circle tab: profiles,
 * evaluations, account and vouchers, coupons, health orders, the forum's post pages.
 * Same answer form as {@link LegacyRoutes}.
 */
class LegacyMineRoutes {

    static final String[] WORKYEARS = {"", "1-3年", "3-5年", "5年以上"};
    static final String[] JOBTITLES = {"", "护士", "护师", "主管护师", "副主任护师", "主任护师"};
    /** Nurse grades, the medals NearbyFragment draws by score. */
    static final String[] GRADES = {"", "铜牌护士", "银牌护士", "金牌护士"};
    static final String[] SALARIES = {"", "3000元以下", "3000-5000元", "5000-8000元", "8000元以上"};
    static final String[] ENTRYTIMES = {"", "随时到岗", "一周内到岗", "一个月内到岗"};

    /** An enterprise login, profiles, evaluations, accounts, vouchers and health orders to show. */
    static void seed(Store st) {
        if (st.userByPhone("13600136000") == null) {
            st.t("users").add(o("id", "10003", "phone", "13600136000", "password", "kangning2024", "name", "康宁护理服务中心",
                    "headPicture", "", "sex", 0, "birthday", "", "code", "U10003", "foreignId", "ease10003", "personType", "企业",
                    "createTime", 1677628800000L, "balance", 0, "plusState", 0, "vipCard", null));
        }
        if (!st.t("legacyProfiles").isEmpty()) {
            return;
        }
        st.t("legacyProfiles").add(o("personId", "10001", "brief", "家中有老人需要定期陪诊。", "locationId", 11, "currentScore", 120));
        st.t("legacyProfiles").add(o("personId", "10002", "brief", "从事临床护理十二年，擅长 PICC 维护与术后护理。", "locationId", 12,
                "currentScore", 620, "workUnit", "北京协和医院", "departmentId", 201, "workyearsId", 3, "jobtitleId", 3,
                "certificate", "", "otherCertificate", ""));
        st.t("legacyProfiles").add(o("personId", "10003", "brief", "东城区居家护理服务机构。", "locationId", 11, "currentScore", 80,
                "license", ""));
        st.t("legacyEvaluations").add(o("evlId", 8001, "fromId", "10001", "toId", "10002", "orderNumber", "GN201812200008",
                "title", "协和医院心内科复诊陪诊", "starlevel", 5, "bonusPoint", 10,
                "content", "李护士非常耐心，提前帮忙取号，全程陪同检查，讲解也很清楚，下次复诊还想请他陪同。", "createTime", "2018-12-21 10:20"));
        st.t("legacyEvaluations").add(o("evlId", 8002, "fromId", "10002", "toId", "10001", "orderNumber", "GN201812200008",
                "title", "协和医院心内科复诊陪诊", "starlevel", 4, "bonusPoint", 5, "content", "家属配合很好，按时到达。", "createTime", "2018-12-21 18:05"));
        st.t("legacyEvaluations").add(o("evlId", 8003, "fromId", "10003", "toId", "10002", "orderNumber", "GN201812280011",
                "title", "康宁护理服务中心上门换药", "starlevel", 5, "bonusPoint", 10, "content", "操作规范，准时到达，老人很满意。",
                "createTime", "2018-12-28 16:40"));
        st.t("legacyAccounts").add(o("personId", "10002", "balance", 120));
        st.t("legacyAccountHistory").add(o("personId", "10002", "operate", 4, "money", 150, "createTime", "2018-12-21 10:30"));
        st.t("legacyAccountHistory").add(o("personId", "10002", "operate", 1, "money", 30, "createTime", "2018-12-25 09:00"));
        st.t("legacyNurseRewards").add(o("personId", "10002", "money_unit", 50, "money_change", 0, "money_surplus", 0));
        st.t("legacyNurseReferrals").add(o("personId", "10002", "name", "王芳", "money", 20, "isFreeze", 0));
        st.t("legacyVouchers").add(o("voucherId", 301, "code", "GN50", "type", 1, "money", 50, "discount", 0, "condition", 0, "category", 0,
                "validity", "2019-12-31"));
        st.t("legacyVouchers").add(o("voucherId", 302, "code", "GN10020", "type", 3, "money", 20, "discount", 0, "condition", 100,
                "category", 0, "validity", "2019-12-31"));
        st.t("legacyVouchers").add(o("voucherId", 303, "code", "SM88", "type", 6, "money", 0, "discount", 0.88, "condition", 0,
                "category", 1, "validity", "2019-06-30"));
        st.t("legacyVoucherUses").add(o("id", 401, "personId", "10001", "voucherId", 302, "used", 0));
        st.t("legacyHealthOrders").add(o("orderId", 9001, "orderNumber", "HM201901030001", "personId", "10001", "title", "基础健康管理",
                "type", 1, "cost", 298, "status", 0, "createTime", 1546500000L, "name", "张晓梅", "phone", "13800138000",
                "content", "为母亲建立健康档案，每月上门随访一次。"));
        st.t("legacyMessages").add(o("msgId", 7101, "ptsId", 7001, "publisherId", "10001", "content", "谢谢分享，很实用。",
                "createTime", "2019-01-09 08:40"));
    }

    static JsonObject profile(Store st, String personId) {
        JsonObject p = st.find("legacyProfiles", "personId", personId);
        if (p == null) {
            p = o("personId", personId, "brief", "", "locationId", 11, "currentScore", 0);
            st.t("legacyProfiles").add(p);
        }
        return p;
    }

    static String sexWord(JsonObject u) {
        return integer(u, "sex") == 1 ? "男" : "女";
    }

    /** The fields every role's profile answer shares. */
    static JsonObject personOut(Store st, JsonObject u) {
        JsonObject p = profile(st, str(u, "id"));
        return o("name", str(u, "name"), "phone", str(u, "phone"), "sex", sexWord(u), "headPicture", str(u, "headPicture"),
                "brief", str(p, "brief"), "location", location(st, str(p, "locationId")),
                "personInfo", o("currentScore", integer(p, "currentScore")));
    }

    /** A nurse's profile, as the nurse edits it and as users see it on the nearby map. */
    static JsonObject nurseProfile(Store st, JsonObject u) {
        JsonObject p = profile(st, str(u, "id"));
        JsonObject out = personOut(st, u);
        out.addProperty("nurseId", integer(u, "id"));
        out.addProperty("workUnit", str(p, "workUnit"));
        out.addProperty("certificate", str(p, "certificate"));
        out.addProperty("otherCertificate", str(p, "otherCertificate"));
        JsonObject d = st.find("legacyDepartments", "departmentId", str(p, "departmentId"));
        out.add("department", d != null ? d : o("departmentId", 0, "content", ""));
        int wy = Math.max(0, Math.min(WORKYEARS.length - 1, integer(p, "workyearsId")));
        out.add("workyears", o("workyearsId", wy, "content", WORKYEARS[wy]));
        int jt = Math.max(0, Math.min(JOBTITLES.length - 1, integer(p, "jobtitleId")));
        out.add("jobtitle", o("jobtitleId", jt, "content", JOBTITLES[jt]));
        return out;
    }

    /** Writes the fields a profile form sends back; a district must be one the server knows. */
    static String update(Store st, StubServer.Req r, JsonObject u) {
        if (r.s("name").trim().isEmpty()) {
            return "姓名不能为空";
        }
        JsonObject p = profile(st, str(u, "id"));
        if (!r.s("locationId").isEmpty()) {
            if (st.find("legacyLocations", "locationId", r.s("locationId")) == null) {
                return "地址不存在";
            }
            p.addProperty("locationId", r.i("locationId", 0));
        }
        u.addProperty("name", r.s("name").trim());
        if (r.s("sex").equals("男") || r.s("sex").equals("女")) {
            u.addProperty("sex", r.s("sex").equals("男") ? 1 : 2);
        }
        if (!r.s("headPicture").isEmpty()) {
            u.addProperty("headPicture", r.s("headPicture"));
        }
        p.addProperty("brief", r.s("brief"));
        return null;
    }

    static JsonObject legacyAccount(Store st, String personId) {
        JsonObject a = st.find("legacyAccounts", "personId", personId);
        if (a == null) {
            a = o("personId", personId, "balance", 0);
            st.t("legacyAccounts").add(a);
        }
        return a;
    }

    static String money(double m) {
        return m == Math.floor(m) ? String.valueOf((long) m) : String.format(Locale.ROOT, "%.2f", m);
    }

    /** Page p (from 0) of a list, fifteen a page. */
    static JsonArray page(List<JsonObject> all, int p) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, p) * 15; i < Math.min(all.size(), Math.max(0, p) * 15 + 15); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject post(Store st, JsonObject x) {
        JsonObject out = x.deepCopy();
        JsonObject pub = st.user(str(x, "publisherId"));
        out.add("publisher", o("personId", integer(pub, "id"), "name", str(pub, "name"), "headPicture", str(pub, "headPicture"),
                "phone", str(pub, "phone")));
        return out;
    }

    static void register(StubServer s) {
        Store st = s.store;
        seed(st);
        // ---- profiles ----
        s.on("/GoldenNurse/rest/pc/getNurse", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(nurseProfile(st, u), "成功");
        });
        s.on("/GoldenNurse/rest/pc/getUser", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject out = personOut(st, u);
            out.addProperty("userId", integer(u, "id"));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/pc/getEnterprise", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject out = personOut(st, u);
            out.addProperty("enterpriseId", integer(u, "id"));
            out.addProperty("license", str(profile(st, str(u, "id")), "license"));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/pc/updateNurse", r -> {
            JsonObject u = st.user(r.s("nurseId"));
            if (u == null || !str(u, "phone").equals(r.s("phone")) || !LegacyRoutes.passwordMatches(u, r.s("personPwd"))) {
                return fail("请先登录");
            }
            String bad = update(st, r, u);
            if (bad != null) {
                return fail(bad);
            }
            JsonObject p = profile(st, str(u, "id"));
            if (st.find("legacyDepartments", "departmentId", r.s("departmentId")) != null) {
                p.addProperty("departmentId", r.i("departmentId", 0));
            }
            if (r.i("workyearsId", 0) > 0 && r.i("workyearsId", 0) < WORKYEARS.length) {
                p.addProperty("workyearsId", r.i("workyearsId", 0));
            }
            if (r.i("jobtitleId", 0) > 0 && r.i("jobtitleId", 0) < JOBTITLES.length) {
                p.addProperty("jobtitleId", r.i("jobtitleId", 0));
            }
            p.addProperty("workUnit", r.s("workUnit"));
            p.addProperty("certificate", r.s("certificate"));
            p.addProperty("otherCertificate", r.s("otherCertificate"));
            return ok(null, "修改成功");
        });
        s.on("/GoldenNurse/rest/pc/updateUser", r -> {
            JsonObject u = st.user(r.s("userId"));
            if (u == null || !str(u, "phone").equals(r.s("phone")) || !LegacyRoutes.passwordMatches(u, r.s("personPwd"))) {
                return fail("请先登录");
            }
            String bad = update(st, r, u);
            return bad != null ? fail(bad) : ok(null, "修改成功");
        });
        s.on("/GoldenNurse/rest/pc/updateEnterprise", r -> {
            JsonObject u = st.user(r.s("enterpriseId"));
            if (u == null || !str(u, "phone").equals(r.s("phone")) || !LegacyRoutes.passwordMatches(u, r.s("personPwd"))) {
                return fail("请先登录");
            }
            String bad = update(st, r, u);
            if (bad != null) {
                return fail(bad);
            }
            profile(st, str(u, "id")).addProperty("license", r.s("license"));
            return ok(null, "修改成功");
        });
        // the places under a place (0: the provinces), and the departments
        s.on("/GoldenNurse/rest/info/location", r -> {
            String parent = r.s("locationId").isEmpty() ? "0" : r.s("locationId");
            JsonArray out = new JsonArray();
            st.where("legacyLocations", "parentId", parent).forEach(x -> out.add(o("locationId", integer(x, "locationId"), "content", str(x, "content"))));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/info/department", r -> {
            JsonArray out = new JsonArray();
            st.t("legacyDepartments").forEach(out::add);
            return ok(out, "成功");
        });
        // the filter pages' choices: job titles, work years, grades, salaries, entry times
        String[][] dictionaries = {{"jobtitle", "jobtitleId", "content"}, {"workyears", "workyearsId", "content"}, {"grade", "gradeId", "gradeDesc"},
                {"salary", "salaryId", "content"}, {"entrytime", "entrytimeId", "content"}};
        String[][] values = {JOBTITLES, WORKYEARS, GRADES, SALARIES, ENTRYTIMES};
        for (int d = 0; d < dictionaries.length; d++) {
            String[] dict = dictionaries[d];
            String[] names = values[d];
            s.on("/GoldenNurse/rest/info/" + dict[0], r -> {
                JsonArray out = new JsonArray();
                for (int i = 1; i < names.length; i++) {
                    out.add(o(dict[1], i, dict[2], names[i]));
                }
                return ok(out, "成功");
            });
        }
        // names and ids of chat partners, "names::ids" in the order asked
        s.on("/GoldenNurse/rest/pc/PersonName", r -> {
            StringBuilder names = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            for (String phone : r.s("phone").split(",")) {
                JsonObject u = st.userByPhone(phone.trim());
                names.append(names.length() > 0 ? "," : "").append(u == null ? phone.trim() : str(u, "name"));
                ids.append(ids.length() > 0 ? "," : "").append(u == null ? "0" : str(u, "id"));
            }
            return ok(names + "::" + ids, "成功");
        });

        // ---- evaluations: "owner" is who wrote one about me, "writer" whom I wrote one about ----
        s.on("/GoldenNurse/rest/pc/owner", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            List<JsonObject> all = st.where("legacyEvaluations", "toId", str(u, "id"));
            JsonArray out = new JsonArray();
            page(all, r.i("p", 0)).forEach(e -> out.add(evaluation(st, e.getAsJsonObject(), "owner", "fromId")));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/pc/writer", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            List<JsonObject> all = st.where("legacyEvaluations", "fromId", str(u, "id"));
            JsonArray out = new JsonArray();
            page(all, r.i("p", 0)).forEach(e -> out.add(evaluation(st, e.getAsJsonObject(), "writer", "toId")));
            return ok(out, "成功");
        });

        // ---- account ----
        s.on("/GoldenNurse/rest/account/getBalance", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            return ok(o("balance", money(num(legacyAccount(st, str(u, "id")), "balance"))), "成功");
        });
        s.on("/GoldenNurse/rest/account/listHistory", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            List<JsonObject> all = st.where("legacyAccountHistory", "personId", str(u, "id"));
            JsonArray out = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                out.add(all.get(i));
            }
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/account/outMoney", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            double m;
            try {
                m = Double.parseDouble(r.s("money"));
            } catch (NumberFormatException e) {
                return fail("请输入提现金额");
            }
            if (m <= 0) {
                return fail("请输入提现金额");
            }
            if (r.s("obName").trim().isEmpty() || r.s("obNumber").trim().isEmpty() || r.s("openingBank").trim().isEmpty()) {
                return fail("请填写完整的收款账户信息");
            }
            JsonObject a = legacyAccount(st, str(u, "id"));
            if (num(a, "balance") < m) {
                return fail("余额不足");
            }
            a.addProperty("balance", num(a, "balance") - m);
            st.t("legacyAccountHistory").add(o("personId", str(u, "id"), "operate", 1, "money", m, "createTime", time(),
                    "openingBank", r.s("openingBank"), "obNumber", r.s("obNumber"), "obName", r.s("obName")));
            return ok(null, "提现申请已提交");
        });
        // a nurse's registration reward (top) and the rewards for nurses she recommended (bottom)
        s.on("/GoldenNurse/rest/account/getCouponById", r -> {
            if (st.user(r.s("personId")) == null) {
                return fail("请先登录");
            }
            JsonArray top = new JsonArray();
            JsonArray bottom = new JsonArray();
            st.where("legacyNurseRewards", "personId", r.s("personId")).forEach(top::add);
            st.where("legacyNurseReferrals", "personId", r.s("personId")).forEach(bottom::add);
            return ok(o("top", top, "bottom", bottom), "成功");
        });

        // ---- coupons ----
        s.on("/GoldenNurse/rest/voucher/listVoucherUseByPid", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonArray out = new JsonArray();
            st.where("legacyVoucherUses", x -> str(x, "personId").equals(str(u, "id")) && integer(x, "used") == 0).forEach(x ->
                    out.add(o("id", integer(x, "id"), "voucher", st.find("legacyVouchers", "voucherId", str(x, "voucherId")))));
            return out.size() == 0 ? fail("没有可用的优惠券") : ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/voucher/getVoucherByCode", r -> {
            if (person(st, r) == null) {
                return fail("请先登录");
            }
            JsonObject v = st.find("legacyVouchers", "code", r.s("voucherCode").trim());
            return v == null ? fail("没有该优惠券") : ok(v, "成功");
        });
        s.on("/GoldenNurse/rest/voucher/getVoucherToPerson", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject v = st.find("legacyVouchers", "code", r.s("voucherCode").trim());
            if (v == null) {
                return fail("没有该优惠券");
            }
            if (!st.where("legacyVoucherUses", x -> str(x, "personId").equals(str(u, "id"))
                    && str(x, "voucherId").equals(str(v, "voucherId"))).isEmpty()) {
                return fail("您已领取过该优惠券");
            }
            st.t("legacyVoucherUses").add(o("id", Integer.parseInt(st.nextId()), "personId", str(u, "id"),
                    "voucherId", integer(v, "voucherId"), "used", 0));
            return ok(null, "领取成功");
        });

        // ---- health management orders (createTime in seconds) ----
        s.on("/GoldenNurse/rest/health/findHealthOrder", r -> {
            if (st.user(r.s("personId")) == null) {
                return fail("请先登录");
            }
            List<JsonObject> all = st.where("legacyHealthOrders", "personId", r.s("personId"));
            JsonArray out = new JsonArray();
            page(all, r.i("p", 0)).forEach(e -> {
                JsonObject x = e.getAsJsonObject().deepCopy();
                x.add("createTime", o("time", x.get("createTime").getAsLong()));
                out.add(x);
            });
            return ok(out, "成功");
        });

        // ---- forum: a post, its replies, likes, and one person's posts and replies ----
        s.on("/GoldenNurse/rest/forum/getPts", r -> {
            JsonObject x = st.find("legacyPosts", "ptsId", r.s("ptsId"));
            return x == null ? fail("帖子不存在") : ok(post(st, x), "成功");
        });
        s.on("/GoldenNurse/rest/forum/getMsgByPst", r -> {
            JsonArray out = new JsonArray();
            page(st.where("legacyMessages", "ptsId", r.s("ptsId")), r.i("p", 0)).forEach(e -> out.add(post(st, e.getAsJsonObject())));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/forum/insertMsg", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject x = st.find("legacyPosts", "ptsId", r.s("PostId"));
            if (x == null) {
                return fail("帖子不存在");
            }
            if (r.s("content").trim().isEmpty()) {
                return fail("回复内容不能为空");
            }
            st.t("legacyMessages").add(o("msgId", Integer.parseInt(st.nextId()), "ptsId", integer(x, "ptsId"), "publisherId", str(u, "id"),
                    "content", r.s("content"), "createTime", time()));
            x.addProperty("msgNo", integer(x, "msgNo") + 1);
            return ok(null, "回复成功");
        });
        s.on("/GoldenNurse/rest/forum/ifUp", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            boolean up = !st.where("legacyLikes", x -> str(x, "personId").equals(str(u, "id")) && str(x, "ptsId").equals(r.s("ptsId"))).isEmpty();
            return up ? ok(null, "已赞") : fail("未赞");
        });
        s.on("/GoldenNurse/rest/forum/ptsUpNo", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            JsonObject x = st.find("legacyPosts", "ptsId", r.s("ptsId"));
            if (x == null) {
                return fail("帖子不存在");
            }
            if (!st.where("legacyLikes", l -> str(l, "personId").equals(str(u, "id")) && str(l, "ptsId").equals(r.s("ptsId"))).isEmpty()) {
                return fail("您已经赞过了");
            }
            st.t("legacyLikes").add(o("personId", str(u, "id"), "ptsId", r.s("ptsId")));
            x.addProperty("upNo", integer(x, "upNo") + 1);
            return ok(null, "点赞成功");
        });
        s.on("/GoldenNurse/rest/forum/getPtsByPerson", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            List<JsonObject> mine = st.where("legacyPosts", "publisherId", str(u, "id"));
            java.util.Collections.reverse(mine);
            JsonArray out = new JsonArray();
            page(mine, r.i("p", 0)).forEach(e -> out.add(post(st, e.getAsJsonObject())));
            return ok(out, "成功");
        });
        s.on("/GoldenNurse/rest/forum/getMsgByPerson", r -> {
            JsonObject u = person(st, r);
            if (u == null) {
                return fail("请先登录");
            }
            List<JsonObject> mine = st.where("legacyMessages", "publisherId", str(u, "id"));
            java.util.Collections.reverse(mine);
            JsonArray out = new JsonArray();
            page(mine, r.i("p", 0)).forEach(e -> out.add(post(st, e.getAsJsonObject())));
            return ok(out, "成功");
        });
    }

    /** An evaluation with its order and, under the given key, the other person. */
    static JsonObject evaluation(Store st, JsonObject e, String key, String otherField) {
        JsonObject other = st.user(str(e, otherField));
        JsonObject out = o("evlId", integer(e, "evlId"), "starlevel", integer(e, "starlevel"), "content", str(e, "content"),
                "createTime", str(e, "createTime"), "bonusPoint", integer(e, "bonusPoint"),
                "order", o("orderNumber", str(e, "orderNumber"), "title", str(e, "title")));
        out.add(key, o("name", str(other, "name"), "headPicture", str(other, "headPicture")));
        return out;
    }
}
