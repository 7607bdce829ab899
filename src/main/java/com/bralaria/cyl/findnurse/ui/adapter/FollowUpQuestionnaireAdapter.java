/*
 * Binds each follow-up questionnaire row with a two-digit serial, its creation time and its title,
 * then gives it a look chosen by getSchedule(). Rows still to be filled show a fill button that
 * opens the questionnaire page in WebViewActivity. Filled rows show a finished mark and a details
 * button that opens the item's result URL with a sign from CheckMD5(). The workId set through
 * setWorkId is shared by every row and is read only when a fill button is clicked, so it should be
 * set before the user can tap.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.FollowUpDetailsModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.UIUtils;

public class FollowUpQuestionnaireAdapter extends BaseQuickAdapter<FollowUpDetailsModel.ResultBean.FollowGuestQuestionListBean, RecyclerView.ViewHolder> {
    /**
     * Order number for the whole list, appended as workId to every fill URL; it stays null until
     * setWorkId is called.
     */
    private String workId;

    public FollowUpQuestionnaireAdapter(Context mContext) {
        super(mContext);
    }

    public void setWorkId(String orderNo) {
        workId = orderNo;
    }

    @Override
    protected void covert(VH holder, final FollowUpDetailsModel.ResultBean.FollowGuestQuestionListBean item, int position) {
        TextView tv_item_follow_up_questionnaire_serial = (TextView) holder.getView(R.id.tv_item_follow_up_questionnaire_serial);
        // Zero-pads the sort number to two digits, so 3 shows as 03 and 12 stays 12; numbers of
        // 100 and up print in full.
        tv_item_follow_up_questionnaire_serial.setText(String.format("%02d", item.getSort()));
        holder.setText(R.id.tv_item_follow_up_questionnaire_time, CodeUtils.formatDateMillisecond(item.getCreateTime()));
        holder.setText(R.id.tv_item_follow_up_questionnaire_title, item.getName());
        // Schedule 0 shows only the fill button with the filled serial badge. Schedule 1 shows the
        // finished mark and the details button with the outlined grey badge. Any other value hides
        // all three with the outlined badge.
        switch (item.getSchedule()) {
            case 0:
                //待填写
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_to_fill, true);
                holder.setVisible(R.id.iv_item_follow_up_questionnaire_finish, false);
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_see_details, false);
                tv_item_follow_up_questionnaire_serial.setBackgroundResource(R.drawable.shape_12dp_9b70c2);
                tv_item_follow_up_questionnaire_serial.setTextColor(UIUtils.getIdColor(R.color.colorffffff));
                break;
            case 1:
                //已填写
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_to_fill, false);
                holder.setVisible(R.id.iv_item_follow_up_questionnaire_finish, true);
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_see_details, true);
                tv_item_follow_up_questionnaire_serial.setBackgroundResource(R.drawable.shape_12dp_stroke_1dp_d8d8d8_solid_ffffff);
                tv_item_follow_up_questionnaire_serial.setTextColor(UIUtils.getIdColor(R.color.color999999));
                break;
            default:
                //其他
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_to_fill, false);
                holder.setVisible(R.id.iv_item_follow_up_questionnaire_finish, false);
                holder.setVisible(R.id.tv_item_follow_up_questionnaire_see_details, false);
                tv_item_follow_up_questionnaire_serial.setBackgroundResource(R.drawable.shape_12dp_stroke_1dp_d8d8d8_solid_ffffff);
                tv_item_follow_up_questionnaire_serial.setTextColor(UIUtils.getIdColor(R.color.color999999));
                break;
        }
        // The switch has just set visibility, so listeners are attached only to the buttons this
        // row's schedule shows.
        if (holder.isVisible(R.id.tv_item_follow_up_questionnaire_to_fill)) {
            holder.getView(R.id.tv_item_follow_up_questionnaire_to_fill).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fill page address built from a fixed host plus workId, the item id, the user
                    // ID and the login token as query parameters.
                    WebViewActivity.open(getContext(), "https://h5.carehub.example/" + "followup/followupcont.html?isMXAPP=1&workId=" + workId + "&id=" + item.getId() + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken(), true);
                }
            });
        }
        // The result link adds its own query starting with ?, so getResultUrl() is used as a bare
        // address. The sign is computed on each click, so it follows whichever user is logged in
        // at that moment.
        if (holder.isVisible(R.id.tv_item_follow_up_questionnaire_see_details)) {
            holder.getView(R.id.tv_item_follow_up_questionnaire_see_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看结果
                    WebViewActivity.open(getContext(), item.getResultUrl() + "?isMXAPP=1&id=" + item.getId() + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() + "&sign=" + CheckMD5(), true);
                }
            });
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_follow_up_questionnaire;
    }

    /**
     * Produces the sign parameter for the result link; when nobody is logged in it returns an
     * empty string, leaving sign= with no value.
     */
    private String CheckMD5() {
        if (!SpUtils.getLoginStatus()) {
            return "";
        }
        //签名：用户ID摘要后6位 + 手机号摘要前6位，再取摘要
        String MD5_15 = MD5Utils.getMessageDigest(SpUtils.getUserPhone().getBytes()).substring(0, 6);
        String MD5_01 = MD5Utils.getMessageDigest(SpUtils.getUserID().getBytes());
        // Keeps the last six characters of the user ID digest; for a 32-character digest this is
        // substring(26, 32). Joined with the first six characters of the phone digest, it forms a
        // 12-character string that is digested once more to give the returned sign.
        String MD5_02 = MD5_01.substring(MD5_01.length() - 6, MD5_01.length());
        return MD5Utils.getMessageDigest((MD5_02 + MD5_15).getBytes());
    }
}
