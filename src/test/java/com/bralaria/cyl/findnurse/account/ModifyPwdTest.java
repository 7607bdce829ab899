/*
 * Runs the forgotten-password flow on a brand-new account from newAccount, which signs up by SMS
 * code without storing a session. verifyPhone goes from the login screen through phone and code
 * entry and returns the verify screen. Each test then checks the outcome on screen and through a
 * direct password login by the API, whose resultcode shows whether the new password was saved.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPwdActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPwdNewPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** B4: forgotten password from the login screen: SMS code, then the new password. */
public class ModifyPwdTest extends AccountTestBase {

    /** Login screen → "forgot password" → phone and SMS code → next step. */
    private ModifyPwdActivity verifyPhone(String phone, boolean rightCode) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_login_forgetpassword));
        ModifyPwdActivity modify = next(login, ModifyPwdActivity.class);
        ((EditText) modify.findViewById(R.id.tv_modify_pwd_phone)).setText(phone);
        click(modify.findViewById(R.id.tv_modify_pwd_send_code));
        idle(1500);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = server.store.smsCode(phone);
        ((EditText) modify.findViewById(R.id.et_modify_pwd_code)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        click(modify.findViewById(R.id.tv_modify_pwd_next_step));
        idle(1500);
        return modify;
    }

    private static String loginResult(String phone, String pwd) {
        // Hashes the password with the login screen's own convertMD5, as the form does, and
        // returns resultcode. The tests expect 1 after a successful reset and 0 for a refused one.
        return IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .phonePwdLogin(phone, LoginDelegate.convertMD5(pwd), "4").toBlocking().first().resultcode;
    }

    @Test
    public void forgottenPasswordIsResetAndLoginScreenOpensAgain() throws Exception {
        String phone = newAccount();
        ModifyPwdActivity modify = verifyPhone(phone, true);
        ModifyPwdNewPwdActivity newPwd = next(modify, ModifyPwdNewPwdActivity.class);
        ((EditText) newPwd.findViewById(R.id.et_modify_pwd_new_pwd)).setText("Abc12345");
        click(newPwd.findViewById(R.id.tv_modify_pwd_new_pwd_finish));
        idle(1500);

        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        next(newPwd, LoginActivity.class);
        assertEquals("1", loginResult(phone, "Abc12345"));
    }

    @Test
    public void wrongSmsCodeDoesNotLeadToNewPassword() throws Exception {
        String phone = newAccount();
        ModifyPwdActivity modify = verifyPhone(phone, false);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // No screen was started, so a wrong code keeps the user on the verify step.
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    @Test
    public void passwordOfOnlyTwoKindsOfCharactersIsRefused() throws Exception {
        String phone = newAccount();
        ModifyPwdActivity modify = verifyPhone(phone, true);
        ModifyPwdNewPwdActivity newPwd = next(modify, ModifyPwdNewPwdActivity.class);
        ((EditText) newPwd.findViewById(R.id.et_modify_pwd_new_pwd)).setText("abc12345");
        click(newPwd.findViewById(R.id.tv_modify_pwd_new_pwd_finish));
        idle(1000);

        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        // 0 shows the refused password was not saved on the server.
        assertEquals("0", loginResult(phone, "abc12345"));
    }
}
