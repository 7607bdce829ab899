package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.mine.activity.AddressDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MapAddressActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** B14: common addresses from the settings screen — add one through the map picker, set a default, delete one. */
public class AddressTest extends MineTestBase {

    private UsualAddressActivity openList() throws Exception {
        login();
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(500);
        click(setting.findViewById(R.id.tv_addaddress_manager));
        UsualAddressActivity list = next(setting, UsualAddressActivity.class);
        idle(1000);
        return list;
    }

    /** Adds an address on the detail screen, answering the map screen with the place the user picked there. */
    private void addAddress(UsualAddressActivity list, String place) throws Exception {
        click(list.findViewById(R.id.tv_usualaddress_addaddress));
        AddressDetailActivity detail = next(list, AddressDetailActivity.class);
        idle(500);
        click(detail.findViewById(R.id.ll_addaddress_map));
        Intent map = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MapAddressActivity.class.getName(), map.getComponent().getClassName());
        Intent picked = new Intent().putExtra("ProvinceName", "北京市").putExtra("CityName", "北京").putExtra("AdName", "东城区")
                .putExtra("Snippet", "东单北大街").putExtra("toponymy", place).putExtra("Latitude", "39.91").putExtra("Longitude", "116.41");
        shadowOf(detail).receiveResult(map, Activity.RESULT_OK, picked);
        ((EditText) detail.findViewById(R.id.et_addressdetail_detail)).setText("1 单元 101");
        click(detail.findViewById(R.id.tv_addaddress));
        idle(1500);
        assertTrue(detail.isFinishing());
    }

    private RecyclerView rows(UsualAddressActivity list) {
        return list.findViewById(R.id.rv_addresslistusable);
    }

    @Test
    public void addTwoSetDefaultAndDelete() throws Exception {
        UsualAddressActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_addresslistnotUsable_empty).getVisibility());

        addAddress(list, "东单体育中心");
        addAddress(list, "协和医院");
        RecyclerView rv = rows(list);
        assertEquals(2, rv.getAdapter().getItemCount());
        for (View p = rv; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) System.out.println("P " + p.getClass().getName() + " " + p.getHeight() + " " + p.getLayoutParams());
        { android.view.ViewGroup ll = (android.view.ViewGroup) rv.getParent().getParent().getParent().getParent(); for (int i = 0; i < ll.getChildCount(); i++) System.out.println("C " + ll.getChildAt(i) + " " + ll.getChildAt(i).getHeight() + " " + ll.getChildAt(i).getLayoutParams().height); }
        System.out.println("RV " + rv.getChildCount() + " " + rv.getWidth() + "x" + rv.getHeight() + " " + rv.isShown() + " " + list.getWindow().getDecorView().getWidth());
        String all = String.join("|", texts(rv));
        assertTrue(all, all.contains("东单体育中心") && all.contains("协和医院"));

        // the first address became the default; make the row of the other one the default
        View other = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("设为默认")) {
                other = rv.getChildAt(i);
            }
        }
        String otherText = String.join("|", texts(other));
        click(other.findViewById(R.id.iv_addresslist_default));
        idle(1000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            String row = String.join("|", texts(rv.getChildAt(i)));
            assertEquals(row, row.contains(otherText.contains("协和医院") ? "协和医院" : "东单体育中心"), row.contains("已设为默认"));
        }

        click(rv.getChildAt(0).findViewById(R.id.iv_addresslist_delete));
        idle(300);
        list.getSupportFragmentManager().findFragmentByTag("address_delete").getView()
                .findViewById(R.id.tv_dialog_comment_confirm).performClick();
        idle(1000);
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void savingWithoutPickingAPlaceOnTheMapIsRefused() throws Exception {
        UsualAddressActivity list = openList();
        click(list.findViewById(R.id.tv_usualaddress_addaddress));
        AddressDetailActivity detail = next(list, AddressDetailActivity.class);
        idle(500);
        ((EditText) detail.findViewById(R.id.et_addressdetail_detail)).setText("1 单元 101");
        click(detail.findViewById(R.id.tv_addaddress));
        idle(500);
        assertEquals("地址信息错误，请选择详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
    }
}
