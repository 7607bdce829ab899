package com.bralaria.cyl.findnurse.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.Store;

/** Steps the order tests share: logging in as the app does, tapping list rows and reading the backend's tables. */
abstract class OrderTestBase extends AppTestBase {

    /** Logs in with the password as LoginDelegate does and keeps what it keeps; the home page has located Beijing. */
    static void login(String phone, String password) {
        LoginSuccessModel m = IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .phonePwdLogin(phone, LoginDelegate.convertMD5(password), "4").toBlocking().first();
        SpUtils.putUserID(m.result.userId);
        SpUtils.putToken(m.result.token);
        SpUtils.putLoginStatus(true);
        SpUtils.keyputValue("USER_PHONE", phone);
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
    }

    /** A table of the backend stand-in. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> table(String name) throws Exception {
        Method t = Store.class.getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<JsonObject>) t.invoke(server.store, name);
    }

    static JsonObject find(String table, String field, String value) throws Exception {
        for (JsonObject o : table(table)) {
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Waits until the list shows its rows, as on screen. */
    static RecyclerView shown(RecyclerView list) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() >= list.getAdapter().getItemCount()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return list;
    }

    /** Taps the view rowId of the row at this position of a list. */
    static void tapRow(RecyclerView list, int position, int rowId) {
        shown(list).findViewHolderForAdapterPosition(position).itemView.findViewById(rowId).performClick();
    }

    /** Taps the view rowId of the row that shows this text. */
    static void tapRow(RecyclerView list, String text, int rowId) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(rowId).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The time dialog the detail screen shows. */
    static View timeDialog(FragmentActivity a) {
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogServiceTime")).getDialog().getWindow().getDecorView();
    }

    /** In the time dialog: the day at dayIndex (0 today) and its half-hour slot at slotIndex (0 is 08:00), then confirm. */
    static void chooseTime(FragmentActivity a, int dayIndex, int slotIndex) {
        View dialog = timeDialog(a);
        tapRow(dialog.findViewById(R.id.newselecttime_week), dayIndex, R.id.ll_newweek_item);
        idle(1500);
        tapRow(dialog.findViewById(R.id.newselecttime_hour), slotIndex, R.id.ll_newhour);
        dialog.findViewById(R.id.tv_dialog_time_confirm).performClick();
        idle(1500);
    }

    /**
     * Orders PICC 维护 of the Dongcheng centre (260 yuan) for the default address and person, at the
     * half-hour slot slotIndex (0 is 08:00) of the day dayIndex (0 today), and returns the payment
     * screen the detail screen opened.
     */
    static PaymentServiceOrderActivity placeOrder(int dayIndex, int slotIndex) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewServiceDetailActivity.open(home, "31002", "33002", "30001", 2, "", "", "", "", "", "北京", "");
        NewServiceDetailActivity a = next(home, NewServiceDetailActivity.class);
        idle(3000);
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        chooseTime(a, dayIndex, slotIndex);
        a.findViewById(R.id.tv_appointmentnow).performClick();
        idle(2000);
        PaymentServiceOrderActivity pay = next(a, PaymentServiceOrderActivity.class);
        idle(2000);
        return pay;
    }
}
