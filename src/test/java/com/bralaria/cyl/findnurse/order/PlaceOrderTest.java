package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaceOrderTest extends AppTestBase {

    /** Logs in with the password as LoginDelegate does and keeps what it keeps. */
    static void login(String phone, String password) {
        LoginSuccessModel m = IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .phonePwdLogin(phone, LoginDelegate.convertMD5(password), "4").toBlocking().first();
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", phone);
    }

    @Test
    public void smoke() throws Exception {
        login("13800138000", "nurse123");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewServiceDetailActivity.open(home, "31002", "33002", "30001", 2, "", "", "", "", "", "北京", "");
        NewServiceDetailActivity a = next(home, NewServiceDetailActivity.class);
        idle(3000);
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));
    }
}
