/*
 * Walks the older consult-request flow from the 咨询服务 tile through SubmitOrder to the pay page,
 * plus an escort package from the 医院服务 tile. write logs in, opens the request page and fills it;
 * each test then goes on through next(...) from screen to screen. Two tests store a voucher_id of
 * 401 in the default preferences before submitting. They check that both ways of turning down a
 * voucher clear it to an empty string. The escort test checks that changing the county reloads the
 * hospital shown.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.user.CouponActivity;
import com.bralaria.cyl.findnurse.ui.user.PublishTypeActivity3;
import com.bralaria.cyl.findnurse.ui.user.PublishTypeDetailsActivity;
import com.bralaria.cyl.findnurse.ui.user.SubmitOrder;
import com.bralaria.cyl.findnurse.ui.user.WriteOrder;
import com.bralaria.cyl.findnurse.ui.user.WriteOrder3;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A4: a consult request (咨询服务) written and confirmed up to its pay page. */
public class ConsultOrderLegacyTest extends LegacyTestBase {
    /**
     * The seed member's phone, used for every login in this class.
     */
    private static final String PHONE = "13800138000";

    /** The consult request page of the 咨询服务 tile, written in. */
    private WriteOrder write(String title, String price, String content) throws Exception {
        MainActivity main = login(PHONE, "nurse123");
        idle(500);
        main.findViewById(R.id.rl_zixunfuwu).performClick();
        WriteOrder write = next(main, WriteOrder.class);
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_price)).setText(price);
        ((EditText) write.findViewById(R.id.et_content)).setText(content);
        return write;
    }

    @Test
    public void consultRequestBecomesAStoredOrder() throws Exception {
        WriteOrder write = write("老人术后居家护理咨询", "80", "父亲髋关节术后出院，想咨询伤口换药和康复锻炼");
        // a photo from the camera, which answers with its thumbnail
        write.findViewById(R.id.img_photo).performClick();
        idle(300);
        // choose picks the 拍照 row of the list dialog that the photo tap opened.
        choose("拍照");
        // startActivityForResult is queued in both the for-result queue and the plain started
        // queue. This takes the camera intent from the first queue and drops it from the second.
        // Otherwise the next(...) lookup of SubmitOrder would meet the camera intent first.
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 96x96 bitmap under the data key is sent back as the camera's thumbnail. receiveResult
        // passes it to the page with RESULT_OK.
        Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Bundle data = new Bundle();
        data.putParcelable("data", thumbnail);
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(data));
        write.findViewById(R.id.next).performClick();

        SubmitOrder submit = next(write, SubmitOrder.class);
        idle(300);
        assertEquals("老人术后居家护理咨询", ((TextView) submit.findViewById(R.id.title)).getText().toString());
        // The price 80 typed on the write page shows here as 总价：￥80元.
        assertEquals("总价：￥80元", ((TextView) submit.findViewById(R.id.tv_price)).getText().toString());
        // The thumbnail reaches SubmitOrder as its bitmap extra.
        assertNotNull(submit.getIntent().getParcelableExtra("bitmap"));
        // a voucher picked for an earlier order
        PreferenceManager.getDefaultSharedPreferences(submit).edit().putString("voucher_id", "401").commit();
        submit.findViewById(R.id.next).performClick();
        // The idle lets the voucher offer dialog appear before the line below takes the latest
        // dialog.
        idle(1500);
        // the user's vouchers are offered first; none is used here
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // Turning vouchers down leaves voucher_id set to an empty string, not removed. So
        // getString returns "" rather than its null default.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(submit).getString("voucher_id", null));
        PayTypeChoose pay = next(submit, PayTypeChoose.class);
        assertEquals("老人术后居家护理咨询", ((TextView) pay.findViewById(R.id.tv_pay_title)).getText().toString());
        // The pay page shows the same title and amount, without the 总价 prefix.
        assertEquals("￥80元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        // WeChat stays unpaid; the older screens publish a request only in their WeChat pay callback
        // (see README), so the request waits on its pay page
        pay.findViewById(R.id.btn_pay).performClick();
        idle(300);
        // Without WeChat installed, the pay tap only shows this toast and starts no activity.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** Going on from the voucher page without picking one pays without a voucher. */
    @Test
    public void voucherPageLeftWithoutAPickUsesNone() throws Exception {
        // This request has no photo; next goes straight to SubmitOrder.
        WriteOrder write = write("换药咨询", "120", "伤口换药的注意事项");
        write.findViewById(R.id.next).performClick();
        SubmitOrder submit = next(write, SubmitOrder.class);
        PreferenceManager.getDefaultSharedPreferences(submit).edit().putString("voucher_id", "401").commit();
        submit.findViewById(R.id.next).performClick();
        idle(1500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        CouponActivity coupons = next(submit, CouponActivity.class);
        idle(1500);
        // Tapping next without picking a coupon goes on to PayTypeChoose, and the earlier 401 is
        // cleared as well.
        coupons.findViewById(R.id.next).performClick();
        next(coupons, PayTypeChoose.class);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(submit).getString("voucher_id", null));
    }

    /** A 陪诊 (escort) package ordered from the 医院服务 tile: the hospital follows the county picked. */
    @Test
    public void escortOrderTakesAHospitalOfThePickedCounty() throws Exception {
        MainActivity main = login(PHONE, "nurse123");
        idle(500);
        main.findViewById(R.id.rl_yiyuanfuwu).performClick();
        PublishTypeActivity3 types = next(main, PublishTypeActivity3.class);
        idle(1500);
        ListView packages = (ListView) types.findViewById(R.id.listView);
        // Only laid-out rows are scanned; the row index is passed as both position and id. If no
        // row contains 陪诊, no click is made and next(...) has no PublishTypeDetailsActivity start
        // to return.
        for (int i = 0; i < packages.getChildCount(); i++) {
            if (texts(packages.getChildAt(i)).contains("陪诊")) {
                packages.performItemClick(packages.getChildAt(i), i, i);
                break;
            }
        }
        PublishTypeDetailsActivity details = next(types, PublishTypeDetailsActivity.class);
        details.findViewById(R.id.next).performClick();
        WriteOrder3 write = next(details, WriteOrder3.class);
        idle(2000);
        // The page opens on 陪诊 with the county 东城区 and its hospital 北京协和医院.
        assertEquals(Arrays.asList("陪诊", "东城区", "北京协和医院"), Arrays.asList(((TextView) write.findViewById(R.id.tv_titile)).getText().toString(),
                ((TextView) write.findViewById(R.id.tv_xian)).getText().toString(), ((TextView) write.findViewById(R.id.tv_hospital)).getText().toString()));
        write.findViewById(R.id.tv_xian).performClick();
        // choose picks 朝阳区 in the list dialog that the county tap opened. The idle lets the
        // hospital reload before it is read.
        choose("朝阳区");
        idle(1500);
        assertEquals(Arrays.asList("朝阳区", "中日友好医院"), Arrays.asList(((TextView) write.findViewById(R.id.tv_xian)).getText().toString(),
                ((TextView) write.findViewById(R.id.tv_hospital)).getText().toString()));
    }
}
