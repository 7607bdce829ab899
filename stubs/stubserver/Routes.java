/*
 * Answers the app's start-screen, home, city, institution, service, studio, expert and micro-class
 * requests from the in-memory Store tables, by registering one handler per path on the StubServer.
 * Each handler reads request values, filters and copies table rows, and wraps the result in a
 * resultcode/msg/result envelope from ok, ok200 or fail; list results go through page, which
 * clamps the page number and size, and come back in either the records shape or the list shape.
 * Handlers that need the caller resolve them through me, which tries the userId header and then
 * the token after the last space of Authorization, looked up in the store's sessions. The store
 * tables are shared state: binding, follow, share and markPaid change them, so later reads such as
 * follows, userBindedWork and classroom purchase states see those changes. register ends by
 * registering AccountRoutes and OrderRoutes on the same server.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import static stubserver.Store.arr;
import static stubserver.Store.integer;
import static stubserver.Store.list;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.pick;
import static stubserver.Store.pickAll;
import static stubserver.Store.str;

/**
 * Envelopes and paging shared by the route tables, and the routes of the start screens, the home
 * page and the catalogue (cities, institutions, services, studios, experts, micro-classes).
 */
class Routes {
    static final String[] WORK_ITEM = {"workId", "workName", "name:workName", "workImg", "average", "averageScore",
            "tagValue:tags", "tagNames:tags", "workTag:tags", "distance"};
    static final String[] CLASS_ITEM = {"workClassroomId", "classroomTitle", "cover", "price", "charge", "type", "videoTime",
            "detailUrl", "workExpertStudioId", "workExpertStudioName", "topType", "createTime", "purchaseState"};
    static final String[] EXPERT_ITEM = {"workId", "workName", "workExpertUrl", "workExpertName", "introduce:brief", "workYear",
            "title", "foreignId", "workNurseId:nurseId", "nurseJobtitle"};

    // ---- envelopes ----

    /** BaseModel-style success: resultcode "1". */
    static JsonObject ok(Object result) {
        return ok(result, "成功");
    }

    static JsonObject ok(Object result, String msg) {
        return o("resultcode", "1", "msg", msg, "result", result == null ? JsonNull.INSTANCE : result);
    }

    /** BasesModel-style success: resultcode 200. */
    static JsonObject ok200(Object result) {
        return o("resultcode", 200, "msg", "成功", "result", result == null ? JsonNull.INSTANCE : result);
    }

    /** The consumables offered with a service; a service without any offers the "no consumable" choice, id "0". */
    static JsonArray stuffsOffered(JsonObject g) {
        List<JsonObject> l = pickAll(list(g, "stuffs"), "id", "radix", "details", "name", "isDefault", "price", "stuffProve");
        if (l.isEmpty()) {
            l.add(o("id", "0", "radix", 1, "details", "", "name", "不需要耗材", "isDefault", 1, "price", 0.0, "stuffProve", 0));
        }
        return arr(l);
    }

    static JsonObject fail(Object code, String msg) {
        return o("resultcode", code, "msg", msg, "result", JsonNull.INSTANCE);
    }

    static JsonObject needLogin() {
        return fail("0", "请先登录");
    }

    // ---- paging ----

    static <T> List<T> page(List<T> all, int page, int size) {
        int p = Math.max(page, 1);
        int n = size <= 0 ? 10 : size;
        int from = Math.min((p - 1) * n, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + n, all.size())));
    }

    static int pages(int total, int size) {
        int n = size <= 0 ? 10 : size;
        return (total + n - 1) / n;
    }

    /** A MyBatis-Plus page: records/total/size/current/pages. */
    static JsonObject records(List<JsonObject> all, int current, int size) {
        int n = size <= 0 ? 10 : size;
        return o("records", arr(page(all, current, n)), "total", all.size(), "size", n, "current", Math.max(current, 1),
                "pages", pages(all.size(), n), "searchCount", true, "orders", new JsonArray());
    }

    /** A PageHelper page: list/pages/total/pageNum/hasNextPage. */
    static JsonObject pageList(List<JsonObject> all, int p, int n) {
        int size = n <= 0 ? 10 : n;
        int pg = Math.max(p, 1);
        return o("list", arr(page(all, pg, size)), "total", all.size(), "pages", pages(all.size(), size), "pageNum", pg,
                "pageSize", size, "hasNextPage", pg < pages(all.size(), size), "isLastPage", pg >= pages(all.size(), size));
    }

    // ---- shared lookups ----

    /** The caller: the user named by the userId header the app sends, or by a login token. */
    static JsonObject me(Store s, StubServer.Req r) {
        JsonObject u = s.user(r.header("userId"));
        if (u == null) {
            String auth = r.header("Authorization");
            String token = auth.substring(auth.lastIndexOf(' ') + 1);
            u = s.user(s.sessions.get(token));
        }
        return u;
    }

    static String time(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    /** Date fields are sent as ISO 8601, which every Gson the app uses can read. */
    static String isoTime(long millis) {
        return time(millis, "yyyy-MM-dd'T'HH:mm:ssXXX");
    }

    /** City names match with or without the trailing 市 the location service adds; an empty wanted city matches all. */
    static boolean sameCity(String want, String have) {
        return want.isEmpty() || want.replaceAll("市$", "").equals(have.replaceAll("市$", ""));
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Kilometres from the request's position to a record's lat/lon, as "1.2" (the app adds the unit); "" without a position. */
    static String distance(JsonObject rec, String lat, String lon) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lon));
            double la2 = Math.toRadians(num(rec, "lat")), lo2 = Math.toRadians(num(rec, "lon"));
            double d = 2 * 6371 * Math.asin(Math.sqrt(Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2)));
            return String.format(Locale.ROOT, "%.1f", d);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Institutions of a city (all when the city is empty), nearest first when a position is given. */
    static List<JsonObject> works(Store s, String city, String lat, String lon) {
        List<JsonObject> l = s.where("works", w -> sameCity(city, str(w, "cityName")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : l) {
            JsonObject c = w.deepCopy();
            c.addProperty("distance", distance(w, lat, lon));
            c.addProperty("averageScore", String.valueOf(integer(w, "average")));
            out.add(c);
        }
        if (!lat.isEmpty() && !lon.isEmpty()) {
            out.sort(Comparator.comparingDouble(w -> Double.parseDouble(str(w, "distance").isEmpty() ? "0" : str(w, "distance"))));
        }
        return out;
    }

    static JsonObject work(Store s, String workId) {
        return s.find("works", "workId", workId);
    }

    static JsonObject goods(Store s, String wgpId) {
        return s.find("goods", "wgpId", wgpId);
    }

    /** Services offered in a city (a service is offered where its institution is). */
    static List<JsonObject> goodsIn(Store s, String city) {
        return s.where("goods", g -> sameCity(city, str(work(s, str(g, "workId")), "cityName")));
    }

    static JsonObject studio(Store s, String id) {
        return s.find("studios", "workExpertStudioId", id);
    }

    static boolean follows(Store s, JsonObject u, String kind, String id) {
        return u != null && !s.where("follows", f -> kind.equals(str(f, "kind")) && id.equals(str(f, "targetId"))
                && str(u, "id").equals(str(f, "userId"))).isEmpty();
    }

    /** Classroom records with the caller's purchase state. */
    static List<JsonObject> classrooms(Store s, JsonObject u, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.where("classrooms", p)) {
            JsonObject x = c.deepCopy();
            boolean bought = integer(c, "charge") == 0 || (u != null && !s.where("classroomOrders", o -> str(o, "workClassroomId")
                    .equals(str(c, "workClassroomId")) && str(o, "userId").equals(str(u, "id")) && integer(o, "status") == 1).isEmpty());
            x.addProperty("purchaseState", bought ? 1 : 0);
            l.add(x);
        }
        return l;
    }

    static List<JsonObject> evaluations(Store s, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = s.where("evaluations", p);
        l.sort(Comparator.comparingLong((JsonObject e) -> (long) num(e, "createTime")).reversed());
        return l;
    }

    static void register(StubServer s) {
        Store st = s.store;

        // ---- start screens ----
        s.on("/v438/user/adposition/getAdList.json", r -> {
            for (JsonObject ad : st.t("adverts")) {
                if (str(ad, "deviceType").equals(r.s("deviceType")) && str(ad, "deviceApp").equals(r.s("deviceApp"))
                        && str(ad, "type").equals(r.s("type"))) {
                    return ok(pick(ad, "adImg", "intera", "link"));
                }
            }
            return ok(null);
        });
        s.on("/v438/user/sys/getProtocolToApp.json", r -> {
            JsonObject p = st.find("protocols", "pointId", r.s("pointId"));
            return p == null ? fail("0", "协议不存在") : ok(pick(p, "linkUrl", "title"));
        });
        s.on("/v438/user/act/advertisement/getAdvertisementBanner.json", r -> {
            List<JsonObject> l = st.t("dailyImages");
            return ok(l.isEmpty() ? null : pick(l.get((int) (now() / 86400000L % l.size())), "imageUrl", "workGoodsPublish", "workId", "workCategoryId"));
        });
        s.on("/v438/user/act/banner/getBannerList.json", r -> ok(arr(pickAll(st.where("banners", b ->
                        (str(b, "cityName").isEmpty() || sameCity(r.s("cityName"), str(b, "cityName")))
                                && (str(b, "workId").isEmpty() || str(b, "workId").equals(r.s("workId")))
                                && (r.s("type").isEmpty() || str(b, "position").equals(r.s("type")))),
                "id", "name", "type", "linkUrl", "imageUrl", "shareLogo", "shareTitle", "shareRemark", "share", "linkSign", "linkParam"))));
        s.on("act/banner/getBannerInfo.json", r -> {
            JsonObject b = st.find("banners", "id", r.s("bannerId"));
            return b == null ? fail("0", "活动不存在") : ok(pick(b, "id", "name", "type", "linkUrl", "imageUrl", "shareLogo", "shareTitle", "shareRemark", "share"));
        });

        // ---- home ----
        s.on("/v438/user/jphsApp/appIndex.json", r -> {
            JsonObject u = me(st, r);
            String city = r.s("cityName");
            List<JsonObject> bound = new ArrayList<>();
            if (u != null) {
                for (JsonObject b : st.where("bindings", "userId", str(u, "id"))) {
                    bound.add(pick(work(st, str(b, "workId")), "workId", "workName"));
                }
            }
            JsonArray hot = new JsonArray();
            for (JsonObject p : st.t("products")) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject g : goodsIn(st, city)) {
                    if (str(g, "productId").equals(str(p, "productId")) && integer(g, "popular") == 1) {
                        JsonObject i = pick(g, "productId", "wgpId", "workId", "workCategoryId", "goodsName", "goodsPrice", "imgUrl");
                        i.addProperty("productName", str(p, "title"));
                        items.add(i);
                    }
                }
                if (!items.isEmpty()) {
                    hot.add(o("productName", str(p, "title"), "list", arr(items)));
                }
            }
            return ok(o("productList", arr(pickAll(st.t("products"), "productId", "title", "iconUrl", "dataType", "jumpUrl", "authRequired", "needToken")),
                    "bindingWorkList", arr(bound),
                    "recommendWorkList", arr(pickAll(works(st, city, r.s("userLat"), r.s("userLon")), "workId", "workName", "workImg", "workTag:tags", "averageScore", "distance")),
                    "hotGoodsList", hot));
        });
        s.on("/v438/user/jphsApp/getRecommendClassroom.json", r -> ok(pageList(pickAll(classrooms(st, me(st, r), c -> integer(c, "recommend") == 1), CLASS_ITEM), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/jpwork/expert/workExpertRecommend.json", r -> ok(o("workExpert", arr(pickAll(st.where("studios", x -> integer(x, "recommend") == 1), EXPERT_ITEM)))));
        s.on("/v438/user/app/user/bingingWork.json", r -> {
            JsonObject u = me(st, r);
            if (u == null) {
                return needLogin();
            }
            if (work(st, r.s("workId")) == null) {
                return fail("0", "机构不存在");
            }
            if (st.where("bindings", b -> str(b, "userId").equals(str(u, "id")) && str(b, "workId").equals(r.s("workId"))).isEmpty()) {
                st.t("bindings").add(o("userId", str(u, "id"), "workId", r.s("workId"), "wrId", r.s("wrId"), "createTime", now()));
            }
            return ok(null, "绑定成功");
        });
        s.on("/v438/user/jphsApp/userBindedWork.json", r -> {
            JsonObject u = me(st, r);
            if (u == null) {
                return needLogin();
            }
            Set<String> ids = st.where("bindings", "userId", str(u, "id")).stream().map(b -> str(b, "workId")).collect(Collectors.toSet());
            // "my institutions" also lists the ones the user follows
            st.where("follows", f -> "work".equals(str(f, "kind")) && str(f, "userId").equals(str(u, "id"))).forEach(f -> ids.add(str(f, "targetId")));
            List<JsonObject> l = works(st, "", r.s("lat"), r.s("lon")).stream().filter(w -> ids.contains(str(w, "workId"))).collect(Collectors.toList());
            return ok(pageList(pickAll(l, "workId", "name:workName", "workImg", "average", "distance", "tagValue:tags"), r.i("p", 1), r.i("n", 10)));
        });

        // ---- cities ----
        s.on("/v438/user/app/user/cityListAll.json", r -> {
            Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
            for (JsonObject c : st.t("cities")) {
                byLetter.computeIfAbsent(str(c, "letter"), k -> new JsonArray()).add(pick(c, "name", "lat", "lon", "type"));
            }
            JsonObject res = new JsonObject();
            byLetter.forEach(res::add);
            return ok(res);
        });
        s.on("/v438/user/city/getCityName.json", r -> ok(arr(st.where("cities", c -> !r.s("cityName").isEmpty() && str(c, "name").contains(r.s("cityName")))
                .stream().map(c -> new com.google.gson.JsonPrimitive(str(c, "name"))).collect(Collectors.toList()))));
        s.on("/v438/user/client/order/offsite/place/cityList.json", r -> {
            Set<String> cities = offeredCities(st, r);
            Map<String, JsonArray> byLetter = new java.util.TreeMap<>();
            for (JsonObject c : st.t("cities")) {
                if (cities.contains(str(c, "name"))) {
                    byLetter.computeIfAbsent(str(c, "letter"), k -> new JsonArray()).add(pick(c, "cityName:name", "lat", "lon", "type"));
                }
            }
            JsonObject res = new JsonObject();
            byLetter.forEach(res::add);
            return ok(res);
        });
        s.on("/v438/user/client/order/offsite/place/check.json", r -> {
            Set<String> cities = offeredCities(st, r);
            if (cities.isEmpty()) {
                return ok(o("code", 403, "ok", false, "msg", "服务不存在或已下架"));
            }
            return ok(cities.stream().anyMatch(c -> sameCity(r.s("cityName"), c)) && !r.s("cityName").isEmpty() ? o("code", 200, "ok", true, "msg", "")
                    : o("code", 401, "ok", false, "msg", "当前城市暂未开通该服务"));
        });

        // ---- institutions ----
        s.on("/v438/user/jpNewWork/getWorkListByName.json", r -> ok(o("workNameList", arr(pickAll(st.where("works", w ->
                sameCity(r.s("cityName"), str(w, "cityName")) && str(w, "workName").contains(r.s("workName"))), "workId", "name:workName")))));
        s.on("/v438/user/jpNewWork/getWorkByCityName.json", r -> ok(o("workByCityName", o("list", arr(pickAll(works(st, r.s("cityName"), "", ""), "workId", "workName"))))));
        s.on("/v438/user/newGoods/selectWorkDistanceList.json", r -> ok(o("workList", arr(pickAll(works(st, r.s("cityName"), r.s("userLat"), r.s("userLon")), "workId", "workName", "workImg", "distance")))));
        s.on("/v438/user/jpNewWork/getWorkListByCity.json", r -> {
            List<JsonObject> l = works(st, r.s("cityName"), r.s("lat"), r.s("lon")).stream()
                    .filter(w -> str(w, "workName").contains(r.s("workName"))).collect(Collectors.toList());
            return ok(o("workList", pageList(pickAll(l, WORK_ITEM), r.i("p", 1), r.i("n", 10))));
        });
        s.on("/v438/user/jpwork/city/getRecommendWorkList.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            List<JsonObject> l = works(st, w == null ? "" : str(w, "cityName"), r.s("lat"), r.s("lon")).stream()
                    .filter(x -> !str(x, "workId").equals(r.s("workId"))).collect(Collectors.toList());
            return ok(pageList(pickAll(l, WORK_ITEM), r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/jpNewWork/isWorkIndex.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            if (w == null) {
                return fail("0", "机构不存在");
            }
            String city = r.s("linkCityName").isEmpty() ? r.s("cityName") : r.s("linkCityName");
            return sameCity(city, str(w, "cityName")) || integer(w, "offsite") == 1 ? ok(null)
                    : fail("2", "该机构暂未在" + city + "开通服务");
        });
        s.on("/v438/user/jpNewWork/getWorkIndex.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            if (w == null) {
                return fail("0", "机构不存在");
            }
            JsonObject u = me(st, r);
            List<JsonObject> hot = pickAll(st.where("goods", g -> str(g, "workId").equals(r.s("workId"))),
                    "wgpId", "defineGoodsId", "workId", "workCategoryId", "goodsName", "productId", "goodsPrice", "imgUrl");
            List<JsonObject> carousel = new ArrayList<>();
            for (JsonObject b : st.where("banners", b -> str(b, "workId").equals(r.s("workId")))) {
                carousel.add(o("link", str(b, "linkUrl"), "image", str(b, "imageUrl")));
            }
            return ok(o("followWorkStatus", follows(st, u, "work", r.s("workId")) ? 1 : 0,
                    "work", pick(w, "name:workName", "workId", "serverTime", "workImg", "average", "distance"),
                    "workList", arr(pickAll(works(st, str(w, "cityName"), "", ""), "workId", "workName")),
                    "hotGoodsList", arr(hot), "carouselImageByWorkId", arr(carousel)));
        });
        s.on("/v438/user/jpNewWork/getWorkHomepage.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            if (w == null) {
                return fail("0", "机构不存在");
            }
            JsonObject res = pick(w, "workName", "workImg", "introduce", "serverTime", "average");
            res.addProperty("followWorkStatus", follows(st, me(st, r), "work", r.s("workId")) ? 1 : 0);
            return ok(res);
        });
        s.on("/v438/user/jpNewWork/getWorkDetail.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            if (w == null) {
                return fail("0", "机构不存在");
            }
            List<JsonObject> ev = evaluations(st, e -> str(e, "workId").equals(r.s("workId")));
            JsonObject count = o("total", ev.size());
            for (int lv = 2; lv <= 5; lv++) {
                final int level = lv;
                count.addProperty("level_" + lv, ev.stream().filter(e -> integer(e, "level") == level).count());
            }
            List<JsonObject> carousel = new ArrayList<>();
            for (JsonObject b : st.where("banners", b -> str(b, "workId").equals(r.s("workId")))) {
                carousel.add(o("link", str(b, "linkUrl"), "image", str(b, "imageUrl")));
            }
            return ok(o("workDetail", pick(w, "workName", "serverTime", "introduce", "city:cityName", "area", "detailAddress"),
                    "carouselImageByWorkId", arr(carousel), "workAverage", integer(w, "average"), "workEvaluationListCountLevel", count));
        });
        s.on("/v438/user/jpNewWork/getWorkEvaluationList.json", r -> {
            List<JsonObject> ev = evaluations(st, e -> str(e, "workId").equals(r.s("workId"))
                    && (r.s("level").isEmpty() || "0".equals(r.s("level")) || r.s("level").equals(str(e, "level"))));
            return ok(o("workEvaluationListRespDtoList", pageList(pickAll(ev, "url:headPortrait", "userPhone", "isAnonymous", "createTime",
                    "goodsName", "level", "tagValue:tagName", "content"), r.i("p", 1), r.i("n", 10))));
        });
        s.on("/v438/user/jpNewWork/getWorkCategoryList.json", r -> ok(o("workCategoryRespDtoList",
                arr(pickAll(st.where("categories", "workId", r.s("workId")), "workCategoryId", "workCategoryName")))));
        s.on("/v438/user/jpNewWork/getGoodsByWorkCategoryId.json", r -> ok(o("workCategoryGoods", pageList(pickAll(st.where("goods", g ->
                        str(g, "workCategoryId").equals(r.s("workCategoryId")) && (r.s("workId").isEmpty() || str(g, "workId").equals(r.s("workId")))),
                "wgpId", "title:goodsName", "pictureUrl:imgUrl", "price:goodsPrice"), r.i("page", 1), r.i("size", 10)))));
        s.on("/v438/user/client/work/hospital/getWorkFormHospital.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            return w == null ? fail(404, "机构不存在") : o("resultcode", 200, "msg", "成功", "result", integer(w, "hospitalForm"));
        });
        s.on("/v438/user/festival/getWorkConfig.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            return w == null ? fail("0", "机构不存在") : ok(o("reminder", str(w, "remindStr"), "showReminderType", str(w, "remindStr").isEmpty() ? 0 : 1));
        });
        s.on("/v438/user/client/work/center/getRemind.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            return w == null ? fail(404, "机构不存在") : ok200(pick(w, "remindStr", "remindPhone"));
        });
        s.on("/v438/user/client/work/center/getOnColumnList.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            if (w == null) {
                return fail(404, "机构不存在");
            }
            // by columnIndex, the page NewHospitalActivity shows for it
            String[] names = {"成员机构", "服务项目", "组合套餐", "专家工作室", "微课堂"};
            JsonArray cols = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                cols.add(o("state", 1, "workId", str(w, "workId"), "columnId", String.valueOf(i + 1), "columnName", names[i],
                        "columnIndex", i, "isSaveInfo", "0", "workName", str(w, "workName")));
            }
            return ok200(cols);
        });
        s.on("/v438/user/client/work/center/getRelationWorkPageToUser.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            List<JsonObject> l = works(st, w == null ? "" : str(w, "cityName"), "", "").stream()
                    .filter(x -> !str(x, "workId").equals(r.s("workId"))).collect(Collectors.toList());
            return ok200(records(pickAll(l, "workId", "workName", "workImg", "average", "tagNames:tags"), r.i("current", 1), r.i("size", 10)));
        });
        s.on("/v438/user/client/work/center/getRelationWorkStudioPage.json", r -> ok200(records(pickAll(st.where("studios", "workId", r.s("workId")),
                "id:workExpertStudioId", "departmentName", "imageUrl", "workId", "name", "score", "brief"), r.i("current", 1), r.i("size", 10))));
        s.on("/v438/user/client/work/center/getRelationWorkClassroomPage.json", r -> ok200(records(pickAll(classrooms(st, me(st, r),
                c -> str(c, "workId").equals(r.s("workId"))), CLASS_ITEM), r.i("current", 1), r.i("size", 10))));
        s.on("/v438/user/jpNewWork/getWorkClassroomList.json", r -> ok(pageList(pickAll(classrooms(st, me(st, r), c ->
                        (r.s("workId").isEmpty() || str(c, "workId").equals(r.s("workId")))
                                && (r.s("nurseId").isEmpty() || r.s("nurseId").equals(str(studio(st, str(c, "workExpertStudioId")), "nurseId")))),
                "id:workClassroomId", "title:classroomTitle", "cover", "price", "charge", "videoTime", "detailUrl", "createTime",
                "purchase:purchaseState", "workId", "workBranchName:workExpertStudioName", "type"), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/jpNewWork/getWorkClassroomDetail.json", r -> {
            JsonObject c = st.find("classrooms", "workClassroomId", r.s("workClassroomId"));
            if (c == null) {
                return fail("0", "课程不存在");
            }
            JsonObject sd = studio(st, str(c, "workExpertStudioId"));
            JsonObject nurse = st.find("nurses", "nurseId", str(sd, "nurseId"));
            return ok(o("title", str(c, "classroomTitle"), "content", str(c, "classroomTitle"), "remark", str(c, "classroomTitle"),
                    "createTime", (long) num(c, "createTime"), "url", str(c, "detailUrl"),
                    "nurseId", str(sd, "nurseId"), "nurseName", str(nurse, "nurseName"), "workExpertUrl", str(sd, "workExpertUrl"),
                    "workBranchName", str(nurse, "workBranchName"), "workDepartmentName", str(nurse, "workDepartmentName"),
                    "workYears", integer(sd, "workYear")));
        });
        s.on("/v438/user/jpNewWork/workShare.json", r -> {
            JsonObject w = work(st, r.s("workId"));
            return w == null ? fail("0", "机构不存在") : ok(o("pageUrl", "pages/work/index?workId=" + str(w, "workId"), "programOriginalId", "gh_findnurse",
                    "scene", "workId=" + str(w, "workId"), "work", pick(w, "workName", "workImg", "area", "city:cityName", "detailAddress", "introduce", "serverTime")));
        });
        s.on("/v438/user/jpwork/user/followWork.json", r -> follow(st, r, "work", r.s("workId"), "1".equals(r.s("status"))));

        // ---- services ----
        s.on("/v438/user/userApp/product/getProductList.json", r -> ok(arr(pickAll(st.where("products", p -> integer(p, "dataType") == 1
                && (r.s("couponsId").isEmpty() || !couponGoods(st, r.s("couponsId"), g -> str(g, "productId").equals(str(p, "productId"))).isEmpty())),
                "iconUrl", "productId", "title"))));
        s.on("/v438/user/userApp/product/getDefineGoodsByProductId.json", r -> {
            List<JsonObject> l = r.s("couponsId").isEmpty() ? goodsIn(st, r.s("cityName"))
                    : couponGoods(st, r.s("couponsId"), g -> goodsIn(st, r.s("cityName")).contains(g));
            l = l.stream().filter(g -> str(g, "productId").equals(r.s("productId"))).collect(Collectors.toList());
            return ok(pageList(pickAll(l, "wgpId", "workId", "workCategoryId", "goodsName", "iconUrl:imgUrl", "price:goodsPrice"), r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/jphsApp/getGoodsPopular.json", r -> {
            JsonArray l = new JsonArray();
            int i = 0;
            for (String name : st.where("goods", g -> integer(g, "popular") == 1).stream().map(g -> str(g, "goodsName")).collect(Collectors.toCollection(LinkedHashSet::new))) {
                l.add(o("id", String.valueOf(++i), "name", name, "sort", i));
            }
            return ok(o("goodsPopular", l));
        });
        s.on("/v438/user/userApp/goods/getDefineGoodsName.json", r -> ok(o("defineGoodsName", arr(goodsIn(st, r.s("cityName")).stream()
                .filter(g -> !r.s("defineGoodsName").isEmpty() && (str(g, "goodsName").contains(r.s("defineGoodsName")) || str(g, "keywords").contains(r.s("defineGoodsName"))))
                .map(g -> str(g, "goodsName")).distinct().map(com.google.gson.JsonPrimitive::new).collect(Collectors.toList())))));
        BiFunction<StubServer.Req, List<JsonObject>, List<JsonObject>> goodsWorks = (r, l) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : l) {
                JsonObject w = works(st, "", r.s("userLat"), r.s("userLon")).stream().filter(x -> str(x, "workId").equals(str(g, "workId"))).findFirst().orElse(null);
                JsonObject x = pick(g, "wgpId", "workId", "workCategoryId", "goodsPrice", "goodsTitle:goodsName", "goodsUrl:imgUrl", "defineGoodsId");
                x.addProperty("workName", str(w, "workName"));
                x.addProperty("workImg", str(w, "workImg"));
                x.addProperty("averageScore", str(w, "averageScore"));
                x.addProperty("distance", str(w, "distance"));
                x.addProperty("workUserStatus", follows(st, me(st, r), "work", str(g, "workId")) ? 1 : 0);
                out.add(x);
            }
            return out;
        };
        s.on("/v438/user/userApp/goods/getWorkByDefineGoodsKeywords.json", r -> ok(pageList(goodsWorks.apply(r, goodsIn(st, r.s("cityName")).stream()
                .filter(g -> !r.s("goodsKeywords").isEmpty() && (str(g, "goodsName").contains(r.s("goodsKeywords")) || str(g, "keywords").contains(r.s("goodsKeywords"))))
                .collect(Collectors.toList())), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/jphsApp/getWorkByDefineGoodsId.json", r -> ok(pageList(goodsWorks.apply(r, goodsIn(st, r.s("cityName")).stream()
                .filter(g -> str(g, "defineGoodsId").equals(r.s("defineGoodsId"))).collect(Collectors.toList())), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/userApp/goods/getWorkGoodsDetails.json", r -> {
            JsonObject g = goods(st, r.s("wgpGoodsId"));
            if (g == null) {
                return fail("0", "服务不存在或已下架");
            }
            JsonObject w = work(st, str(g, "workId"));
            JsonObject res = pick(g, "recordType", "isCheckStuff", "doctorProve", "wgpId", "content", "workId", "workCategoryId", "detail:subTitle");
            res.addProperty("workName", str(w, "workName"));
            res.addProperty("type", sameCity(r.s("cityName"), str(w, "cityName")) || integer(w, "offsite") == 1);
            res.addProperty("serviceAgreement", "/agreement/service.html");
            JsonObject nurse = st.find("nurses", "nurseId", r.s("appointUserId"));
            res.add("workNurseInfo", nurse == null ? JsonNull.INSTANCE : pick(nurse, "id:nurseId", "workId", "nurseImage", "nurseName", "nurseJob",
                    "nursePhone", "workName", "workDepartmentName", "workBranchName"));
            res.add("userLabelList", new JsonArray());
            JsonArray packs = new JsonArray();
            for (JsonObject p : list(g, "packages")) {
                JsonObject x = pick(p, "detail:subTitle", "isDefault", "unit", "price", "serviceTime", "title", "subTitle", "packagesId", "costPrice", "number");
                x.addProperty("packagesimages", str(g, "imgUrl"));
                x.addProperty("growthAttribute", 0);
                x.add("packageLabelList", new JsonArray());
                packs.add(x);
            }
            res.add("packagesList", packs);
            res.add("stuffDetailsList", stuffsOffered(g));
            return ok(res);
        });
        s.on("/v438/user/jphsApp/goods/isWorkGoodsDetails.json", r -> {
            JsonObject g = goods(st, r.s("wgpGoodsId"));
            if (g == null) {
                return ok(o("code", "0", "workId", "", "msg", "服务不存在或已下架"));
            }
            String city = r.s("linkCityName").isEmpty() ? r.s("cityName") : r.s("linkCityName");
            JsonObject w = work(st, str(g, "workId"));
            boolean here = sameCity(city, str(w, "cityName")) || integer(w, "offsite") == 1;
            return ok(o("code", here ? "1" : "2", "workId", str(g, "workId"), "msg", here ? "" : "该服务暂未在" + city + "开通"));
        });
        // The price of buying 1..30 of a package, as the order's price is computed (package price times the count).
        s.on("/v438/user/jphsApp/goods/getSetMealPriceList.json", r -> {
            JsonObject[] gp = OrderRoutes.goodsOfPackage(st, r.s("id"));
            if (gp == null) {
                return fail("0", "服务不存在或已下架");
            }
            List<JsonObject> tiers = new ArrayList<>();
            for (int n = 1; n <= 30; n++) {
                double now = num(gp[1], "price") * n, old = num(gp[1], "costPrice") * n;
                tiers.add(o("number", n, "nowPrice", now, "oldPrice", old, "discount", old > 0 ? Math.round(now / old * 100) / 10.0 : 10.0));
            }
            return ok(o("setMealPriceList", arr(tiers)));
        });
        s.on("/v438/user/jphsApp/goods/getStuffDetailsList.json", r -> {
            JsonObject[] gp = OrderRoutes.goodsOfPackage(st, r.s("id"));
            return gp == null ? fail("0", "服务不存在或已下架") : ok(o("stuffList", stuffsOffered(gp[0])));
        });
        s.on("/v438/user/client/work/getPayShopId.json", r -> {
            JsonObject shop = st.where("payShops", x -> str(x, "payType").equals(r.s("payType"))
                    && (str(x, "workId").isEmpty() || str(x, "workId").equals(r.s("workId")))).stream().findFirst().orElse(null);
            return shop == null ? fail(404, "该机构未开通此支付方式") : ok200(str(shop, "shopId"));
        });
        s.on("/v438/user/userApp/stuff/getStuffPriceList.json", r -> {
            for (JsonObject g : st.t("goods")) {
                for (JsonObject x : list(g, "stuffs")) {
                    if (str(x, "id").equals(r.s("stuffId"))) {
                        JsonArray l = new JsonArray();
                        for (int n = 1; n <= 3; n++) {
                            l.add(o("number", n, "price", num(x, "price") * n));
                        }
                        return ok(l);
                    }
                }
            }
            return fail("0", "耗材不存在");
        });
        s.on("/v438/user/jphsApp/goods/goodsShare.json", r -> {
            JsonObject g = goods(st, r.s("wgpId"));
            return g == null ? fail("0", "服务不存在或已下架") : ok(o("goodsTitle", str(g, "goodsName"), "goodsUrl", str(g, "imgUrl"),
                    "pageUrl", "pages/goods/detail?wgpId=" + str(g, "wgpId"), "programOriginalId", "gh_findnurse", "workName", str(work(st, str(g, "workId")), "workName")));
        });
        s.on("/v438/user/work/getNewOrderFlow.json", r -> {
            JsonObject order = st.find("orders", "orderId", r.s("orderId"));
            JsonObject w = work(st, order != null ? str(order, "workId") : r.s("workId"));
            if (w == null) {
                return fail("0", "机构不存在");
            }
            return ok(o("newOrderFlow", integer(w, "newOrderFlow"), "createTime", order == null ? 0 : (long) num(order, "createTime")));
        });

        // ---- studios and experts ----
        s.on("/v438/user/jpwork/expert/studio/getWorkExpertStudioList.json", r -> {
            List<JsonObject> l = st.where("studios", x -> (r.s("workId").isEmpty() || str(x, "workId").equals(r.s("workId")))
                    && (r.s("departmentIds").isEmpty() || List.of(r.s("departmentIds").split(",")).contains(str(x, "departmentId")))
                    && (r.s("diseaseIds").isEmpty() || List.of(r.s("diseaseIds").split(",")).contains(str(x, "diseaseIds"))));
            // sort "0": score ascending, "1": score descending, "": as stored
            if ("0".equals(r.s("sort"))) {
                l.sort(Comparator.comparingInt((JsonObject x) -> integer(x, "score")));
            } else if ("1".equals(r.s("sort"))) {
                l.sort(Comparator.comparingInt((JsonObject x) -> integer(x, "score")).reversed());
            }
            return ok(pageList(pickAll(l, "id:workExpertStudioId", "brief", "departmentName", "imageUrl", "name", "score", "workId", "workName"), r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/jpwork/expert/studio/dictionaries/getWorkExpertStudioGoodsList.json", r -> ok(arr(pickAll(st.where("departments", d ->
                r.s("type").isEmpty() || str(d, "type").equals(r.s("type"))), "id", "tagName"))));
        s.on("/v438/user/jpwork/expert/studio/getWorkExpertStudioInfo.json", r -> studioInfo(st, r, r.s("id")));
        s.on("/v438/user/jpwork/expert/studio/getWorkExpertStudioBindingWork.json", r -> {
            JsonObject x = studio(st, r.s("id"));
            return x == null ? fail("0", "工作室不存在") : ok(pick(work(st, str(x, "workId")), "workId", "workName", "workImg", "average", "serverTime", "introduce"));
        });
        s.on("/v438/user/jpwork/expert/studio/goods/getWorkExpertStudioGoodsList.json", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sg : st.where("studioGoods", x -> str(x, "workExpertStudioId").equals(r.s("id"))
                    && (r.s("isSpecial").isEmpty() || str(x, "isSpecial").equals(r.s("isSpecial"))))) {
                l.add(pick(goods(st, str(sg, "wgpId")), "imageUrl:imgUrl", "price:goodsPrice", "subTitle", "title:goodsName", "workCategoryId", "workGoodsPublishId:wgpId", "workId"));
            }
            return ok(pageList(l, r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/jpwork/expert/studio/getGuidancePriceList.json", r -> ok(pageList(pickAll(st.where("guidances", "workExpertStudioId", r.s("workExpertStudioId")),
                "guidanceName", "guidancePriceId", "introduce", "logoUrl", "price", "schedule:state", "serviceTime", "unit"), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/jpwork/expert/studio/getClassroomList.json", r -> ok(pageList(pickAll(classrooms(st, me(st, r),
                c -> str(c, "workExpertStudioId").equals(r.s("workExpertStudioId"))), CLASS_ITEM), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/jpwork/expert/studio/follow/followWorkExpertStudio.json", r -> {
            JsonObject res = (JsonObject) follow(st, r, "studio", r.s("workExpertStudioId"), true);
            return "1".equals(str(res, "resultcode")) ? studioInfo(st, r, r.s("workExpertStudioId")) : res;
        });
        s.on("/v438/user/jpwork/expert/studio/follow/unFollowWorkExpertStudio.json", r -> {
            JsonObject res = (JsonObject) follow(st, r, "studio", r.s("workExpertStudioId"), false);
            return "1".equals(str(res, "resultcode")) ? studioInfo(st, r, r.s("workExpertStudioId")) : res;
        });
        s.on("/v438/user/jpwork/expert/studio/follow/getFollowList.json", r -> {
            JsonObject u = me(st, r);
            if (u == null) {
                return needLogin();
            }
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : st.where("follows", f -> "studio".equals(str(f, "kind")) && str(f, "userId").equals(str(u, "id")))) {
                l.add(pick(studio(st, str(f, "targetId")), "brief", "departmentName", "imageUrl", "score", "workExpertStudioId", "workExpertStudioName:name", "workId", "workName"));
            }
            return ok(pageList(l, r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/order/evaluation/findEvaluationList.json", r -> {
            List<JsonObject> ev = evaluations(st, e -> str(e, "workExpertStudioId").equals(r.s("workExpertStudioId")) && levelMatches(r.s("type"), e));
            return ok(pageList(pickAll(ev, "content", "createTime", "headPortrait", "level", "nickname", "tags:tagName", "title"), r.i("p", 1), r.i("n", 10)));
        });
        s.on("/v438/user/order/evaluation/getWorkExpertStudioEvaluationLeveList.json", r -> {
            List<JsonObject> ev = st.where("evaluations", "workExpertStudioId", r.s("workExpertStudioId"));
            return ok(levelTabs(ev));
        });
        s.on("/v438/user/order/evaluation/getEvaluationList.json", r -> {
            List<JsonObject> all = st.where("evaluations", "nurseId", r.s("beEvaluatedUserId"));
            List<JsonObject> ev = evaluations(st, e -> str(e, "nurseId").equals(r.s("beEvaluatedUserId")) && levelMatches(r.s("level"), e));
            long good = all.stream().filter(e -> integer(e, "level") >= 4).count();
            // the rate without its sign: the nurse page writes it as rate + "%好评率"
            return ok(o("praiseRate", all.isEmpty() ? "100" : String.valueOf(good * 100 / all.size()),
                    "pageInfo", pageList(pickAll(ev, "content", "createTime", "evaluationImage:headPortrait", "evaluationName:nickname", "isSystem:isAnonymous", "level", "tagName"),
                            r.i("p", 1), r.i("n", 10))));
        });
        s.on("/v438/user/jpwork/expert/getWorkExpertAll.json", r -> ok(o("workExpert", pageList(pickAll(st.where("studios", x ->
                (r.s("workId").isEmpty() || str(x, "workId").equals(r.s("workId")))
                        && sameCity(r.s("city"), str(work(st, str(x, "workId")), "cityName"))), EXPERT_ITEM), r.i("p", 1), r.i("n", 10)))));
        s.on("/v438/user/jpwork/expert/workExpertWorkRecommend.json", r -> ok(o("workExpert", arr(pickAll(st.where("studios", "workId", r.s("workId")), EXPERT_ITEM)))));
        s.on("/v438/user/jpwork/expert/getWorkExpert.json", r -> {
            JsonObject x = st.find("studios", "nurseId", r.s("workNurseId"));
            return x == null ? fail("0", "专家不存在") : ok(o("workExpert", pick(x, EXPERT_ITEM)));
        });
        s.on("/v438/user/nurse/ncb/getNurseDetailInfo.json", r -> {
            JsonObject n = st.find("nurses", "nurseId", r.s("nurseId"));
            return n == null ? fail("0", "护士不存在") : ok(pick(n, "nurseImage", "nurseName", "nurseJob", "realName", "jobList"));
        });
        s.on("/v438/user/workClassroom/getHeatByFive.json", r -> {
            List<JsonObject> l = classrooms(st, me(st, r), c -> r.s("nurseId").equals(str(studio(st, str(c, "workExpertStudioId")), "nurseId")));
            l.sort(Comparator.comparingInt((JsonObject c) -> integer(c, "heat")).reversed());
            return ok(o("list", arr(pickAll(page(l, 1, 5), CLASS_ITEM))));
        });
        s.on("/v438/user/guidance/getGuidancePrice.json", r -> ok(o("guidancePrice", arr(pickAll(st.where("guidances", "nurseId", r.s("workNurseId")),
                "guidancePriceId", "guidanceName", "introduce", "logoUrl", "price", "serviceTime", "unit")))));
        s.on("/v438/user/guidance/getGuidancePriceAll.json", r -> ok(o("schedul", 1, "guidancePrice", pageList(pickAll(st.where("guidances", "nurseId", r.s("workNurseId")),
                "guidanceName", "guidancePriceId", "introduce", "logoUrl", "price", "serviceTime", "unit"), r.i("p", 1), r.i("n", 10)))));

        // ---- micro-classes ----
        s.on("/v438/user/jpwork/channel/getAllChannel.json", r -> ok(arr(pickAll(st.t("channels"), "workChannelId", "channelName"))));
        s.on("/v438/user/jpwork/channel/getClassroomByChannelId.json", r -> ok(pageList(pickAll(classrooms(st, me(st, r),
                c -> r.s("workChannelId").isEmpty() || str(c, "workChannelId").equals(r.s("workChannelId"))), CLASS_ITEM), r.i("p", 1), r.i("n", 10))));
        s.on("/v438/user/workClassroom/getH5AllUrl.json", r -> ok(o("allUrl", "https://h5.example/classroom/all?userId=" + r.s("userId"))));
        s.on("/v438/user/workClassroom/getShareParameterJson.json", r -> {
            JsonObject c = st.find("classrooms", "workClassroomId", r.s("id"));
            return c == null ? fail("0", "课程不存在") : ok(o("title", str(c, "classroomTitle"), "imageUrl", str(c, "cover"),
                    "pageUrl", "pages/classroom/detail?id=" + str(c, "workClassroomId"), "programOriginalId", "gh_findnurse"));
        });

        // ---- scan codes, promotion links ----
        s.on("/v438/user/client/QRCode/getQRCodeParam.json", r -> {
            JsonObject q = st.find("qrCodes", "code", r.s("code"));
            return q == null || str(q, "param").isEmpty() ? fail(404, "二维码无效") : ok200(str(q, "param"));
        });
        s.on("/v438/user/promotion/getRealJumpUrlByUniqueCode.json", r -> {
            JsonObject q = st.find("qrCodes", "code", r.s("code"));
            return q == null || str(q, "jumpUrl").isEmpty() ? fail(404, "链接已失效") : ok200(str(q, "jumpUrl"));
        });
        s.on("/v438/user/share/addShare.json", r -> {
            st.t("shares").add(o("type", r.s("type"), "sourceId", r.s("sourceId"), "target", r.s("target"), "userId", r.s("userId"), "createTime", now()));
            return ok(null, "分享成功");
        });
        s.on("/v438/user/sys/tick.json", r -> ok(o("tick", now())));
        s.on("/v438/user/sys/pk.json", r -> ok(o("pk", "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL" + Long.toHexString(now() / 3600000L))));

        AccountRoutes.register(s);
        OrderRoutes.register(s);
    }

    /** Cities where the service, studio or institution of a request (JSON body of the city pages) is offered. */
    static Set<String> offeredCities(Store st, StubServer.Req r) {
        List<JsonObject> ws = new ArrayList<>();
        if (!r.s("workGoodsPublishId").isEmpty()) {
            JsonObject g = goods(st, r.s("workGoodsPublishId"));
            if (g != null) {
                for (JsonObject x : st.where("goods", "defineGoodsId", str(g, "defineGoodsId"))) {
                    ws.add(work(st, str(x, "workId")));
                }
            }
        } else if (!r.s("workExpertStudioId").isEmpty()) {
            ws.add(work(st, str(studio(st, r.s("workExpertStudioId")), "workId")));
        } else if (!r.s("workId").isEmpty()) {
            ws.add(work(st, r.s("workId")));
        }
        Set<String> cities = new LinkedHashSet<>();
        for (JsonObject w : ws) {
            if (w == null) {
                continue;
            }
            cities.add(str(w, "cityName"));
            if (integer(w, "offsite") == 1) {
                st.where("cities", c -> str(c, "province").equals(str(w, "province"))).forEach(c -> cities.add(str(c, "name")));
            }
        }
        return cities;
    }

    static JsonObject studioInfo(Store st, StubServer.Req r, String id) {
        JsonObject x = studio(st, id);
        if (x == null) {
            return fail("0", "工作室不存在");
        }
        JsonObject res = pick(x, "workExpertStudioId", "id:workExpertStudioId", "name", "departmentName", "imageUrl", "workId", "workName", "score",
                "brief", "introduce:brief", "expertBrief:brief", "nurseId", "workNurseId:nurseId", "workExpertName", "nurseName:workExpertName", "workExpertUrl",
                "title", "workYear", "foreignId", "easemobIMUsersId:foreignId", "nurseJobtitle");
        res.addProperty("followStatus", follows(st, me(st, r), "studio", id) ? 1 : 0);
        res.addProperty("isFollow", follows(st, me(st, r), "studio", id) ? 1 : 0);
        res.addProperty("followNum", st.where("follows", f -> "studio".equals(str(f, "kind")) && id.equals(str(f, "targetId"))).size());
        return ok(res);
    }

    static Object follow(Store st, StubServer.Req r, String kind, String id, boolean on) {
        JsonObject u = me(st, r);
        if (u == null) {
            return needLogin();
        }
        if (("work".equals(kind) ? work(st, id) : studio(st, id)) == null) {
            return fail("0", "关注对象不存在");
        }
        st.t("follows").removeIf(f -> kind.equals(str(f, "kind")) && id.equals(str(f, "targetId")) && str(u, "id").equals(str(f, "userId")));
        if (on) {
            st.t("follows").add(o("kind", kind, "targetId", id, "userId", str(u, "id"), "createTime", now()));
        }
        return ok(null, on ? "关注成功" : "已取消关注");
    }

    /** Level filter of evaluation lists: empty/0 all, 1 good (4-5), 2 medium (3), 3 bad (1-2). */
    static boolean levelMatches(String filter, JsonObject e) {
        int lv = integer(e, "level");
        switch (filter) {
            case "1": return lv >= 4;
            case "2": return lv == 3;
            case "3": return lv <= 2;
            default: return true;
        }
    }

    /** Count of evaluations per star level, 5 down to 1 (the studio page names levels 5..2 itself). */
    static JsonArray levelTabs(List<JsonObject> ev) {
        JsonArray tabs = new JsonArray();
        for (int lv = 5; lv >= 1; lv--) {
            int level = lv;
            tabs.add(o("level", level, "num", ev.stream().filter(e -> integer(e, "level") == level).count()));
        }
        return tabs;
    }

    /** Services a coupon of the caller can be used for. */
    static List<JsonObject> couponGoods(Store st, String couponsId, java.util.function.Predicate<JsonObject> p) {
        JsonObject c = st.find("coupons", "couponsId", couponsId);
        if (c == null) {
            return new ArrayList<>();
        }
        JsonObject batch = st.find("couponBatches", "couponsBatchId", str(c, "couponsBatchId"));
        return st.where("goods", g -> p.test(g) && OrderRoutes.couponFits(batch, g));
    }

    static void markPaid(Store st, String table, JsonObject order) {
        order.addProperty("payState", 1);
        order.addProperty("payTime", now());
        if ("orders".equals(table)) {
            order.addProperty("schedule", 1);
        } else if ("guidanceOrders".equals(table)) {
            order.addProperty("status", 1);
        } else if ("packageOrders".equals(table)) {
            order.addProperty("paymentStatus", 1);
        } else if ("classroomOrders".equals(table)) {
            order.addProperty("status", 1);
        } else if ("recharges".equals(table)) {
            JsonObject u = st.user(str(order, "userId"));
            u.addProperty("balance", num(u, "balance") + num(order, "amount"));
            st.t("transactions").add(o("userId", str(u, "id"), "amount", num(order, "amount"), "createTime", now(), "goodsName", "余额充值", "operate", 1, "payType", 3));
        } else if ("plusOrders".equals(table)) {
            JsonObject u = st.user(str(order, "userId"));
            JsonObject pk = st.find("plusPackages", "id", str(order, "plusPackageId"));
            long t = now();
            long from = Math.max(t, (long) num(u, "plusEndTime"));
            if (from == t) {
                u.addProperty("plusStartTime", t);
            }
            u.addProperty("plusState", 1);
            u.addProperty("plusEndTime", from + integer(pk, "exp") * 86400000L);
            u.addProperty("plusPackageId", str(pk, "id"));
        }
    }
}
