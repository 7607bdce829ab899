/*
 * Tests the pages a logged-in person opens from the Mine tab: the nurse's evaluations in two tabs,
 * the nurse's wallet with its balance, history, rewards and withdrawal form, and the profile page
 * of each of the three roles. Each test logs in, opens a page through fromMine and reads its texts
 * with shown or text. Tests that change server data first pass the touched tables to keep. A
 * change is checked by opening the page again from the same MainActivity, so the values shown must
 * come back from the server.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.PersonalInformationActivityQ;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyEvaluateActivity;
import com.bralaria.cyl.findnurse.ui.nurse.PersonalAccountNurseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.PersonalInformationActivity;
import com.bralaria.cyl.findnurse.ui.nurse.VouchersActivity;
import com.bralaria.cyl.findnurse.ui.nurse.WithdrawActivity;
import com.bralaria.cyl.findnurse.ui.user.PersonalInformationActivityY;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A7–A9: evaluations, the nurse's wallet and each role's profile, opened from the Mine tab. */
public class MineLegacyTest extends LegacyTestBase {
    /**
     * The nurse's phone, used as the login name with password care2024; the nurse's person id is
     * 10002.
     */
    private static final String NURSE = "13900139000";

    /**
     * Texts of the visible rows of a list page; the id names a PullToRefreshListView, whose inner
     * ListView holds the rows.
     */
    private static List<String> shown(Activity page, int list) {
        return texts(((PullToRefreshListView) page.findViewById(list)).getRefreshableView());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Saves the profile page, which closes on the stand-in's answer. */
    private static void save(Activity page) {
        // Checks both the toast and that the page finishes, so a toast alone is not taken as a
        // saved profile.
        page.findViewById(R.id.btn_change_information).performClick();
        idle(1500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void nurseSeesEvaluationsGivenAndReceived() throws Exception {
        MyEvaluateActivity evaluations = fromMine(login(NURSE, "care2024"), R.id.rl_my_comment, MyEvaluateActivity.class);
        // first tab: the ones the nurse wrote, with the person, the order and the words
        List<String> given = shown(evaluations, R.id.lv_my_comment);
        // Exact list: one evaluation written, as name, time, order number and text in that order;
        // the list itself is the failure message.
        assertEquals(given.toString(), Arrays.asList("张晓梅", "2018-12-21 18:05", "订单号  GN201812200008", "家属配合很好，按时到达。"), given);
        // tab2 switches the same list view to the evaluations received, so the rows are read again
        // after the tab loads.
        evaluations.findViewById(R.id.tab2).performClick();
        idle(1500);
        List<String> received = shown(evaluations, R.id.lv_my_comment);
        // contains rather than equality, since the received tab holds more than one evaluation:
        // one from the enterprise on GN201812280011 and one from the user on GN201812200008.
        assertTrue(received.toString(), received.contains("康宁护理服务中心") && received.contains("订单号  GN201812280011")
                && received.contains("操作规范，准时到达，老人很满意。"));
        assertTrue(received.contains("张晓梅") && received.contains("订单号  GN201812200008"));
        // The text the nurse wrote on GN201812200008 must not appear here, though the same order
        // and person do.
        assertFalse(received.contains("家属配合很好，按时到达。"));
    }

    @Test
    public void nurseSeesBalanceAndRewardsAndWithdraws() throws Exception {
        // Names the tables the withdrawal writes: the balance and the history row.
        keep("legacyAccounts", "legacyAccountHistory");
        MainActivity main = login(NURSE, "care2024");
        PersonalAccountNurseActivity account = fromMine(main, R.id.rl_my_account, PersonalAccountNurseActivity.class);
        assertEquals("120", text(account, R.id.nuser_yue));
        // Each history row shows kind, time and signed amount; the withdrawal of 30 comes before
        // the refund of 150.
        assertEquals(Arrays.asList("提现", "2018-12-25 09:00", "-30.0", "返款", "2018-12-21 10:30", "+150.0"),
                shown(account, R.id.personal_pullrefreshlistview));

        account.findViewById(R.id.nuser_daijinquan).performClick();
        VouchersActivity vouchers = next(account, VouchersActivity.class);
        idle(1500);
        List<String> rewards = shown(vouchers, R.id.lv_account);
        // containsAll, since the rows hold other texts too; each reward shows a reason, an amount
        // and a state.
        assertTrue(rewards.toString(), rewards.containsAll(Arrays.asList("注册认证为护士", "50元", "未兑换", "推荐王芳注册认证为护士", "20元", "未接单")));

        account.findViewById(R.id.nuser_tixian).performClick();
        WithdrawActivity withdraw = next(account, WithdrawActivity.class);
        ((EditText) withdraw.findViewById(R.id.edit_money)).setText("50");
        ((EditText) withdraw.findViewById(R.id.edit_name)).setText("李建国");
        ((EditText) withdraw.findViewById(R.id.edit_account)).setText("6222020200112233445");
        ((EditText) withdraw.findViewById(R.id.edit_bank)).setText("工商银行东城支行");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        idle(1500);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
        // the stand-in keeps the withdrawal with the receiving account
        List<JsonObject> history = rows("legacyAccountHistory", "personId", "10002");
        JsonObject out = history.get(history.size() - 1);
        // operate 1 marks a withdrawal; the amount typed as 50 is kept as 50.0, and the bank,
        // account number and holder name come from the form.
        assertEquals(Arrays.asList("1", "50.0", "工商银行东城支行", "6222020200112233445", "李建国"), Arrays.asList(out.get("operate").getAsString(),
                out.get("money").getAsString(), out.get("openingBank").getAsString(), out.get("obNumber").getAsString(), out.get("obName").getAsString()));
        // the account, opened again, shows what is left and the withdrawal on top
        PersonalAccountNurseActivity again = fromMine(main, R.id.rl_my_account, PersonalAccountNurseActivity.class);
        // Balance worked through: 120 before, minus the 50 withdrawn, leaves 70.
        assertEquals("70", text(again, R.id.nuser_yue));
        List<String> rows = shown(again, R.id.personal_pullrefreshlistview);
        // Entries 0 and 2 are the kind and amount of the top row; entry 1, its time, is not
        // compared.
        assertEquals(rows.toString(), Arrays.asList("提现", "-50.0"), Arrays.asList(rows.get(0), rows.get(2)));
    }

    /** Each role's profile page is its own screen with its own routes; each keeps what it saves. */
    @Test
    public void nurseChangesWorkUnitAndTitle() throws Exception {
        keep("users", "legacyProfiles");
        MainActivity main = login(NURSE, "care2024");
        PersonalInformationActivity page = fromMine(main, R.id.rl_personal_information, PersonalInformationActivity.class);
        assertEquals("北京协和医院", text(page, R.id.tv_danwei));
        assertEquals("主管护师", text(page, R.id.tv_zhicheng));
        ((EditText) page.findViewById(R.id.tv_danwei)).setText("北京朝阳医院");
        page.findViewById(R.id.tv_zhicheng).performClick();
        choose("副主任护师");
        save(page);
        PersonalInformationActivity again = fromMine(main, R.id.rl_personal_information, PersonalInformationActivity.class);
        assertEquals("北京朝阳医院", text(again, R.id.tv_danwei));
        assertEquals("副主任护师", text(again, R.id.tv_zhicheng));
        // what was not touched stays
        assertEquals(Arrays.asList("李建国", "男", "心内科", "5年以上", "朝阳区"), Arrays.asList(text(again, R.id.tv_name),
                text(again, R.id.tv_gender), text(again, R.id.tv_keshi), text(again, R.id.tv_nianxian), text(again, R.id.tv_xian)));
    }

    @Test
    public void nurseMovesCountyAndChangesDepartmentAndGender() throws Exception {
        keep("users", "legacyProfiles");
        MainActivity main = login(NURSE, "care2024");
        PersonalInformationActivity page = fromMine(main, R.id.rl_personal_information, PersonalInformationActivity.class);
        assertEquals(Arrays.asList("北京市", "朝阳区", "心内科", "男"), Arrays.asList(text(page, R.id.tv_shi),
                text(page, R.id.tv_xian), text(page, R.id.tv_keshi), text(page, R.id.tv_gender)));
        // the city picked again brings its first county
        page.findViewById(R.id.tv_shi).performClick();
        choose("北京市");
        idle(2000);
        page.findViewById(R.id.tv_keshi).performClick();
        choose("骨科");
        // Gender has no chooser here: one click turns 男 into 女, as the check below shows.
        page.findViewById(R.id.tv_gender).performClick();
        idle(300);
        // 朝阳区 has given way to 东城区 although the city is unchanged.
        assertEquals(Arrays.asList("东城区", "骨科", "女"), Arrays.asList(text(page, R.id.tv_xian), text(page, R.id.tv_keshi), text(page, R.id.tv_gender)));
        save(page);
        PersonalInformationActivity again = fromMine(main, R.id.rl_personal_information, PersonalInformationActivity.class);
        assertEquals(Arrays.asList("东城区", "骨科", "女"), Arrays.asList(text(again, R.id.tv_xian), text(again, R.id.tv_keshi), text(again, R.id.tv_gender)));
    }

    @Test
    public void userChangesBrief() throws Exception {
        keep("users", "legacyProfiles");
        // The user account: login 13800138000, whose name is 张晓梅.
        MainActivity main = login("13800138000", "nurse123");
        PersonalInformationActivityY page = fromMine(main, R.id.rl_personal_information, PersonalInformationActivityY.class);
        // The name is read from the MainActivity, which still holds it while the profile page is
        // open.
        assertEquals("张晓梅", text(main, R.id.tv_name));
        assertEquals("家中有老人需要定期陪诊。", text(page, R.id.edit_gerenjianjie));
        ((EditText) page.findViewById(R.id.edit_gerenjianjie)).setText("母亲每月复诊一次，需陪同取药。");
        save(page);
        PersonalInformationActivityY again = fromMine(main, R.id.rl_personal_information, PersonalInformationActivityY.class);
        assertEquals("母亲每月复诊一次，需陪同取药。", text(again, R.id.edit_gerenjianjie));
        // Name, gender and county stay as they were after the brief alone is saved.
        assertEquals(Arrays.asList("张晓梅", "女", "东城区"), Arrays.asList(text(again, R.id.tv_name), text(again, R.id.tv_gender), text(again, R.id.tv_xian)));
    }

    @Test
    public void enterpriseChangesBrief() throws Exception {
        keep("users", "legacyProfiles");
        MainActivity main = login("13600136000", "kangning2024");
        PersonalInformationActivityQ page = fromMine(main, R.id.rl_personal_information, PersonalInformationActivityQ.class);
        // The enterprise page keeps its brief in edit_qiyejianjie, the user page in
        // edit_gerenjianjie.
        assertEquals("东城区居家护理服务机构。", text(page, R.id.edit_qiyejianjie));
        ((EditText) page.findViewById(R.id.edit_qiyejianjie)).setText("东城区居家护理服务机构，提供上门换药与康复护理。");
        save(page);
        PersonalInformationActivityQ again = fromMine(main, R.id.rl_personal_information, PersonalInformationActivityQ.class);
        assertEquals("东城区居家护理服务机构，提供上门换药与康复护理。", text(again, R.id.edit_qiyejianjie));
        assertEquals(Arrays.asList("康宁护理服务中心", "东城区"), Arrays.asList(text(again, R.id.tv_name), text(again, R.id.tv_xian)));
    }
}
