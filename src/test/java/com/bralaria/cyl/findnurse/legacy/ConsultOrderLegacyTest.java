package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.user.SubmitOrder;
import com.bralaria.cyl.findnurse.ui.user.WriteOrder;
import com.bralaria.cyl.findnurse.ui.user.myorder.MissedOrdersActivity12;
import com.bralaria.cyl.findnurse.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.PaidState;

/** A4: a consult request (咨询服务) written, confirmed and, once the pay page's WeChat answer comes, published as an order. */
public class ConsultOrderLegacyTest extends LegacyTestBase {
    private static final String PHONE = "13800138000";

    @After
    public void noBalance() {
        PaidState.setBalance(server.store, PHONE, 0);
    }

    @Test
    public void consultRequestBecomesAStoredOrder() throws Exception {
        MainActivity main = login(PHONE, "nurse123");
        idle(500);
        main.findViewById(R.id.rl_zixunfuwu).performClick();
        WriteOrder write = next(main, WriteOrder.class);
        ((EditText) write.findViewById(R.id.et_title)).setText("老人术后居家护理咨询");
        ((EditText) write.findViewById(R.id.et_price)).setText("80");
        ((EditText) write.findViewById(R.id.et_content)).setText("父亲髋关节术后出院，想咨询伤口换药和康复锻炼");
        // a photo from the camera, which answers with its thumbnail
        write.findViewById(R.id.img_photo).performClick();
        idle(300);
        ListView ways = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Bundle data = new Bundle();
        data.putParcelable("data", thumbnail);
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(data));
        write.findViewById(R.id.next).performClick();

        SubmitOrder submit = next(write, SubmitOrder.class);
        idle(300);
        assertEquals("老人术后居家护理咨询", ((TextView) submit.findViewById(R.id.title)).getText().toString());
        assertEquals("总价：￥80元", ((TextView) submit.findViewById(R.id.tv_price)).getText().toString());
        assertNotNull(submit.getIntent().getParcelableExtra("bitmap"));
        submit.findViewById(R.id.next).performClick();
        idle(1500);
        // the user's vouchers are offered first; none is used here
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(300);
        }
        PayTypeChoose pay = next(submit, PayTypeChoose.class);
        assertEquals("老人术后居家护理咨询", ((TextView) pay.findViewById(R.id.tv_pay_title)).getText().toString());
        assertEquals("￥80元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        // WeChat's answer to the payment reaches the older pay callback, which publishes the order; the stand-in
        // credits no WeChat payment, so the order is paid from the balance test code gives
        PaidState.setBalance(server.store, PHONE, 80);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPaid()).setup().get();
        idle(2000);
        MyOrderActivity orders = next(entry, MyOrderActivity.class);
        idle(1500);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_my_order)).getRefreshableView();
        int last = list.getCount() - list.getFooterViewsCount() - 1;
        List<String> row = texts(list.getChildAt(last - list.getFirstVisiblePosition()));
        assertTrue(row.toString(), row.contains("待接单") && row.get(0).startsWith("GN" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())));
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, 0);
        MissedOrdersActivity12 detail = next(orders, MissedOrdersActivity12.class);
        idle(1500);
        assertEquals("老人术后居家护理咨询", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("父亲髋关节术后出院，想咨询伤口换药和康复锻炼", ((TextView) detail.findViewById(R.id.tv_brief)).getText().toString());
    }

    private static ListView find(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** WeChat's answer to a successful payment, with its token, command and checksum. */
    private static Intent weChatPaid() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}
