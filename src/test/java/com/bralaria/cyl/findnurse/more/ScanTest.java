/*
 * Picks an image from the album on the scanner screen and checks where the decoded code leads.
 * Each test opens the scanner from a plain host activity, then `pick` taps the album button and
 * feeds an image file back as the picker's result. `qrImage` draws a real QR code with ZXing and
 * writes it as a PNG, while `save` writes any bitmap. With a user seeded, a promotion code opens
 * the institution page and is stored. With the last-click state forgotten, the code goes to login
 * instead. A blank image gives a failure toast.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ScanActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** B27: a code picked from the album is read, resolved by the server and routed. */
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestBase {
    /**
     * The `data` query value, PROMO30003, is what the tests expect to be saved; 30003 is the part
     * that reaches the institution page as `workId`.
     */
    private static final String PROMO = "https://h5.example/applet/?data=PROMO30003";

    @Test
    public void albumCodeOfAnInstitutionOpensItsPage() throws Exception {
        Login.seedUser();
        ScanActivity scan = openScanner();
        pick(scan, qrImage(PROMO));
        // Resolving the code needs a server round trip, which `pick` waits out with its 1500 ms
        // idle before this runs.
        NewHospitalActivity hospital = next(scan, NewHospitalActivity.class);
        assertEquals("30003", hospital.getIntent().getStringExtra("workId"));
        assertEquals("上海", hospital.getIntent().getStringExtra("linkCityName"));
        // A resolved code ends the scanner once it has routed, so going back does not return to
        // it.
        assertTrue(scan.isFinishing());
        // The whole `data` value is kept under this key, not only the numeric id.
        assertEquals("PROMO30003", SpUtils.keygetValue("QRCODE_PROMOTION"));
    }

    @Test
    public void signedOutUserIsSentToLoginWithTheCode() throws Exception {
        Login.forgetLastClick();
        ScanActivity scan = openScanner();
        pick(scan, qrImage(PROMO));
        // `pick` has already taken the picker launch off this queue, so the next started activity
        // is the one the scanner chose after decoding.
        Intent login = shadowOf(scan).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extras' text is the failure message, so a miss shows what was sent instead.
        assertTrue(login.getExtras().toString(), login.getExtras().toString().contains("PROMO30003"));
        // Unlike the signed-in case, the scanner stays open behind login.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void imageWithoutCodeFailsAndStays() throws Exception {
        Login.seedUser();
        ScanActivity scan = openScanner();
        // An all-white 200×200 bitmap holds no code, so decoding has nothing to find.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pick(scan, save(blank));
        // The failure is reported only as a toast, and the screen is kept.
        assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    private ScanActivity openScanner() throws Exception {
        // Camera and storage are granted up front, so the scanner's permission checks pass and it
        // reaches its normal screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The plain host is only there to launch the scanner the way the app does.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity.openActivity(host, 2);
        ScanActivity scan = next(host, ScanActivity.class);
        // Lets the scanner's posted start-up work run before the test taps anything.
        idle(500);
        return scan;
    }

    /** Taps "album" and returns the image from the system picker. */
    private static void pick(ScanActivity scan, File image) {
        // The album button starts the system picker instead of handling the image itself.
        scan.findViewById(R.id.tv_scan_album).performClick();
        idle(500);
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The picker launch also sits on the plain started-activity queue. Taking it off here
        // keeps a later `getNextStartedActivity` from returning the picker instead of the
        // scanner's next screen.
        shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file Uri arrives as the result's data, as a content picker would return it, together
        // with RESULT_OK.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle(1500);
    }

    private static File qrImage(String text) throws Exception {
        // Encodes the text into a 300×300 module matrix, where `get(x, y)` is true for dark cells.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each set cell becomes a black pixel and each other cell white, giving a plain
                // black-on-white code the decoder can read.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return save(b);
    }

    private static File save(Bitmap b) throws Exception {
        // The file goes in the app's cache dir, which the app can read through a file Uri.
        File f = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect and the code's edges stay
            // sharp for decoding.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
