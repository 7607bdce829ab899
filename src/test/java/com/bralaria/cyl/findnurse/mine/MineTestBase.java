package com.bralaria.cyl.findnurse.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** A new account per test, logged in the way the login screen does it (SMS code, then the same SpUtils keys). */
public abstract class MineTestBase extends AppTestBase {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
    protected String phone;

    @Before
    public void forgetLastClick() throws Exception {
        // the click guard's time of the last click is static; the clock starts again in each test
        Field f = SingleClick.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.set(null, 0L);
    }

    protected void login() {
        phone = "137" + String.format("%08d", SEQ.incrementAndGet() * 7 % 100000000);
        IMineService api = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        api.sendPhoneCode(phone, "0010", null, null, "4").toBlocking().first();
        LoginSuccessModel m = api.phoneSmsLogin(phone, server.store.smsCode(phone), "4", "0010", "", "", "", "", "", "", "", "", "2", "0", "DeviceId")
                .toBlocking().first();
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", phone);
    }

    /** Clicks as a user does, a while after the previous click (the app drops clicks within a second of each other). */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }
}
