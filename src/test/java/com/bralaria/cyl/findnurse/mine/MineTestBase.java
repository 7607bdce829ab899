package com.bralaria.cyl.findnurse.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** A new account per test, logged in the way the login screen does it (SMS code, then the same SpUtils keys). */
public abstract class MineTestBase extends AppTestBase {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
    protected String phone;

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

    /** The rows of a list, each bound to a view of its own as the list would bind it on a long enough screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<View> rows(RecyclerView rv) {
        idle(100);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            out.add(vh.itemView);
        }
        return out;
    }

    /** Lays the list out on a tall screen, so that its rows are its children as the user sees them. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        idle(100);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 4000);
        return rv;
    }

    /** The row of the list that shows this text. */
    protected static View row(RecyclerView rv, String text) {
        for (View v : rows(rv)) {
            if (String.join("|", texts(v)).contains(text)) {
                return v;
            }
        }
        throw new AssertionError(text + " not listed in " + rows(rv).size() + " rows");
    }

    /** Clicks as a user does, a while after the previous click (the app drops clicks within a second of each other). */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }
}
