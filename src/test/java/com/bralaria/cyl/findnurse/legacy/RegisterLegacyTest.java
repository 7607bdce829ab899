/*
 * Walks a nurse's registration from the login page through the three register steps, using the
 * test server's store to read the SMS code it issued and its file path to read back uploaded
 * pictures. openStep1 enters a phone, asks for a code and polls until a code is stored or a toast
 * shows; the tests then type the real or a wrong code and check whether step 2 opens. For
 * pictures, photo writes a JPEG where the camera, gallery or crop page would leave one, answer
 * returns the result to the activity's pending request, and uploaded waits for the upload toast.
 * The full registration finally compares the bytes written with the bytes the server keeps.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.RegisterS1Activity;
import com.bralaria.cyl.findnurse.ui.nurse.RegisterS2Activity;
import com.bralaria.cyl.findnurse.ui.nurse.RegisterS3Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class RegisterLegacyTest extends LegacyTestBase {
    /**
     * This phone must not be registered yet, unlike 13800138000, which the refusal test uses.
     */
    private static final String PHONE = "17700135000";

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
        // Once a code is sent, the get-code button is disabled.
        assertEquals(false, s1.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(code);
        // radio2 is the choice that makes the saved register_user_type "护士", as checked below.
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
        // getNextStartedActivity returns null when nothing was started, so step 2 was not opened.
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void disclaimerMustBeTicked() throws Exception {
        RegisterS1Activity s1 = openStep1(PHONE);
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(server.store.smsCode(PHONE));
        // im_declare is not clicked in this test, so the disclaimer stays unticked even though the
        // code is right.
        s1.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请勾选免责声明", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s1).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        openStep1("13800138000");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    /** A small JPEG written to the file, as a camera, the gallery or the crop page would leave it. */
    private static byte[] photo(File file, int color) throws Exception {
        // The bitmap is 120 by 120, filled with one colour and compressed to JPEG at quality 90.
        // Each call site passes its own colour, so each picture can be told apart on the server.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The crop and camera output paths may point into folders that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        // The returned bytes are exactly those written to the file, so they can be compared with
        // what the server stores.
        return out.toByteArray();
    }

    /** Answers the system page the activity started for a result (camera, gallery, crop), as the system would. */
    private static Intent answer(Activity activity, String action, Intent result) {
        // Takes the oldest pending start-for-result; its action must match, so pages asked for in
        // the wrong order fail here.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        // Robolectric also records a start-for-result among the plain started activities. Popping
        // it here means later checks, such as the poll after registering, see only the pages that
        // follow.
        shadowOf(activity).getNextStartedActivity();
        // Delivers RESULT_OK with the given data for the asked intent. The camera answer passes
        // null because the picture is already in the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result);
        return asked.intent;
    }

    /** Waits for the upload task of a picture to report. */
    private static void uploaded() {
        // Waits at most 50 × 200 ms for either upload toast and then requires success. The reset
        // makes the next upload's wait ignore this toast.
        for (int i = 0; i < 50 && !"上传图片成功".equals(ShadowToast.getTextOfLatestToast()) && !"上传图片失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(200);
        }
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static byte[] stored(String url) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        try (InputStream in = new URL(server.getBaseUrl() + "/files/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void nurseRegistersWithAvatarAndCertificates() throws Exception {
        String phone = "13600136001";
        RegisterS1Activity s1 = openStep1(phone);
        ((EditText) s1.findViewById(R.id.edit_verify_code)).setText(server.store.smsCode(phone));
        s1.findViewById(R.id.radio2).performClick();
        s1.findViewById(R.id.im_declare).performClick();
        s1.findViewById(R.id.btn_next_step).performClick();
        RegisterS2Activity s2 = next(s1, RegisterS2Activity.class);

        // step 2: name, title, password, and the avatar from the gallery, cropped by the system's crop page
        ((EditText) s2.findViewById(R.id.edit_name)).setText("王护士");
        s2.findViewById(R.id.tv_titles).performClick();
        idle(300);
        // Chooses the "护师" entry from the list that the click on tv_titles showed.
        choose("护师");
        ((EditText) s2.findViewById(R.id.edit_password)).setText("abc123");
        ((EditText) s2.findViewById(R.id.edit_re_password)).setText("abc123");
        s2.findViewById(R.id.img_headpicture).performClick();
        idle(300);
        choose("从相册中选择");
        File picked = new File(s2.getCacheDir(), "gallery.jpg");
        photo(picked, 0xFF7FB3D5);
        // The gallery answer carries the picked file's URI, and the page then asks for the crop
        // page.
        Intent crop = answer(s2, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("com.android.camera.action.CROP", shadowOf(s2).peekNextStartedActivityForResult().intent.getAction());
        // The crop request's EXTRA_OUTPUT path is where the cropped image is expected. Writing a
        // second colour there shows that the cropped file, not the gallery one, is what gets
        // uploaded.
        byte[] avatar = photo(new File(((Uri) shadowOf(s2).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFF2E86C1);
        // The crop answer carries no data, since the image is taken from the output file.
        answer(s2, "com.android.camera.action.CROP", new Intent());
        uploaded();
        s2.findViewById(R.id.btn_next).performClick();
        RegisterS3Activity s3 = next(s2, RegisterS3Activity.class);

        // step 3: both certificates photographed with the camera
        byte[][] certificates = new byte[2][];
        // The two certificate views are photographed in this order, so certificates[0] and [1]
        // line up with certificate and otherCertificate below.
        int[] views = {R.id.hushi_zhiye, R.id.hushi_zige};
        for (int i = 0; i < 2; i++) {
            s3.findViewById(views[i]).performClick();
            idle(300);
            choose("拍照");
            // peek leaves the request queued, so answer can still take it.
            Uri out = shadowOf(s3).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            certificates[i] = photo(new File(out.getPath()), i == 0 ? 0xFF28B463 : 0xFFF39C12);
            answer(s3, MediaStore.ACTION_IMAGE_CAPTURE, null);
            uploaded();
        }
        s3.findViewById(R.id.hushi_zhuce).performClick();
        // Registering goes over the network, so this polls at most 50 × 200 ms until a page has
        // been started.
        for (int i = 0; i < 50 && shadowOf(s3).peekNextStartedActivity() == null; i++) {
            idle(200);
        }
        next(s3, MainActivity.class);
        assertTrue(s3.isFinishing());

        // the account is stored and signed in as a nurse; the pictures are kept by the upload service
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("护士", pref.getString("userinfo_persontype", ""));
        assertEquals("王护士", pref.getString("userinfo_name", ""));
        String head = pref.getString("headPicture", "");
        // The URL is the assertion message, so a failure shows where the avatar went.
        assertTrue(head, head.startsWith("http://cdn-bucket.example/test/"));
        assertArrayEquals(avatar, stored(head));
        // The nurse's detail is read straight from the test server by the stored personId to get
        // the certificate URLs saved with the account.
        try (InputStream in = new URL(server.getBaseUrl() + "/GoldenNurse/rest/nearby/nurseDetail?nurseId=" + pref.getString("userinfo_personId", "")).openStream()) {
            JSONObject nurse = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("result");
            assertArrayEquals(certificates[0], stored(nurse.getString("certificate")));
            assertArrayEquals(certificates[1], stored(nurse.getString("otherCertificate")));
        }
    }
}
