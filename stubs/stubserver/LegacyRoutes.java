package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import static stubserver.Routes.now;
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

    static void register(StubServer s) {
        Store st = s.store;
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
        s.on("/GoldenNurse/rest/setting/sysversion", r -> {
            JsonObject v = st.find("versions", "targerDev", "2");
            return v == null ? fail("暂无版本信息") : ok(o("androidVs", str(v, "version"), "androidUrl", str(v, "url")), "成功");
        });
    }
}
