package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.RegisterS1Activity;
import com.bralaria.cyl.findnurse.ui.nurse.RegisterS2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterLegacyTest extends LegacyTestBase {
    private static final String PHONE = "13500135000";

    private RegisterS1Activity openStep1(String phone) throws Exception {
        LoginTempActivity login = Robolectric.buildActivity(LoginTempActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterS1Activity s1 = next(login, RegisterS1Activity.class);
        ((EditText) s1.findViewById(R.id.edit_phone_num)).setText(phone);
        s1.findViewById(R.id.tv_get_code).performClick();
        // the code request goes through the network: wait for the server's answer
        for (int i = 0; i < 50 && server.store.smsCode(phone) == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(200);
        }
        idle(500);
        return s1;
    }

    @Test
    public void nurseGetsSmsCodeAndGoesToStep2() throws Exception {
        RegisterS1Activity s1 = openStep1(PHONE);
        String code = server.store.smsCode(PHONE);
        assertEquals(false, s1.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(code);
        s1.findViewById(R.id.radio2).performClick();
        s1.findViewById(R.id.im_declare).performClick();
        s1.findViewById(R.id.btn_next_step).performClick();
        next(s1, RegisterS2Activity.class);
        assertEquals(PHONE, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("register_phone_num", ""));
        assertEquals("护士", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("register_user_type", ""));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        RegisterS1Activity s1 = openStep1(PHONE);
        String code = server.store.smsCode(PHONE);
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        s1.findViewById(R.id.im_declare).performClick();
        s1.findViewById(R.id.btn_next_step).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void disclaimerMustBeTicked() throws Exception {
        RegisterS1Activity s1 = openStep1(PHONE);
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(server.store.smsCode(PHONE));
        s1.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请勾选免责声明", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        openStep1("13800138000");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }
}
