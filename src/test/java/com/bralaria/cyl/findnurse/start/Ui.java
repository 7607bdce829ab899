package com.bralaria.cyl.findnurse.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import java.lang.reflect.Field;

/** What the start-area tests do as a user: tap a shown text, be logged in. */
final class Ui {
    private Ui() {
    }

    /** SingleClick keeps the last click time across tests, whose clocks start over; forget it. */
    static void forgetLastClick() throws Exception {
        Field f = SingleClick.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Logs the seed user in with the app's password-login request and keeps the keys LoginDelegate writes. */
    static void login() {
        LoginSuccessModel m = IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .phonePwdLogin("13800138000", LoginDelegate.convertMD5("nurse123"), "4").toBlocking().first();
        if (!"1".equals(m.resultcode)) {
            throw new AssertionError("login failed: " + m.msg);
        }
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
    }

    /** Taps the row or button that shows this text, as a finger on the text would. */
    static void tap(View root, String text) throws Exception {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not shown in " + shown(root, new java.util.ArrayList<>()));
        }
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        forgetLastClick();
    }

    private static java.util.List<String> shown(View v, java.util.List<String> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
