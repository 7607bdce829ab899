/*
 * Checks adding persons to be served for a new logged-in account, reaching the list from
 * SettingActivity as a user would. openList logs in and opens the list. fillIn opens the add
 * screen from it, types the name and ID number, waits, and presses save. It returns the add screen
 * so tests can see whether it finished. Each test then reads the latest toast, the finishing state
 * and the rows bound from the list's adapter.
 */
package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonInfoActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** B15: persons to be served, added from the settings screen. */
public class ServicePersonTest extends MineTestBase {

    private IsTheServicePersonActivity openList() throws Exception {
        login();
        // SettingActivity is built directly as the entry point, and the list is reached by
        // clicking its manager item.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(500);
        click(setting.findViewById(R.id.tv_serviceperson_manager));
        IsTheServicePersonActivity list = next(setting, IsTheServicePersonActivity.class);
        idle(1000);
        return list;
    }

    /** Types name and ID card number on the add screen; the number is checked once all 18 characters are in. */
    private IsTheServicePersonInfoActivity fillIn(IsTheServicePersonActivity list, String name, String idCard) throws Exception {
        click(list.findViewById(R.id.tv_usualaddress_adduser));
        IsTheServicePersonInfoActivity info = next(list, IsTheServicePersonInfoActivity.class);
        idle(500);
        ((EditText) info.findViewById(R.id.ed_istheservicepersoninfo_name)).setText(name);
        ((EditText) info.findViewById(R.id.ed_istheservicepersoninfo_idcard)).setText(idCard);
        // Idling before save gives the check triggered by the typed number time to finish.
        idle(1500);
        click(info.findViewById(R.id.tv_istheservicepersoninfo));
        idle(1500);
        return info;
    }

    @Test
    public void addedPersonIsListedAsDefault() throws Exception {
        IsTheServicePersonActivity list = openList();
        IsTheServicePersonInfoActivity info = fillIn(list, "王秀兰", "110101195003121220");
        // The add screen finishing is the sign that the save was accepted.
        assertTrue(info.isFinishing());
        idle(500);
        RecyclerView rv = list.findViewById(R.id.rv_istheserviceperson);
        assertEquals(1, rows(rv).size());
        String row = String.join("|", texts(row(rv, "王秀兰")));
        // Only the name and number were typed, yet the row must show the sex, the full number and
        // the default marker for the first person added.
        assertTrue(row, row.contains("女") && row.contains("110101195003121220") && row.contains("已设为默认"));
    }

    @Test
    public void samePersonTwiceIsRefused() throws Exception {
        IsTheServicePersonActivity list = openList();
        assertTrue(fillIn(list, "王秀兰", "110101195003121220").isFinishing());
        IsTheServicePersonInfoActivity again = fillIn(list, "王秀兰", "110101195003121220");
        assertEquals("当前患者已经存在，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The list still has one row, so the refused duplicate was not stored.
        assertEquals(1, rows(list.findViewById(R.id.rv_istheserviceperson)).size());
    }

    @Test
    public void invalidIdCardNumberIsRefused() throws Exception {
        IsTheServicePersonActivity list = openList();
        // This number differs from the accepted one only in its last character, so the refusal
        // comes from the content check rather than the length.
        IsTheServicePersonInfoActivity info = fillIn(list, "王秀兰", "110101195003121221");
        assertEquals("证件号码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
    }
}
