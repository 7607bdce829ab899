package com.bralaria.cyl.findnurse.more;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;

/** Logs a seed user in with the app's password-login request and keeps the keys LoginDelegate writes. */
final class Login {
    private Login() {
    }

    static String as(String phone, String password) {
        forgetLastClick();
        LoginSuccessModel m = IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .phonePwdLogin(phone, LoginDelegate.convertMD5(password), "4").toBlocking().first();
        if (!"1".equals(m.resultcode)) {
            throw new AssertionError("login failed: " + m.msg);
        }
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", phone);
        SpUtils.keyputValue("USER_NICKNAME", m.result.userName);
        return m.result.userId;
    }

    /** SingleClick keeps the last click time across tests, whose clocks start over; forget it. */
    static void forgetLastClick() {
        try {
            java.lang.reflect.Field f = com.bralaria.cyl.findnurse.utils.SingleClick.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows the backend stand-in keeps in a table (read only; the store has no public reader). */
    @SuppressWarnings("unchecked")
    static java.util.List<com.google.gson.JsonObject> table(stubserver.Store store, String name) {
        try {
            java.lang.reflect.Method t = stubserver.Store.class.getDeclaredMethod("t", String.class);
            t.setAccessible(true);
            synchronized (store) {
                return new java.util.ArrayList<>((java.util.List<com.google.gson.JsonObject>) t.invoke(store, name));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A plain activity to start a screen from, as another screen of the app would. */
    static android.app.Activity host() {
        return org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    static String seedUser() {
        return as("13800138000", "nurse123");
    }
}
