package com.bralaria.cyl.findnurse.care;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.CombinedpackageFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalColumnFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalMicroclassFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalStudioFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalpcialistsFragment;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the care tests. */
final class CareSupport {
    private CareSupport() {
    }

    /**
     * The institution page's tabs are singletons; each test's activity gets new ones. The double-click
     * guard keeps the last click time of the previous test's clock, which starts over in each test.
     */
    static void resetStatics() throws Exception {
        Field last = SingleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        for (Class<?> c : new Class<?>[]{HospitalColumnFragment.class, HospitalpcialistsFragment.class, CombinedpackageFragment.class,
                HospitalStudioFragment.class, HospitalMicroclassFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Logs a seed user in through the server's password login and stores what LoginDelegate stores. */
    static String login(String baseUrl, String phone, String password) throws Exception {
        StringBuilder pwd = new StringBuilder();
        for (char c : password.toCharArray()) {
            pwd.append((char) (c ^ 't'));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/v438/user/usercenter/client/users/usersLogin/loginmfp.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("username=" + phone + "&password=" + java.net.URLEncoder.encode(pwd.toString(), "UTF-8") + "&type=4")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JsonObject result;
        try (InputStream in = c.getInputStream()) {
            result = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("result");
        }
        String userId = result.get("userId").getAsString();
        SpUtils.putUserID(userId);
        SpUtils.putToken(result.get("token").getAsString());
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", phone);
        SpUtils.keyputValue("USER_NICKNAME", result.get("userName").getAsString());
        return userId;
    }

    /** A GET to the backend as the given user; answers the parsed JSON. */
    static JsonObject get(String baseUrl, String path, String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestProperty("userId", userId);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The class names of all activities this one has started so far (permission requests included). */
    static java.util.List<String> started(android.app.Activity from) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (android.content.Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(); i != null;
                i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) {
            out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return out;
    }

    /** Like AppTestBase.next, but passes over the permission requests the screen started first. */
    static <T extends android.app.Activity> T nextPast(android.app.Activity from, Class<T> expected) {
        return org.robolectric.Robolectric.buildActivity(expected, nextPastIntent(from, expected)).setup().get();
    }

    /** The intent that started the expected activity, past the permission requests started before it. */
    static android.content.Intent nextPastIntent(android.app.Activity from, Class<?> expected) {
        for (android.content.Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(); i != null;
                i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("expected " + expected.getSimpleName() + " to start");
    }
}
