package com.bralaria.cyl.findnurse.order;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;

import stubserver.Store;

/** Steps the order tests share: logging in as the app does and reading the backend's tables. */
final class OrderSteps {
    private OrderSteps() {
    }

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
    static List<JsonObject> table(Store store, String name) throws Exception {
        Method t = Store.class.getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<JsonObject>) t.invoke(store, name);
    }

    static JsonObject find(Store store, String table, String field, String value) throws Exception {
        for (JsonObject o : table(store, table)) {
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** Taps the row at this position of a list (it has to be laid out, as on screen). */
    static void tapRow(RecyclerView list, int position, int rowId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(rowId).performClick();
    }

    /** In the time dialog: the day at dayIndex (0 today) and its half-hour slot at slotIndex (0 is 08:00), then confirm. */
    static void chooseTime(FragmentActivity a, int dayIndex, int slotIndex, Runnable idle) {
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogServiceTime")).getDialog().getWindow().getDecorView();
        tapRow(dialog.findViewById(R.id.newselecttime_week), dayIndex, R.id.ll_newweek_item);
        idle.run();
        tapRow(dialog.findViewById(R.id.newselecttime_hour), slotIndex, R.id.ll_newhour);
        dialog.findViewById(R.id.tv_dialog_time_confirm).performClick();
        idle.run();
    }
}
