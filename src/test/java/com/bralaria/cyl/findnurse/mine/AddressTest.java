/*
 * Tests common addresses from the mine settings page. openList signs in, stores HOME_LOCATION_CITY
 * and opens the address list. addAddress goes through the detail page, answers its map request
 * with a fixed Beijing place and saves. Rows are found by their place text, so the names added in
 * one test must differ. The first test adds two addresses, moves the default and deletes one; the
 * second saves without a map answer.
 */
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
        // The home city is stored before settings opens; the map answer below uses the same city
        // "北京".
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
        // The detail page opens the map for a result, and the component check confirms it asked
        // for MapAddressActivity.
        assertEquals(MapAddressActivity.class.getName(), map.getComponent().getClassName());
        // The answer carries province, city, district, street snippet, the place name under
        // toponymy, and the latitude and longitude as strings.
        Intent picked = new Intent().putExtra("ProvinceName", "北京市").putExtra("CityName", "北京").putExtra("AdName", "东城区")
                .putExtra("Snippet", "东单北大街").putExtra("toponymy", place).putExtra("Latitude", "39.91").putExtra("Longitude", "116.41");
        shadowOf(detail).receiveResult(map, Activity.RESULT_OK, picked);
        ((EditText) detail.findViewById(R.id.et_addressdetail_detail)).setText("1 单元 101");
        click(detail.findViewById(R.id.tv_addaddress));
        idle(1500);
        // A successful save closes the detail page.
        assertTrue(detail.isFinishing());
    }

    private View row(UsualAddressActivity list, String place) {
        return row(list.findViewById(R.id.rv_addresslistusable), place);
    }

    @Test
    public void addTwoSetDefaultAndDelete() throws Exception {
        UsualAddressActivity list = openList();
        // The empty view shows while no address exists.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_addresslistnotUsable_empty).getVisibility());

        addAddress(list, "东单体育中心");
        addAddress(list, "协和医院");
        RecyclerView rv = list.findViewById(R.id.rv_addresslistusable);
        // Both additions are listed, each as its own row.
        assertEquals(2, rows(rv).size());

        // the first address added became the default; make the second one the default
        assertTrue(texts(row(list, "东单体育中心")).contains("已设为默认"));
        assertTrue(texts(row(list, "协和医院")).contains("设为默认"));
        click(row(list, "协和医院").findViewById(R.id.iv_addresslist_default));
        idle(1000);
        assertTrue(texts(row(list, "协和医院")).contains("已设为默认"));
        assertTrue(texts(row(list, "东单体育中心")).contains("设为默认"));

        click(row(list, "东单体育中心").findViewById(R.id.iv_addresslist_delete));
        idle(300);
        // The delete confirmation is a fragment tagged "address_delete", and its confirm view is
        // clicked directly.
        list.getSupportFragmentManager().findFragmentByTag("address_delete").getView()
                .findViewById(R.id.tv_dialog_comment_confirm).performClick();
        idle(1000);
        assertEquals(1, rows(list.<RecyclerView>findViewById(R.id.rv_addresslistusable)).size());
        // After the former default is deleted, the remaining address is still shown as the
        // default.
        assertTrue(texts(row(list, "协和医院")).contains("已设为默认"));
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
