/*
 * Registers order endpoints on a StubServer against an in-memory Store. Most handlers look up rows
 * in named tables (orders, guidanceOrders, packageOrders, classroomOrders, equityOrders, coupons,
 * tasks, certificates), change those JsonObjects in place and answer through the ok/fail helpers.
 * Per-user reads go through orders() and guidanceOrders(), which first move unpaid rows past the
 * payment window to the expired state, so reading also changes stored rows. price() feeds both the
 * confirm screen and createOrder. pay() is shared by every order kind: each caller passes its
 * table and the amount left over for an outside channel.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

import static stubserver.AccountRoutes.onUser;
import static stubserver.Routes.fail;
import static stubserver.Routes.goods;
import static stubserver.Routes.me;
import static stubserver.Routes.now;
import static stubserver.Routes.ok;
import static stubserver.Routes.ok200;
import static stubserver.Routes.pageList;
import static stubserver.Routes.records;
import static stubserver.Routes.time;
import static stubserver.Routes.work;
import static stubserver.Store.arr;
import static stubserver.Store.integer;
import static stubserver.Store.list;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.pick;
import static stubserver.Store.pickAll;
import static stubserver.Store.str;

/**
 * Routes of ordering and paying: service orders (prices, time slots, create, list, detail, cancel,
 * pay, proofs, evaluations), remote guidance orders, service cards (packages), classroom and equity
 * orders. Third-party payment (WeChat, Alipay) never completes here, so such orders stay unpaid;
 * balance payment succeeds only when the stored balance covers it.
 */
class OrderRoutes {
    static final double NIGHT_FEE = 30;
    static final long DAY = 86400000L;
    static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /** Service order states (schedule): 0 to pay, 1 waiting for a nurse, 6 cancelled, 8 expired unpaid. */
    static final long PAY_WINDOW = 20 * 60 * 1000L;

    // ---- coupons ----

    static boolean couponFits(JsonObject batch, JsonObject g) {
        if (batch == null || g == null) {
            return false;
        }
        List<String> wgp = new ArrayList<>();
        batch.getAsJsonArray("wgpIds").forEach(x -> wgp.add(x.getAsString()));
        return (str(batch, "workId").isEmpty() || str(batch, "workId").equals(str(g, "workId")))
                && (wgp.isEmpty() || wgp.contains(str(g, "wgpId")));
    }

    static boolean couponUsable(Store st, JsonObject c, JsonObject g, double amount) {
        JsonObject b = st.find("couponBatches", "couponsBatchId", str(c, "couponsBatchId"));
        return integer(c, "status") == 1 && num(c, "validityEndTime") > now() && couponFits(b, g) && amount >= num(b, "fullAmountReduction");
    }

    static double couponAmount(Store st, JsonObject c, double amount) {
        JsonObject b = st.find("couponBatches", "couponsBatchId", str(c, "couponsBatchId"));
        return Math.min(num(b, "faceValue"), amount);
    }

    /** The service and package of a package id: {goods, package}, or null. */
    static JsonObject[] goodsOfPackage(Store st, String packagesId) {
        for (JsonObject g : st.t("goods")) {
            for (JsonObject p : list(g, "packages")) {
                if (str(p, "packagesId").equals(packagesId)) {
                    return new JsonObject[]{g, p};
                }
            }
        }
        return null;
    }

    // ---- times ----

    static long parseTime(String s) {
        if (s.matches("\\d{10,13}")) {
            return s.length() == 10 ? Long.parseLong(s) * 1000 : Long.parseLong(s);
        }
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                f.setLenient(false);
                return f.parse(s).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String week(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis(t);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    static boolean night(long t) {
        int h = Integer.parseInt(time(t, "H"));
        return h >= 20 || h < 8;
    }

    /** Half-hour slots of a day between the hours; a slot is free ("3") when it lies ahead and is not taken. */
    static List<JsonObject> slots(long day, int fromHour, int toHour, java.util.function.LongPredicate taken) {
        List<JsonObject> l = new ArrayList<>();
        for (long t = day + fromHour * 3600000L; t < day + toHour * 3600000L; t += 1800000L) {
            boolean free = t > now() + 3600000L && !taken.test(t);
            l.add(o("part", time(t, "HH:mm"), "status", free ? "3" : "1", "timestamp", t, "day", time(t, "yyyy-MM-dd"),
                    "isNightService", night(t) ? 1 : 0, "price", night(t) ? NIGHT_FEE : 0.0));
        }
        return l;
    }

    /** Whether a nurse-side service slot at this institution is already booked twice. */
    static boolean workSlotTaken(Store st, String workId, long t) {
        return st.where("orders", x -> str(x, "workId").equals(workId) && (long) num(x, "appointmentTime") == t
                && integer(x, "schedule") >= 0 && integer(x, "schedule") <= 5).size() >= 2;
    }

    // ---- service orders ----

    /** Updates states that change with time: unpaid orders expire after the payment window. */
    static List<JsonObject> orders(Store st, JsonObject u) {
        List<JsonObject> l = st.where("orders", "userId", str(u, "id"));
        for (JsonObject x : l) {
            if (integer(x, "schedule") == 0 && num(x, "createTime") + PAY_WINDOW < now()) {
                x.addProperty("schedule", 8);
            }
        }
        l.sort(Comparator.comparingLong((JsonObject x) -> (long) num(x, "createTime")).reversed());
        return l;
    }

    static JsonObject order(Store st, JsonObject u, String orderId) {
        return orders(st, u).stream().filter(x -> str(x, "orderId").equals(orderId)).findFirst().orElse(null);
    }

    /**
     * The price of a service order from the request: package x count, supplies, night fee and the
     * chosen coupon. Returns null with the error in err[0].
     */
    static JsonObject price(Store st, JsonObject u, StubServer.Req r, String goodsKey, String[] err) {
        JsonObject g = goods(st, r.s(goodsKey));
        if (g == null) {
            err[0] = "服务不存在或已下架";
            return null;
        }
        List<JsonObject> packs = list(g, "packages");
        JsonObject p = packs.stream().filter(x -> str(x, "packagesId").equals(r.s("packagesId"))).findFirst()
                .orElse(r.s("packagesId").isEmpty() ? packs.get(0) : null);
        if (p == null) {
            err[0] = "请选择服务套餐";
            return null;
        }
        int n = Math.max(1, r.i("packagesNum", 1));
        JsonObject stuff = list(g, "stuffs").stream().filter(x -> str(x, "id").equals(r.s("stuffId"))).findFirst().orElse(null);
        int stuffNum = stuff == null ? 0 : Math.max(1, r.i("stuffNum", 1));
        long at = parseTime(r.s("appointmentTime"));
        int serviceNum = n * Math.max(1, integer(p, "number"));
        double packages = num(p, "price") * n;
        double stuffTotal = stuff == null ? 0 : num(stuff, "price") * stuffNum;
        double nightFee = at > 0 && night(at) ? NIGHT_FEE * serviceNum : 0;
        double total = packages + stuffTotal + nightFee;
        double discount = 0;
        String voucher = r.s("voucherUseId");
        if (!voucher.isEmpty() && !"-1".equals(voucher) && u != null && !"0".equals(r.s("useCoupons"))) {
            JsonObject c = st.where("coupons", x -> str(x, "couponsId").equals(voucher) && str(x, "userId").equals(str(u, "id"))).stream().findFirst().orElse(null);
            if (c == null || !couponUsable(st, c, g, packages)) {
                err[0] = "优惠券不可用";
                return null;
            }
            discount = couponAmount(st, c, total);
        }
        return o("goods", g, "package", p, "stuff", stuff, "packagesNum", n, "stuffNum", stuffNum, "serviceNum", serviceNum, "appointmentTime", at,
                "packagesPrice", num(p, "price"), "packagesTotalPrice", packages, "stuffTotalPrice", stuffTotal, "nightServicePrice", nightFee,
                "totalPrice", total, "favorablePrice", discount, "voucherUseId", discount > 0 ? voucher : "", "payPrice", Math.max(0, total - discount));
    }

    /** needGuest: the newer order flow (createGoodsOrderNew) names the person afterwards, on the supplementary screen. */
    static JsonObject createOrder(Store st, JsonObject u, StubServer.Req r, boolean needGuest) {
        String[] err = new String[1];
        JsonObject pr = price(st, u, r, "workGoodsId", err);
        if (pr == null) {
            return fail("0", err[0]);
        }
        JsonObject g = pr.getAsJsonObject("goods");
        long at = (long) num(pr, "appointmentTime");
        if (at <= now()) {
            return fail("0", "请选择预约时间");
        }
        if (workSlotTaken(st, str(g, "workId"), at)) {
            return fail("0", "该时段已约满，请重新选择");
        }
        JsonObject addr = AccountRoutes.addresses(st, u).stream().filter(a -> str(a, "id").equals(r.s("userAddressId"))).findFirst().orElse(null);
        if (addr == null) {
            return fail("0", "请选择服务地址");
        }
        JsonObject w = work(st, str(g, "workId"));
        if (!Routes.sameCity(str(addr, "city"), str(w, "cityName")) && !(integer(w, "offsite") == 1 && str(addr, "province").equals(str(w, "province")))) {
            return fail("0", "服务地址不在该机构的服务范围内");
        }
        String gid = r.s("userGuestRelationId").isEmpty() ? r.s("guestId") : r.s("userGuestRelationId");
        JsonObject guest = AccountRoutes.guests(st, u).stream().filter(x -> str(x, "id").equals(gid) || str(x, "guestId").equals(gid)).findFirst().orElse(null);
        if (guest == null && (needGuest || !gid.isEmpty())) {
            return fail("0", "请选择服务对象");
        }
        String id = st.nextId();
        String orderNo = "FN" + time(now(), "yyyyMMddHHmmss") + id;
        JsonObject pkg = pr.getAsJsonObject("package");
        JsonObject stuff = pr.get("stuff").isJsonObject() ? pr.getAsJsonObject("stuff") : null;
        JsonObject x = o("orderId", id, "orderNo", orderNo, "userId", str(u, "id"), "workId", str(g, "workId"), "workName", str(work(st, str(g, "workId")), "workName"),
                "workCategoryId", str(g, "workCategoryId"), "wgpId", str(g, "wgpId"), "goodsId", str(g, "wgpId"), "goodsName", str(g, "goodsName"),
                "goodsImage", str(g, "imgUrl"), "packagesId", str(pkg, "packagesId"), "packageTitle", str(pkg, "title"), "packagesNum", integer(pr, "packagesNum"),
                "packagesPrice", num(pr, "packagesPrice"), "serviceNum", integer(pr, "serviceNum"), "stuffId", str(stuff, "id"), "stuffName", str(stuff, "name"),
                "stuffDetails", str(stuff, "details"), "stuffPrice", num(stuff, "price"), "stuffNum", integer(pr, "stuffNum"), "stuffTotalPrice", num(pr, "stuffTotalPrice"),
                "nightServicePrice", num(pr, "nightServicePrice"), "nightServiceCount", num(pr, "nightServicePrice") > 0 ? integer(pr, "serviceNum") : 0, "mileageDistance", 0.0, "mileagePrice", 0.0,
                "totalPrice", num(pr, "totalPrice"), "discountPrice", num(pr, "favorablePrice"), "voucherUseId", str(pr, "voucherUseId"), "payPrice", num(pr, "payPrice"),
                "appointmentTime", at, "userAddressId", str(addr, "id"), "cityName", str(addr, "city"),
                "address", str(addr, "province") + str(addr, "city") + str(addr, "area") + str(addr, "detailaddress") + "~⊙~" + str(addr, "houseNumber"),
                "guestId", str(guest, "id"), "patientName", str(guest, "name"), "patientPhone", str(addr, "phone"), "remarks", r.s("remarks"),
                "images", r.s("images"), "stuffImages", r.s("stuffImages"), "appointUserId", r.s("appointUserId"), "workExpertStudioId", r.s("workExpertStudioId"),
                "orderServiceId", st.nextId(), "schedule", 0, "payState", 0, "createTime", now(), "newOrderFlow", integer(work(st, str(g, "workId")), "newOrderFlow"),
                "device", r.s("device"), "hospitalId", r.s("hospitalId"));
        if (!str(pr, "voucherUseId").isEmpty()) {
            st.find("coupons", "couponsId", str(pr, "voucherUseId")).addProperty("status", 2);
        }
        st.t("orders").add(x);
        // Proofs that are still missing become pending tasks of the order.
        if (integer(g, "doctorProve") == 1 && r.s("images").isEmpty()) {
            x.addProperty("medicalTasksId", task(st, u, x, 1, "请补充医生处方"));
        }
        if (stuff != null && integer(stuff, "stuffProve") == 1 && r.s("stuffImages").isEmpty()) {
            x.addProperty("stuffTasksId", task(st, u, x, 2, "请补充耗材凭证"));
        }
        AccountRoutes.push(st, str(u, "id"), 4, 1, "订单已提交", "您的订单" + orderNo + "已提交，请在 20 分钟内完成支付。", x);
        return ok(o("code", "1", "orderId", id, "pid", str(pkg, "packagesId"), "orderNo", orderNo, "goodsId", str(g, "wgpId"), "goodsName", str(g, "goodsName"),
                "payPrice", num(x, "payPrice"), "createTime", (long) num(x, "createTime")), "下单成功");
    }

    static String task(Store st, JsonObject u, JsonObject order, int type, String content) {
        String id = st.nextId();
        st.t("tasks").add(o("id", id, "createId", str(u, "id"), "createTime", time(now(), "yyyy-MM-dd HH:mm:ss"), "updateTime", time(now(), "yyyy-MM-dd HH:mm:ss"),
                "taskContent", content, "taskType", type, "taskState", 0, "workId", str(order, "workId"), "sourceId", str(order, "orderId"), "remark", "", "status", 1));
        return id;
    }

    static void finishTasks(Store st, String orderId, int type) {
        st.where("tasks", t -> str(t, "sourceId").equals(orderId) && integer(t, "taskType") == type).forEach(t -> {
            t.addProperty("taskState", 1);
            t.addProperty("updateTime", time(now(), "yyyy-MM-dd HH:mm:ss"));
        });
    }

    static JsonObject orderDetail(Store st, JsonObject x) {
        JsonObject order = pick(x, "cityName", "createTime", "discountPrice", "goodsId", "id:orderId", "mileageDistance", "mileagePrice",
                "newOrderFlow", "nightServiceCount", "nightServicePrice", "orderNo", "packageNum:packagesNum", "packageTitle", "payPrice", "remarks",
                "title:goodsName", "totalPrice", "wgpId", "workCategoryId", "workExpertStudioId", "workId");
        order.addProperty("orderNum", integer(x, "serviceNum"));
        // the visits count as done once the order is (4 to evaluate, 5 finished)
        order.addProperty("finishOrderNum", integer(x, "schedule") == 4 || integer(x, "schedule") == 5 ? integer(x, "serviceNum") : 0);
        // the nurse can be called once she has taken the order, as userBindVn allows
        order.addProperty("isContactRecipientStatus", integer(x, "schedule") == 2 || integer(x, "schedule") == 3 ? 1 : 0);
        order.addProperty("festivalMarkupFee", 0.0);
        order.addProperty("recommendId", "");
        JsonObject res = o("order", order, "workExpertStudioId", str(x, "workExpertStudioId"),
                "orderService", o("appointmentTime", (long) num(x, "appointmentTime"), "id", str(x, "orderServiceId"), "isAppointmentTime", 1,
                        "patientName", str(x, "patientName"), "patientPhone", str(x, "patientPhone"), "serverAddress", str(x, "address")),
                "serviceImag", o("id", str(x, "wgpId"), "url", str(x, "goodsImage")),
                "startAndButton", o("status", String.valueOf(integer(x, "schedule")), "buttonStatus", buttons(x)),
                // an order without consumables carries the "0" entry the booking screens offer as 不需要耗材
                "stuff", str(x, "stuffId").isEmpty() ? o("id", "0", "details", "", "name", "不需要耗材", "stuffNum", 0, "price", 0.0, "totalPrice", 0.0)
                        : o("id", str(x, "stuffId"), "details", str(x, "stuffDetails"), "name", str(x, "stuffName"),
                        "stuffNum", integer(x, "stuffNum"), "price", num(x, "stuffPrice"), "totalPrice", num(x, "stuffTotalPrice")),
                "voucher", str(x, "voucherUseId").isEmpty() ? null : o("amount", num(x, "discountPrice"), "id", str(x, "voucherUseId"), "type", 1),
                "medicalCertificate", arr(certificates(st, str(x, "orderId"), "1")), "stuffCertificate", arr(certificates(st, str(x, "orderId"), "2")),
                "orderQuestionIds", new JsonArray());
        for (String[] t : new String[][]{{"medicalTasks", "1"}, {"stuffTasks", "2"}}) {
            JsonObject task = st.where("tasks", k -> str(k, "sourceId").equals(str(x, "orderId")) && str(k, "taskType").equals(t[1])).stream().findFirst().orElse(null);
            res.add(t[0], task == null ? null : pick(task, "createId", "createTime", "id", "remark", "sourceId", "status", "taskContent", "taskState", "taskType", "updateTime"));
        }
        return res;
    }

    /** Buttons of an order detail, comma separated: 0 pay, 1 cancel, 2 order again, 4 evaluate. */
    static String buttons(JsonObject x) {
        switch (integer(x, "schedule")) {
            case 0: return "0,1";
            case 1: case 2: return "1,2";
            case 4: return "4,2";
            default: return "2";
        }
    }

    static List<JsonObject> certificates(Store st, String orderId, String type) {
        return pickAll(st.where("certificates", c -> str(c, "orderId").equals(orderId) && str(c, "type").equals(type)), "id", "sourceId:orderId", "url");
    }

    /** What one account-based payment would take: balance share (type "1" uses the balance) and the rest. */
    static JsonObject account(JsonObject u, double price, String type) {
        double balance = num(u, "balance");
        double balancePay = "1".equals(type) ? Math.min(balance, price) : 0;
        return o("balance", balance, "balancePay", balancePay, "otherPay", round(price - balancePay), "payPrice", price);
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /**
     * Pays an order: by balance alone (the stored balance must cover the price) it is paid at once;
     * through WeChat ("2"/"3") or Alipay ("1") the channel's request is answered and the order stays
     * unpaid, as no channel ever confirms here.
     */
    static JsonObject pay(Store st, JsonObject u, String table, JsonObject order, double price, String channel, double otherPay) {
        if (integer(order, "payState") == 1) {
            return fail("0", "订单已支付");
        }
        if ("5".equals(channel) || otherPay <= 0) {
            if (num(u, "balance") + 1e-9 < price) {
                return fail("0", "余额不足");
            }
            u.addProperty("balance", round(num(u, "balance") - price));
            st.t("transactions").add(o("userId", str(u, "id"), "amount", price, "createTime", now(), "goodsName", str(order, "goodsName").isEmpty()
                    ? str(order, "guidanceName") : str(order, "goodsName"), "operate", 2, "payType", 5));
            Routes.markPaid(st, table, order);
            if ("orders".equals(table)) {
                AccountRoutes.push(st, str(u, "id"), 4, 1, "支付成功", "订单" + str(order, "orderNo") + "已支付，等待护士接单。", order);
            }
            return ok(o("total", String.valueOf(price)), "支付成功");
        }
        if (!"1".equals(channel) && !"2".equals(channel) && !"3".equals(channel)) {
            return fail("0", "请选择支付方式");
        }
        order.addProperty("payChannel", channel);
        return ok(channelRequest(st, channel, str(order, "orderId"), otherPay));
    }

    /** The request the app hands to the WeChat ("2"/"3") or Alipay ("1") SDK. Nothing confirms it. */
    static JsonObject channelRequest(Store st, String channel, String orderId, double amount) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(now() / 1000);
        if ("1".equals(channel)) {
            // Alipay's app order string must carry the merchant's real app_id and an RSA signature
            // over these parameters. This stub puts in a fixed app_id, uses a random nonce as
            // aliSign and signs nothing, so Alipay would not accept the request.
            String content = "app_id=stub&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + amount + "\"}&timestamp=" + ts;
            return o("aliContent", content, "aliSign", nonce, "aliSignForm", "", "total", String.valueOf(amount));
        }
        // WeChat Pay's app request needs an appid, a prepayid issued by WeChat's unified-order
        // API, and a sign computed over the other fields with the merchant key. This stub leaves
        // appId empty, makes prepayid up locally from the timestamp and order id, and uses the
        // upper-cased nonce as the sign.
        return o("appId", "", "prepayid", "wx" + ts + orderId, "packageStr", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts,
                "sign", nonce.toUpperCase(), "signType", "MD5", "total", String.valueOf(amount), "wxUrlCode", "");
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- prices, time slots, agreements ----
        s.on("/v438/user/jphsApp/goods/ts/getconfirmOrder.json", r -> {
            JsonObject u = me(st, r);
            String[] err = new String[1];
            JsonObject pr = price(st, u, r, "WorkGoodsId", err);
            if (pr == null) {
                return fail("0", err[0]);
            }
            JsonObject g = pr.getAsJsonObject("goods");
            JsonObject p = pr.getAsJsonObject("package");
            JsonObject res = pick(pr, "totalPrice", "nightServicePrice", "stuffTotalPrice", "packagesPrice", "packagesTotalPrice", "packagesNum", "serviceNum",
                    "voucherUseId", "payPrice", "favorablePrice", "stuffNum");
            res.addProperty("voucherUsePrice", num(pr, "favorablePrice"));
            res.addProperty("festivalMarkupFee", 0.0);
            res.addProperty("festivalMarkupFeeNum", 0);
            res.addProperty("mileagePrice", 0.0);
            res.addProperty("mileageDistance", 0.0);
            res.addProperty("workGoodsId", str(g, "wgpId"));
            res.addProperty("workCategoryId", str(g, "workCategoryId"));
            res.addProperty("packagesId", str(p, "packagesId"));
            res.addProperty("packagesName", str(p, "title"));
            res.addProperty("packagesimages", str(g, "imgUrl"));
            res.addProperty("doctorProve", integer(g, "doctorProve"));
            JsonObject stuff = pr.get("stuff").isJsonObject() ? pr.getAsJsonObject("stuff") : null;
            res.addProperty("stuffProve", integer(stuff, "stuffProve"));
            res.addProperty("stuffId", str(stuff, "id"));
            res.addProperty("stuffName", str(stuff, "name"));
            res.addProperty("stuffPrice", num(stuff, "price"));
            res.addProperty("share", 0);
            res.addProperty("recordType", str(g, "recordType"));
            if (u != null) {
                res.addProperty("userId", str(u, "id"));
                res.addProperty("userName", str(u, "name"));
                res.addProperty("phone", str(u, "phone"));
                JsonObject addr = AccountRoutes.addresses(st, u).stream().filter(a -> str(a, "id").equals(r.s("userAddressId"))).findFirst().orElse(null);
                if (addr != null) {
                    res.addProperty("userAddressId", str(addr, "id"));
                    res.add("userAddress", pick(addr, "province", "city", "area", "detailaddress", "name", "id", "phone"));
                }
                JsonObject guest = AccountRoutes.guests(st, u).stream().filter(x -> str(x, "id").equals(r.s("guestId"))).findFirst().orElse(null);
                if (guest != null) {
                    res.addProperty("idCard", 1);
                    res.add("userAddressDto", pick(guest, "id", "userGuestRelationId:id", "name", "idCard", "phone", "defaultState", "realNameState", "certificatesState"));
                }
            }
            JsonObject nurse = st.find("nurses", "nurseId", r.s("appointUserId"));
            if (nurse != null) {
                res.addProperty("nurseId", str(nurse, "nurseId"));
                res.add("nurseInfo", pick(nurse, "nurseImage", "nurseName", "workDepartmentName", "workBranchName"));
            }
            return ok(res);
        });
        s.on("/v438/user/userApp/serviceTime/previewUserTimetable.json", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (int d = 0; d < 7; d++) {
                for (JsonObject slot : slots(dayStart(now()) + d * DAY, 8, 22, t -> workSlotTaken(st, r.s("workId"), t))) {
                    if ("3".equals(str(slot, "status"))) {
                        l.add(pick(slot, "day", "part", "timestamp", "isNightService", "price"));
                    }
                }
            }
            return ok(o("now", now(), "resultList", arr(l)));
        });
        s.on("/v438/user/schedul/getUserTimetable.json", r -> timetable(st, r, 8, 22));
        s.on("/v438/user/act/client/package/order/getUserTimetable.json", r -> timetable(st, r, 8, 20));
        s.on("/v438/user/client/user/getFestivalTime.json", r -> ok200(o("isShow", false, "msg", "", "startTime", 0, "endTime", 0)));
        s.on("/v438/user/jpwork/form/getWorkRealNameDto.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            return w == null ? fail("0", "机构不存在") : ok(o("id", str(w, "workId"), "realNameState", 1, "certificatesState", integer(w, "newOrderFlow")));
        });
        s.on("/v438/user/description/getDescriptionByOrderId.json", r -> description(st, r));
        s.on("/v438/user/description/getPackageDescriptionByOrderId.json", r -> description(st, r));
        s.on("/v438/user/tools/info/identifier/getIdentifier.json", r -> r.s("sourceId").isEmpty() ? fail("0", "缺少来源")
                : ok(o("infoIdentifierId", r.s("type") + r.s("sourceId"), "identifier", Long.toString(Math.abs((r.s("type") + r.s("sourceId")).hashCode()), 36).toUpperCase())));

        // ---- service orders ----
        onUser(s, "/v438/user/order/goods/ts/createGoodsOrder.json", (r, u) -> createOrder(st, u, r, true));
        onUser(s, "/v438/user/order/goods/ts/createGoodsOrderNew.json", (r, u) -> createOrder(st, u, r, false));
        onUser(s, "/v438/user/order/goods/ts/getUserWorkOrder.json", (r, u) -> {
            String state = r.s("state");
            List<JsonObject> l = orders(st, u).stream().filter(x -> {
                int sc = integer(x, "schedule");
                switch (state) {
                    case "1": return sc == 0;
                    case "5": return sc == 1;
                    case "2": return sc == 2 || sc == 3;
                    case "3": return sc == 4 || sc == 5;
                    default: return true;
                }
            }).collect(Collectors.toList());
            JsonObject page = pageList(pickAll(l, "orderId", "orderNo", "workId", "workName", "workCategoryId", "wgpId", "workExpertStudioId", "goodsName",
                    "goodsImage", "userName:patientName", "address", "cityName", "createTime", "price:totalPrice", "payPrice", "schedule", "medicalTasksId",
                    "stuffTasksId"), r.i("p", 1), r.i("n", 10));
            return ok(page);
        });
        onUser(s, "/v438/user/order/goods/ts/getWorkOrderDetail.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            return x == null ? fail("0", "订单不存在") : ok(orderDetail(st, x));
        });
        onUser(s, "/v438/user/order/goods/ts/checkWorkOrder.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            return integer(x, "schedule") == 2 || integer(x, "schedule") == 3 ? ok(null, "服务中") : fail("2", "订单当前不在服务中");
        });
        s.on("/v438/user/order/getCancelOrderReasonList.json", r -> ok200(arr(pickAll(st.where("cancelReasons", c -> r.s("serviceType").isEmpty()
                || str(c, "serviceType").equals(r.s("serviceType"))), "id", "cancelReason"))));
        onUser(s, "/v438/user/order/goods/ts/cancelOrder.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            int sc = integer(x, "schedule");
            if (sc > 2 && sc != 9) {
                return fail("0", "当前订单状态不可取消");
            }
            if (r.s("cancelOrderReasonId").isEmpty() && r.s("cancelCause").isEmpty()) {
                return fail("0", "请选择取消原因");
            }
            x.addProperty("schedule", 6);
            x.addProperty("cancelCause", r.s("cancelCause"));
            x.addProperty("cancelOrderReasonId", r.s("cancelOrderReasonId"));
            if (integer(x, "payState") == 1) {
                u.addProperty("balance", round(num(u, "balance") + num(x, "payPrice")));
                st.t("transactions").add(o("userId", str(u, "id"), "amount", num(x, "payPrice"), "createTime", now(), "goodsName", str(x, "goodsName") + " 取消退款",
                        "operate", 1, "payType", 5));
                x.addProperty("payState", 2);
            }
            if (!str(x, "voucherUseId").isEmpty()) {
                JsonObject c = st.find("coupons", "couponsId", str(x, "voucherUseId"));
                if (c != null) {
                    c.addProperty("status", 1);
                }
            }
            AccountRoutes.push(st, str(u, "id"), 4, 1, "订单已取消", "订单" + str(x, "orderNo") + "已取消。", x);
            return ok(null, "订单已取消");
        });
        onUser(s, "/v438/user/order/goods/ts/userBindVn.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "schedule") < 2 || integer(x, "schedule") > 3) {
                return fail("0", "护士接单后才能联系护士");
            }
            return ok(o("nurseVirtualNumber", "170" + String.format("%08d", Math.abs(str(x, "orderId").hashCode()) % 100000000)));
        });
        onUser(s, "/v438/user/order/service/updateAppointmentTime.json", (r, u) -> {
            JsonObject x = orders(st, u).stream().filter(o -> str(o, "orderServiceId").equals(r.s("orderServiceId"))).findFirst().orElse(null);
            long at = parseTime(r.s("appointmentTime"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (at <= now() || workSlotTaken(st, str(x, "workId"), at)) {
                return fail("0", "该时段不可预约，请重新选择");
            }
            x.addProperty("appointmentTime", at);
            return ok(null, "修改成功");
        });
        onUser(s, "/v438/user/order/service/uploadImages.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            return addCertificates(st, x, r.s("images"), "2".equals(r.s("type")) ? "2" : "1");
        });
        onUser(s, "/v438/user/userApp/serviceOrder/insertCertificate.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            return addCertificates(st, x, r.s("urls"), r.s("type"));
        });
        onUser(s, "/v438/user/userApp/serviceOrder/getCertificate.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            return x == null ? fail("0", "订单不存在") : ok(arr(certificates(st, str(x, "orderId"), r.s("type"))));
        });
        onUser(s, "/v438/user/order/supplementary/information.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject guest = st.find("guests", "id", str(x, "guestId"));
            return ok(o("orderId", str(x, "orderId"), "orderNo", str(x, "orderNo"), "title", str(x, "goodsName"), "remark", str(x, "remarks"),
                    "serviceImageUrl", str(x, "goodsImage"), "packageNum", integer(x, "packagesNum"),
                    "stuffTasks", str(x, "stuffTasksId").isEmpty() ? 0 : 1, "medicalTasks", str(x, "medicalTasksId").isEmpty() ? 0 : 1,
                    "guest", o("patientId", str(guest, "id"), "patientName", str(x, "patientName"), "patientPhone", str(x, "patientPhone"),
                            "patientIdCard", str(guest, "idCard"), "appointmentTime", (long) num(x, "appointmentTime"), "serverAddress", str(x, "address")),
                    "medicalCertificate", arr(certificates(st, str(x, "orderId"), "1")), "stuffCertificate", arr(certificates(st, str(x, "orderId"), "2"))));
        });
        onUser(s, "/v438/user/order/supplementary/information/commit.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject guest = AccountRoutes.guests(st, u).stream().filter(g -> str(g, "id").equals(r.s("patientId"))).findFirst().orElse(null);
            if (guest == null) {
                return fail("0", "请选择服务对象");
            }
            x.addProperty("guestId", str(guest, "id"));
            x.addProperty("patientName", str(guest, "name"));
            x.addProperty("remarks", r.s("remark"));
            addCertificates(st, x, r.s("medicalCertificateUrls"), "1");
            addCertificates(st, x, r.s("stuffCertificateUrls"), "2");
            return ok(pick(guest, AccountRoutes.GUEST), "提交成功");
        });
        onUser(s, "/v438/user/userApp/tasks/getPendingTasksList.json", (r, u) -> {
            List<JsonObject> l = st.where("tasks", t -> str(t, "createId").equals(str(u, "id")) && integer(t, "taskState") == 0
                    && order(st, u, str(t, "sourceId")) != null && integer(order(st, u, str(t, "sourceId")), "schedule") < 6);
            return ok(records(pickAll(l, "id", "createId", "createTime", "updateTime", "taskContent", "taskType", "taskState", "workId", "sourceId",
                    "remark", "status"), r.i("p", 1), r.i("n", 10)));
        });
        onUser(s, "/v438/user/userApp/tasks/isExistPendingTask.json", (r, u) -> o("resultcode", "1", "msg", "", "result",
                !st.where("tasks", t -> str(t, "sourceId").equals(r.s("sourceId")) && integer(t, "taskState") == 0
                        && (r.s("taskType").isEmpty() || List.of(r.s("taskType").split(",")).contains(str(t, "taskType")))).isEmpty()));
        onUser(s, "/v438/user/userApp/serviceOrder/getOrderGoodsSnapshot.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            return x == null ? fail("0", "订单不存在") : ok(o("packagesName", str(x, "packageTitle"), "packagesNum", integer(x, "packagesNum"),
                    "packagesPrice", num(x, "packagesPrice"), "packagesTotalPrice", num(x, "packagesPrice") * integer(x, "packagesNum"), "packagesImageUrl", str(x, "goodsImage"),
                    "stuffId", str(x, "stuffId"), "stuffName", str(x, "stuffName"), "stuffPrice", num(x, "stuffPrice"), "stuffNum", integer(x, "stuffNum"),
                    "stuffTotalPrice", num(x, "stuffTotalPrice"), "details", str(x, "stuffDetails"), "orderNo", str(x, "orderNo"),
                    "schedule", integer(x, "schedule"), "serviceNum", integer(x, "serviceNum")));
        });
        onUser(s, "/v438/user/userApp/serviceOrder/getPaymentDetail.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            return x == null ? fail("0", "订单不存在") : ok(o("serviceNum", integer(x, "serviceNum"), "festivalMarkupFeeNum", 0, "festivalMarkupFee", 0.0,
                    "distance", String.valueOf(num(x, "mileageDistance")), "distanceCharge", num(x, "mileagePrice"), "nightCharge", num(x, "nightServicePrice"), "nightNum", integer(x, "nightServiceCount"),
                    "stuffCharge", num(x, "stuffTotalPrice"), "stuffNum", integer(x, "stuffNum"), "packageNum", integer(x, "packagesNum"),
                    "serviceCharge", num(x, "packagesPrice") * integer(x, "packagesNum"), "totalAmount", num(x, "totalPrice"), "discountAmount", num(x, "discountPrice")));
        });
        onUser(s, "/v438/user/client/orderSign/queryAgreementState.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail(404, "订单不存在");
            }
            JsonArray l = new JsonArray();
            if (integer(goods(st, str(x, "wgpId")), "recordType") == 1) {
                l.add(o("agreementId", "6ddcca84b7ff47ad893eb97e4fac3455", "type", 1,
                        "isSign", st.where("agreements", a -> str(a, "orderOtherId").equals(str(x, "orderId"))).isEmpty() ? 0 : 1));
            }
            return ok200(l);
        });
        onUser(s, "/v438/user/jpwork/flow/meter/isWriteFlowForm.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            // state 1 would ask for a questionnaire first (orderQuestionIdList names it); this stand-in keeps none
            return x == null ? fail("0", "订单不存在") : ok(o("state", 0, "url", "", "code", "", "orderQuestionIdList", new JsonArray()));
        });
        onUser(s, "/v438/user/account/balance/pay/getUserAccount.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject a = account(u, num(x, "payPrice"), r.s("type"));
            a.addProperty("workNurseId", str(x, "appointUserId"));
            a.addProperty("workExpertStudioId", str(x, "workExpertStudioId"));
            return ok(a);
        });
        onUser(s, "/v438/user/order/goods/ts/pay.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "schedule") != 0) {
                return fail("0", integer(x, "schedule") == 8 ? "订单已超时失效" : "订单当前不可支付");
            }
            double balancePay = Math.min(r.d("balancePay"), num(x, "payPrice"));
            return pay(st, u, "orders", x, num(x, "payPrice"), r.s("type"), num(x, "payPrice") - balancePay);
        });
        onUser(s, "/v438/user/order/service/getServicePlan.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            List<JsonObject> plan = new ArrayList<>();
            // a visit's state as the nurse side keeps it (0 to serve, 1 serving, 3 done, 4 cancelled), from the order's state;
            // the nurse is the one the order was given to, the evaluation is the order's
            int sc = integer(x, "schedule");
            int visit = sc == 3 ? 1 : sc == 4 || sc == 5 || sc == 7 ? 3 : sc == 6 || sc == 8 ? 4 : 0;
            JsonObject nurse = st.find("nurses", "nurseId", str(x, "appointUserId"));
            JsonObject e = x.has("evaluation") ? x.getAsJsonObject("evaluation") : new JsonObject();
            long at = (long) num(x, "appointmentTime");
            for (int i = 0; i < integer(x, "serviceNum"); i++) {
                String id = str(x, "orderServiceId") + (i == 0 ? "" : "-" + i);
                JsonObject q = st.where("orderQuestions", "orderServiceId", id).stream().findFirst().orElse(null);
                plan.add(o("id", id, "nurseId", str(nurse, "nurseId"), "nurseName", str(nurse, "nurseName"), "url", str(nurse, "nurseImage"), "schedule", visit,
                        "serviceAddress", str(x, "address"), "startServiceTime", visit == 1 || visit == 3 ? at : 0, "endServiceTime", visit == 3 ? at + 30 * 60 * 1000L : 0,
                        "isAppointmentTime", i == 0 && sc <= 2 ? 1 : 0, "appointmentTime", i == 0 ? at : null, "isEvaluation", sc == 4 && nurse != null ? 1 : 0,
                        "level", integer(e, "level"), "orderQuestionId", str(q, "orderQuestionId"), "questionType", integer(q, "questionType"), "agreementName", "", "agreementPDFPath", ""));
            }
            JsonObject order = pick(x, "workId", "wgpId", "workCategoryId", "title:goodsName", "orderNo", "createTime", "orderNum:serviceNum");
            order.addProperty("finishOrderNum", visit == 3 ? integer(x, "serviceNum") : 0);
            return ok(o("order", order,
                    "serviceImag", o("url", str(x, "goodsImage")), "stuff", o("name", str(x, "stuffName"), "stuffNum", integer(x, "stuffNum"), "details", str(x, "stuffDetails")),
                    "statusAndButton", o("status", String.valueOf(integer(x, "schedule"))), "servicePlan", arr(plan), "orderQuestionIds", new JsonArray()));
        });
        s.on("/v438/user/order/question/getServiceQuestionList.json", r -> ok(arr(pickAll(st.where("orderQuestions", "orderServiceId", r.s("serviceId")),
                "type:questionType", "questionName:orderQuestionName", "createTime"))));
        onUser(s, "/v438/user/order/service/getGuidanceAssessment.json", (r, u) -> {
            JsonObject q = st.find("orderQuestions", "orderQuestionId", r.s("orderQuestionId"));
            return q == null ? fail("0", "暂无评估记录") : ok(q);
        });
        s.on("/v438/user/order/service/getGuidanceAssessmentByServiceId.json", r -> ok(arr(st.where("orderQuestions", "orderServiceId", r.s("serviceId")))));
        onUser(s, "/v438/user/order/service/getOrderGuestInfo.json", (r, u) -> {
            // the record names its order; the app sends the record's id
            JsonObject q = st.find("orderQuestions", "orderQuestionId", r.s("orderQuestionId"));
            JsonObject x = order(st, u, q == null ? r.s("orderQuestionId") : str(q, "orderId"));
            JsonObject guest = x == null ? null : st.find("guests", "id", str(x, "guestId"));
            return guest == null ? fail("0", "订单不存在") : ok(o("name", str(guest, "name"), "phone", str(x, "patientPhone"), "sex", str(guest, "sex"),
                    "cardType", integer(guest, "cardType"), "idCard", str(guest, "idCard")));
        });

        // ---- evaluations ----
        // keyword "ORDER_COMMENT_TAG" (the dictionary of order comment tags) or empty asks for all of them
        s.on("/v438/user/order/evaluation/newGetOrderCommentTagList.json", r -> ok(arr(pickAll(st.where("commentTags", t -> r.s("keyword").isEmpty()
                || "ORDER_COMMENT_TAG".equals(r.s("keyword")) || str(t, "keyword").equals(r.s("keyword"))), "dvalues"))));
        onUser(s, "/v438/user/order/getUserEvaluat.json", (r, u) -> {
            // state "1" lists the orders still to evaluate, "2" the evaluated ones; an orderId keeps that order only
            List<JsonObject> done = orders(st, u).stream().filter(x -> (integer(x, "schedule") == 4 || integer(x, "schedule") == 5)
                    && (r.s("orderId").isEmpty() || str(x, "orderId").equals(r.s("orderId")))).collect(Collectors.toList());
            List<JsonObject> evaluated = done.stream().filter(x -> x.has("evaluation")).collect(Collectors.toList());
            List<JsonObject> l = "2".equals(r.s("state")) ? evaluated : done.stream().filter(x -> !x.has("evaluation")).collect(Collectors.toList());
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject x : l) {
                JsonObject e = x.has("evaluation") ? x.getAsJsonObject("evaluation") : new JsonObject();
                JsonObject nurse = st.find("nurses", "nurseId", str(x, "appointUserId"));
                items.add(o("orderId", str(x, "orderId"), "orderNo", str(x, "orderNo"), "orderServiceId", str(x, "orderServiceId"), "nurseId", str(x, "appointUserId"),
                        "nurseName", str(nurse, "nurseName"), "nurseImage", str(nurse, "nurseImage"), "goodsName", str(x, "goodsName"), "orderSum", integer(x, "serviceNum"),
                        "sort", 1, "level", integer(e, "level"), "content", str(e, "content"), "tag", str(e, "tagName"), "eCreateTime", (long) num(e, "createTime"),
                        "startTime", (long) num(x, "appointmentTime"), "endTime", (long) num(x, "appointmentTime")));
            }
            return ok(o("evaluatedSum", evaluated.size(), "unevaluatedSum", done.size() - evaluated.size(), "evaluat", pageList(items, r.i("p", 1), r.i("n", 10))));
        });
        onUser(s, "/v438/user/order/evaluation/addEvaluation.json", (r, u) -> {
            JsonObject x = order(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "schedule") != 4) {
                return fail("0", "服务完成后才能评价");
            }
            if (r.i("level", 0) < 1 || r.i("level", 0) > 5) {
                return fail("0", "请选择评分");
            }
            JsonObject e = o("id", st.nextId(), "workId", str(x, "workId"), "workExpertStudioId", str(x, "workExpertStudioId"), "nurseId", str(x, "appointUserId"),
                    "level", r.i("level", 5), "content", r.s("content"), "tagName", r.s("tagName"), "isAnonymous", r.i("isAnonymous", 0),
                    "userPhone", str(u, "phone").substring(0, 3) + "****" + str(u, "phone").substring(7), "nickname", "1".equals(r.s("isAnonymous")) ? "匿名用户" : str(u, "name"),
                    "headPortrait", str(u, "headPicture"), "createTime", now(), "goodsName", str(x, "goodsName"), "title", str(x, "goodsName"));
            st.t("evaluations").add(e);
            x.add("evaluation", e);
            x.addProperty("schedule", 5);
            return ok(null, "评价成功");
        });

        // ---- remote guidance orders ----
        s.on("/v438/user/guidance/getGuidancePriceOrder.json", r -> {
            JsonObject g = st.find("guidances", "guidancePriceId", r.s("guidancePriceId"));
            if (g == null) {
                return fail("0", "指导服务不存在");
            }
            JsonObject x = Routes.studio(st, str(g, "workExpertStudioId"));
            JsonObject res = pick(g, "guidanceId", "guidancePriceId", "nurseId", "guidanceName", "logoUrl", "introduce", "unit", "serviceTime", "price",
                    "workDepartmentId", "workBranchId", "workId");
            res.addProperty("workName", str(work(st, str(g, "workId")), "workName"));
            res.addProperty("workExpertName", str(x, "workExpertName"));
            res.addProperty("workExpertUrl", str(x, "workExpertUrl"));
            return ok(o("dateNow", now(), "guidanceForOrder", res));
        });
        s.on("/v438/user/client/expert/getAppointmentGuidanceScheduleDayList.json", r -> {
            JsonArray l = new JsonArray();
            for (int d = 0; d < 7; d++) {
                long day = dayStart(now()) + d * DAY;
                l.add(o("day", time(day, "MM-dd"), "week", week(day), "date", day));
            }
            return ok200(l);
        });
        s.on("/v438/user/client/expert/getAppointmentGuidanceSchedule.json", r -> {
            long day = parseTime(r.s("day"));
            if (day == 0) {
                return fail(400, "日期不正确");
            }
            return ok200(o("schedulType", 1, "schedulList", arr(pickAll(slots(day, 9, 18, t -> guidanceTaken(st, r.s("nurseId"), t)), "part", "status"))));
        });
        s.on("/v438/user/client/expert/getNurseTimeList.json", r -> {
            long day = r.d("day") > 0 ? dayStart((long) r.d("day")) : dayStart(now());
            java.util.function.LongPredicate taken = t -> guidanceTaken(st, r.s("nurseId"), t);
            // with no day asked, the first of the coming days that still has a free slot
            while (r.d("day") <= 0 && day < dayStart(now()) + 6 * DAY && slots(day, 9, 18, taken).stream().noneMatch(x -> "3".equals(str(x, "status")))) {
                day += DAY;
            }
            List<JsonObject> l = slots(day, 9, 18, taken);
            return ok200(o("day", day, "schedulType", 1, "schedulList", arr(pickAll(l, "part", "status"))));
        });
        onUser(s, "/v438/user/order/guidance/st/createOrder.json", (r, u) -> {
            JsonObject g = st.find("guidances", "guidancePriceId", r.s("guidancePriceId"));
            if (g == null) {
                return fail("0", "指导服务不存在");
            }
            long at = parseTime(r.s("appointmentTime"));
            if (at <= now()) {
                return fail("0", "请选择预约时间");
            }
            if (guidanceTaken(st, str(g, "nurseId"), at)) {
                return fail("0", "该时段已被预约，请重新选择");
            }
            if (r.s("contactName").isEmpty() || !AccountRoutes.validPhone(r.s("contactPhone"))) {
                return fail("0", "请填写联系人和联系电话");
            }
            String id = st.nextId();
            JsonObject x = Routes.studio(st, str(g, "workExpertStudioId"));
            JsonObject order = o("orderId", id, "orderNo", "GD" + time(now(), "yyyyMMddHHmmss") + id, "userId", str(u, "id"), "guidancePriceId", str(g, "guidancePriceId"),
                    "guidanceName", str(g, "guidanceName"), "logoUrl", str(g, "logoUrl"), "introduce", str(g, "introduce"), "serviceTime", integer(g, "serviceTime"),
                    "unit", str(g, "unit"), "price", num(g, "price"), "payPrice", num(g, "price"), "nurseId", str(g, "nurseId"), "workId", str(g, "workId"),
                    "workName", str(work(st, str(g, "workId")), "workName"), "workExpertName", str(x, "workExpertName"), "workExpertUrl", str(x, "workExpertUrl"),
                    "targetIMId", str(x, "foreignId"), "appointmentTime", at, "contactName", r.s("contactName"), "contactPhone", r.s("contactPhone"),
                    "remark", r.s("remarks"), "status", 0, "payState", 0, "usedTime", 0, "createTime", now());
            st.t("guidanceOrders").add(order);
            return ok(o("pid", str(g, "guidancePriceId"), "orderId", id, "createTime", now(), "orderNo", str(order, "orderNo"), "payPrice", num(g, "price"), "code", "1"), "下单成功");
        });
        onUser(s, "/v438/user/order/guidance/st/pay/getUserAccount.json", (r, u) -> {
            JsonObject x = guidanceOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject a = account(u, num(x, "payPrice"), r.s("type"));
            a.addProperty("workNurseId", str(x, "nurseId"));
            return ok(a);
        });
        onUser(s, "/v438/user/order/guidance/st/pay.json", (r, u) -> {
            JsonObject x = guidanceOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "status") != 0) {
                return fail("0", "订单当前不可支付");
            }
            double balancePay = Math.min(r.d("balancePay"), num(x, "payPrice"));
            return pay(st, u, "guidanceOrders", x, num(x, "payPrice"), r.s("type"), num(x, "payPrice") - balancePay);
        });
        onUser(s, "/v438/user/order/guidance/st/list.json", (r, u) -> {
            String sc = r.s("schedule");
            List<JsonObject> l = guidanceOrders(st, u).stream().filter(x -> sc.isEmpty() || ("2".equals(sc) ? integer(x, "status") >= 1 && integer(x, "status") <= 3
                    : str(x, "status").equals(sc))).collect(Collectors.toList());
            JsonObject page = pageList(pickAll(l, "orderId", "orderNo", "workId", "workName", "workExpertName", "guidancePriceId", "guidanceName", "logoUrl",
                    "price", "payPrice", "appointmentTime", "status"), r.i("p", 1), 10);
            return ok(o("page", page));
        });
        onUser(s, "/v438/user/order/guidance/st/detail.json", (r, u) -> {
            JsonObject x = guidanceOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            // milliseconds, as the app posts the used time and reads the remaining time
            long remaining = Math.max(0, integer(x, "serviceTime") * 60000L - (long) num(x, "usedTime"));
            JsonObject info = pick(x, "targetIMId", "status", "createTime", "appointmentTime", "contactName", "contactPhone", "remark", "payPrice");
            info.addProperty("buttonStatus", integer(x, "status") == 0 ? "0,1" : integer(x, "status") <= 2 ? "1" : "2");
            info.addProperty("remainingTime", String.valueOf(remaining));
            info.add("guidanceDto", pick(x, "guidancePriceId", "workId", "workName", "workExpertName", "workExpertUrl", "guidanceName", "introduce", "serviceTime", "unit", "price"));
            return ok(o("orderInfo", info));
        });
        onUser(s, "/v438/user/order/guidance/st/cancel.json", (r, u) -> {
            JsonObject x = guidanceOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "status") > 2) {
                return fail("0", "当前订单状态不可取消");
            }
            if (integer(x, "payState") == 1) {
                u.addProperty("balance", round(num(u, "balance") + num(x, "payPrice")));
                st.t("transactions").add(o("userId", str(u, "id"), "amount", num(x, "payPrice"), "createTime", now(), "goodsName", str(x, "guidanceName") + " 取消退款",
                        "operate", 1, "payType", 5));
                x.addProperty("payState", 2);
            }
            x.addProperty("status", 6);
            x.addProperty("cancelReasonId", r.s("cancelReasonId"));
            x.addProperty("cancelRemark", r.s("remark"));
            return ok(null, "订单已取消");
        });
        onUser(s, "/v438/user/order/guidance/st/orderGuidanceUsedTime.json", (r, u) -> {
            JsonObject x = guidanceOrder(st, u, r.s("orderGuidanceId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            x.addProperty("usedTime", Math.max(num(x, "usedTime"), r.d("usedTime")));
            return ok(null, "");
        });
        s.on("/v438/user/order/guidance/st/video/guidance.json", r -> {
            JsonObject u = me(st, r);
            JsonObject x = u == null ? null : guidanceOrder(st, u, r.s("orderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "status") != 2 && integer(x, "status") != 3) {
                return fail("0", "订单当前不可发起视频指导");
            }
            x.addProperty("status", "1".equals(r.s("type")) ? 3 : 5);
            x.addProperty("roomId", r.s("roomId"));
            return ok(o("roomId", r.s("roomId"), "status", integer(x, "status")));
        });
        s.on("/v438/user/client/expert/getGuidancePriceListByOrderId.json", r -> {
            JsonObject order = st.find("orders", "orderId", r.s("orderId"));
            if (order == null) {
                return fail(404, "订单不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.where("studios", "workId", str(order, "workId"))) {
                for (JsonObject g : st.where("guidances", "workExpertStudioId", str(x, "workExpertStudioId"))) {
                    JsonObject v = pick(g, "guidanceId", "guidancePriceId", "guidanceName", "unit", "serviceTime", "state", "price", "introduce", "logoUrl", "schedule:state");
                    v.addProperty("relation", 1);
                    v.addProperty("creatorId", str(g, "nurseId"));
                    l.add(v);
                }
            }
            return ok200(arr(l));
        });

        // ---- service cards (packages) ----
        s.on("/v438/user/act/client/package/product/getClientPackageProductListPage.json", r -> ok(records(pickAll(st.where("packageProducts", p ->
                r.s("workId").isEmpty() || str(p, "workId").equals(r.s("workId"))), "salesPrice", "workId", "name", "id", "productImg"), r.i("current", 1), r.i("size", 10))));
        s.on("/v438/user/act/client/package/product/getClientPackageProductInfo.json", r -> {
            JsonObject p = st.find("packageProducts", "id", r.s("productId"));
            return p == null ? fail("0", "服务卡不存在") : ok(pick(p, "salesPrice", "productNo", "name", "effectiveTime", "id", "workId", "productImg", "productDetails", "originalPrice"));
        });
        onUser(s, "/v438/user/act/client/package/order/createPackageOrder.json", (r, u) -> {
            JsonObject p = st.find("packageProducts", "productNo", r.s("productNo"));
            if (p == null) {
                return fail("0", "服务卡不存在");
            }
            String id = st.nextId();
            JsonObject order = o("id", id, "orderId", id, "orderNo", "PK" + time(now(), "yyyyMMddHHmmss") + id, "userId", str(u, "id"), "workId", str(p, "workId"),
                    "productNo", str(p, "productNo"), "productName", str(p, "name"), "productDetails", str(p, "productDetails"), "amount", num(p, "salesPrice"),
                    "effectiveTime", integer(p, "effectiveTime"), "status", 0, "paymentStatus", 0, "auditStatus", null, "remark", "", "payState", 0,
                    "productPurchaseTime", now(), "activationStartTime", 0, "activationEndTime", 0, "productRefundTime", 0, "items", p.get("items").deepCopy());
            st.t("packageOrders").add(order);
            return ok(o("packageOrderId", id, "packageOrderNo", str(order, "orderNo")), "下单成功");
        });
        onUser(s, "/v438/user/act/client/package/pay/getUserAccount.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject a = account(u, num(x, "amount"), r.s("type"));
            return ok(o("packageOrderId", str(x, "id"), "salesPrice", num(x, "amount"), "balance", num(a, "balance"), "otherPay", num(a, "otherPay"), "balancePay", num(a, "balancePay")));
        });
        onUser(s, "/v438/user/act/client/package/pay/paymentPackageOrder.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            JsonObject res = pay(st, u, "packageOrders", x, num(x, "amount"), r.s("paymentType"), num(x, "amount") - Math.min(r.d("balancePay"), num(x, "amount")));
            if (res.get("result").isJsonObject()) {
                res.getAsJsonObject("result").addProperty("orderId", str(x, "id"));
            }
            return res;
        });
        onUser(s, "/v438/user/act/client/package/order/getPackageOrderListPage.json", (r, u) -> ok(records(pickAll(st.where("packageOrders", x ->
                str(x, "userId").equals(str(u, "id"))), "productRefundTime", "productPurchaseTime", "activationStartTime", "activationEndTime", "id", "workId",
                "status", "paymentStatus", "productNo", "orderNo", "productName", "amount", "effectiveTime", "remark", "auditStatus"), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/act/client/package/order/getPackageOrderInfo.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            return x == null ? fail("0", "订单不存在") : ok(pick(x, "remark", "auditStatus", "orderNo", "amount", "paymentStatus", "productName", "productNo",
                    "effectiveTime", "status", "productDetails", "activationStartTime", "activationEndTime", "productRefundTime", "productPurchaseTime"));
        });
        onUser(s, "/v438/user/act/client/package/activation/applyPackageOrderActivation.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "paymentStatus") != 1) {
                return fail("0", "服务卡未支付，不能申请激活");
            }
            x.addProperty("auditStatus", "2");
            x.addProperty("remark", r.s("remark"));
            x.addProperty("annexList", r.s("annexList"));
            return ok(null, "已提交激活申请");
        });
        onUser(s, "/v438/user/act/client/package/reserve/getClientPackageOrderReserveInfo.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject item : Store.list(x, "items")) {
                long used = st.where("packageReserves", v -> str(v, "packageOrderId").equals(str(x, "id")) && str(v, "packageOrderReserveId").equals(str(item, "id"))).size();
                l.add(o("id", str(item, "id"), "name", str(item, "name"), "serviceNum", integer(item, "serviceNum") - used,
                        "reserveStatus", integer(x, "status") == 2 && used < integer(item, "serviceNum") ? 1 : 0, "workId", str(x, "workId"), "packageOrderId", str(x, "id")));
            }
            return ok(records(l, r.i("current", 1), r.i("size", 10)));
        });
        onUser(s, "/v438/user/act/client/package/reserve/getClientPackageReserveLogList.json", (r, u) -> ok(records(pickAll(st.where("packageReserves", v ->
                str(v, "userId").equals(str(u, "id")) && str(v, "packageOrderId").equals(r.s("packageOrderId"))), "id", "reserveNo", "packageOrderId", "name",
                "serviceNum", "createTime", "orderId", "productNo", "remark", "serveItems", "status", "reserveStatus"), r.i("current", 1), r.i("size", 10))));
        onUser(s, "/v438/user/act/client/package/reserve/applyReserve.json", (r, u) -> {
            JsonObject x = packageOrder(st, u, r.s("packageOrderId"));
            if (x == null) {
                return fail("0", "订单不存在");
            }
            if (integer(x, "status") != 2) {
                return fail("0", "服务卡激活后才能预约");
            }
            JsonObject item = Store.list(x, "items").stream().filter(i -> str(i, "id").equals(r.s("packageOrderReserveId"))).findFirst().orElse(null);
            if (item == null) {
                return fail("0", "服务项目不存在");
            }
            long used = st.where("packageReserves", v -> str(v, "packageOrderId").equals(str(x, "id")) && str(v, "packageOrderReserveId").equals(str(item, "id"))).size();
            if (used >= integer(item, "serviceNum")) {
                return fail("0", "该项目次数已用完");
            }
            if (parseTime(r.s("serveTime")) <= now()) {
                return fail("0", "请选择服务时间");
            }
            String id = st.nextId();
            st.t("packageReserves").add(o("id", id, "reserveNo", "RV" + id, "userId", str(u, "id"), "packageOrderId", str(x, "id"), "packageOrderReserveId", str(item, "id"),
                    "name", str(item, "name"), "serviceNum", 1, "createTime", now(), "orderId", "", "productNo", str(x, "productNo"), "remark", "",
                    "serveItems", str(item, "name"), "serveTime", parseTime(r.s("serveTime")), "addressId", r.s("addressId"), "guestId", r.s("guestId"),
                    "status", 1, "reserveStatus", 1));
            return ok(null, "预约成功");
        });

        // ---- classroom and equity orders ----
        onUser(s, "/v438/user/order/classroom/ts/createOrder.json", (r, u) -> {
            JsonObject c = st.find("classrooms", "workClassroomId", r.s("workClassroomId"));
            if (c == null) {
                return fail("0", "课程不存在");
            }
            if (integer(c, "charge") == 0) {
                return fail("0", "免费课程无需购买");
            }
            String id = st.nextId();
            st.t("classroomOrders").add(o("orderId", id, "orderNo", "CL" + id, "userId", str(u, "id"), "workClassroomId", str(c, "workClassroomId"),
                    "goodsName", str(c, "classroomTitle"), "price", num(c, "price"), "status", 0, "payState", 0, "createTime", now()));
            return ok(o("orderId", id, "workClassroomId", str(c, "workClassroomId"), "orderNo", "CL" + id, "payPrice", num(c, "price"), "platformId", r.s("platformId"), "createTime", now()));
        });
        onUser(s, "/v438/user/order/classroom/ts/pay/getUserAccount.json", (r, u) -> {
            JsonObject x = st.find("classroomOrders", "orderId", r.s("orderId"));
            return x == null || !str(x, "userId").equals(str(u, "id")) ? fail("0", "订单不存在") : ok(account(u, num(x, "price"), r.s("type")));
        });
        onUser(s, "/v438/user/order/classroom/ts/pay.json", (r, u) -> {
            JsonObject x = st.find("classroomOrders", "orderId", r.s("orderId"));
            if (x == null || !str(x, "userId").equals(str(u, "id"))) {
                return fail("0", "订单不存在");
            }
            JsonObject res = pay(st, u, "classroomOrders", x, num(x, "price"), r.s("type"), num(x, "price") - Math.min(r.d("balancePay"), num(x, "price")));
            if (integer(x, "payState") == 1) {
                x.addProperty("status", 1);
            }
            return res;
        });
        onUser(s, "/v438/user/act/order/equity/pay.json", (r, u) -> {
            JsonObject x = st.find("equityOrders", "orderId", r.s("orderId"));
            if (x == null || !str(x, "userId").equals(str(u, "id"))) {
                return fail("0", "订单不存在");
            }
            return pay(st, u, "equityOrders", x, num(x, "price"), r.s("type"), r.d("otherPay"));
        });
    }

    static JsonObject timetable(Store st, StubServer.Req r, int from, int to) {
        long first = dayStart(now());
        long day = r.s("day").isEmpty() ? first : dayStart(parseTime(r.s("day")));
        if (day == 0 || day < first) {
            day = first;
        }
        JsonArray days = new JsonArray();
        for (int d = 0; d < 7; d++) {
            long t = first + d * DAY;
            days.add(o("day", time(t, "yyyy-MM-dd"), "week", week(t), "date", t, "festivalMarkupFee", 0.0));
        }
        return ok(o("day", day, "schedulDayList", days,
                "dayData", arr(pickAll(slots(day, from, to, t -> workSlotTaken(st, r.s("workId"), t)), "part", "status", "isNightService", "price"))));
    }

    static JsonObject description(Store st, StubServer.Req r) {
        JsonObject order = st.find("orders", "orderId", r.s("orderId"));
        JsonObject g = order == null ? null : goods(st, str(order, "wgpId"));
        if (g == null) {
            return fail(404, "订单不存在");
        }
        return ok200(o("id", str(g, "wgpId"), "fileName", str(g, "goodsName") + "服务说明", "instructions", str(g, "subTitle"), "fileContent", str(g, "content"),
                "state", 1, "status", 1, "type", 1, "createTime", (long) num(order, "createTime"), "updateTime", (long) num(order, "createTime"),
                "createId", "", "createName", "", "updateId", "", "updateName", ""));
    }

    static JsonObject addCertificates(Store st, JsonObject x, String urls, String type) {
        if (urls.isEmpty()) {
            return fail("0", "请上传图片");
        }
        for (String url : urls.split(",")) {
            if (!url.trim().isEmpty()) {
                st.t("certificates").add(o("id", st.nextId(), "orderId", str(x, "orderId"), "type", type, "url", url.trim(), "createTime", now()));
            }
        }
        finishTasks(st, str(x, "orderId"), "2".equals(type) ? 2 : 1);
        return ok(null, "上传成功");
    }

    static boolean guidanceTaken(Store st, String nurseId, long t) {
        return !st.where("guidanceOrders", x -> str(x, "nurseId").equals(nurseId) && (long) num(x, "appointmentTime") == t && integer(x, "status") < 6).isEmpty();
    }

    static List<JsonObject> guidanceOrders(Store st, JsonObject u) {
        List<JsonObject> l = st.where("guidanceOrders", "userId", str(u, "id"));
        for (JsonObject x : l) {
            if (integer(x, "status") == 0 && num(x, "createTime") + PAY_WINDOW < now()) {
                x.addProperty("status", 8);
            }
        }
        l.sort(Comparator.comparingLong((JsonObject x) -> (long) num(x, "createTime")).reversed());
        return l;
    }

    static JsonObject guidanceOrder(Store st, JsonObject u, String orderId) {
        return guidanceOrders(st, u).stream().filter(x -> str(x, "orderId").equals(orderId)).findFirst().orElse(null);
    }

    static JsonObject packageOrder(Store st, JsonObject u, String id) {
        return st.where("packageOrders", x -> str(x, "userId").equals(str(u, "id")) && str(x, "id").equals(id)).stream().findFirst().orElse(null);
    }
}
