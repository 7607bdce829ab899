package com.bralaria.cyl.findnurse.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/** Account screens: clicks spaced as a user makes them, and a fresh account logged in by SMS code. */
public abstract class AccountTestBase extends AppTestBase {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** Clicks a while after the previous click (the app drops clicks within a second of each other). */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    /** Drops the permission requests a screen started, so that the next started screen can be read. */
    protected static void skipPermissionRequests(Activity a) {
        Intent i;
        while ((i = shadowOf(a).peekNextStartedActivity()) != null && i.getComponent() == null) {
            shadowOf(a).getNextStartedActivity();
        }
    }

    /** A new account (made by a first SMS-code login, as the app makes accounts); returns its phone number. */
    protected static String newAccount() {
        smsLogin();
        return lastPhone;
    }

    /**
     * A new account, logged in by SMS code and stored with the same SpUtils keys the login screen
     * writes; returns its phone number.
     */
    protected static String loginNewAccount() {
        LoginSuccessModel m = smsLogin();
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", lastPhone);
        return lastPhone;
    }

    private static String lastPhone;

    private static LoginSuccessModel smsLogin() {
        lastPhone = "136" + String.format("%08d", SEQ.incrementAndGet() * 13 % 100000000);
        IMineService api = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        api.sendPhoneCode(lastPhone, "0010", null, null, "4").toBlocking().first();
        return api.phoneSmsLogin(lastPhone, server.store.smsCode(lastPhone), "4", "0010", "", "", "", "", "", "", "", "",
                "2", "0", "DeviceId").toBlocking().first();
    }
}
