/*
 * Shows the reward record for one activity: the reward balance with its itemised reward entries,
 * and the list of invited users with their count. open passes the activity id as the "activityId"
 * extra. onCreate reads it into activityBaseId, binds the views, then starts listByUser and
 * getInvitationUser back to back without waiting, so the two responses can arrive in either order.
 * Each successful response replaces its own list field and builds a new CommonAdapter over it for
 * its own RecyclerView, while any other result code is left to LoadingSubscriber's default
 * handling. Tapping the balance row opens BalanceActivity.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.InvitationUserModel;
import com.bralaria.cyl.findnurse.model.ListByUserModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.RewardsRecordDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励记录
 */

public class RewardsRecordActivity extends BaseActivityPresenter<RewardsRecordDelegate> implements View.OnClickListener{
    private Context mContext;
    private TextView tv_check_balance,tv_people_num,tv_balance_num;
    private RecyclerView recy_invitedrecord,recy_reward_subsidiary;
    /**
     * Invited users from the last successful getInvitationUser response; the field is reassigned
     * there, not appended to, so it holds exactly that response's list.
     */
    private List<InvitationUserModel> list = new ArrayList<>();
    /**
     * Activity id read from the intent in onCreate and passed to both requests; getStringExtra
     * gives null if the "activityId" extra was never set.
     */
    private String activityBaseId;
    /**
     * Reward detail entries from the last successful listByUser response, replaced wholesale in
     * the same way as list.
     */
    private List<ListByUserModel.DetailedListRespListModel> detailedListRespList = new ArrayList<>();

    /**
     * Starts this screen for the given activity id, stored under the "activityId" key that
     * onCreate reads back.
     */
    public static void open(Context context,String activityId){
        Intent intent = new Intent(context,RewardsRecordActivity.class);
        intent.putExtra("activityId",activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activityBaseId = getIntent().getStringExtra("activityId");
        tv_check_balance = (TextView) viewDelegate.get(R.id.tv_check_balance);
        tv_people_num = (TextView) viewDelegate.get(R.id.tv_people_num);
        tv_balance_num = (TextView) viewDelegate.get(R.id.tv_balance_num);
        recy_invitedrecord = (RecyclerView) viewDelegate.get(R.id.recy_invitedrecord);
        // This list is looked up with findViewById on the activity rather than through
        // viewDelegate, so it is found only if it sits in the activity's content view.
        recy_reward_subsidiary = (RecyclerView) findViewById(R.id.recy_reward_subsidiary);
        viewDelegate.get(R.id.ll_check_balance)
                .setOnClickListener(this);
        // Both lists turn off nested scrolling and declare a fixed size, so changes in adapter
        // content do not resize the RecyclerView itself.
        recy_invitedrecord.setNestedScrollingEnabled(false);
        recy_invitedrecord.setHasFixedSize(true);
        recy_invitedrecord.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        recy_reward_subsidiary.setNestedScrollingEnabled(false);
        recy_reward_subsidiary.setHasFixedSize(true);
        recy_reward_subsidiary.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // Draws the balance label underlined; setFlags replaces the paint's current flags instead
        // of adding to them.
        tv_check_balance.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both requests start here one after the other, each reporting through its own
        // LoadingSubscriber, and neither uses the other's result.
        listByUser(activityBaseId);
        getInvitationUser(activityBaseId);

    }

    @Override
    protected Class<RewardsRecordDelegate> getDelegateClass() {
        return RewardsRecordDelegate.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_check_balance://查看余额
                // Navigation happens only when SingleClick.isSingle() returns false.
                if (!SingleClick.isSingle()) {
                    BalanceActivity.open(mContext);
                }
                break;
        }
    }

    /**
     * 查看奖励余额和奖励明细
     * @param activityBaseId
     */
    private void listByUser(String activityBaseId) {
        IApiWrapper.getApiService()
                .listByUser(activityBaseId,"1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<ListByUserModel>>(mContext,true){
                    @Override
                    public void onNext(BasesModel<ListByUserModel> o) {
                        // Success is an int comparison against IApiConstant.SUCCESS_CODES; on any
                        // other code the base subscriber's onNext receives the response and
                        // nothing on screen is changed here.
                        if (o.resultcode == IApiConstant.SUCCESS_CODES){
                            // The balance is formatted by CodeUtils.formatAmount; if the result
                            // contains a dot it is split on it and rejoined as integer part, dot
                            // and first fractional part, so "12.50" gives "12" and "50" and the
                            // label reads "12.50". A value without a dot is shown as it is.
                            String amountCount = CodeUtils.formatAmount(o.result.amountCount);
                            if (amountCount.indexOf(".") != -1){
                                String[] split = amountCount.split("\\.");
                                if (split != null && split.length != 0){
                                    tv_balance_num.setText(split[0] + "." + split[1]);
                                }
                            }else {
                                tv_balance_num.setText("" + amountCount);
                            }


                            // The adapter is built over this list; each row shows the user's
                            // phone, the reward name, the creation time and the amount prefixed
                            // with "+", so an amount of 5 appears as "+5".
                            detailedListRespList = o.result.detailedListRespList;
                            CommonAdapter adapter = new CommonAdapter<ListByUserModel.DetailedListRespListModel>(mContext,R.layout.item_rewardsubs,detailedListRespList) {
                                @Override
                                protected void convert(ViewHolder holder, ListByUserModel.DetailedListRespListModel invitationUserModel, int position) {
                                    holder.setText(R.id.tv_item_invitationpage_name,invitationUserModel.userPhone);
                                    holder.setText(R.id.tv_item_invitationpage_title,invitationUserModel.rewardName);
                                    holder.setText(R.id.tv_item_invitationpage_time,invitationUserModel.createTime);
                                    holder.setText(R.id.tv_item_invitationpage_type,"+"+invitationUserModel.rewardAmount);
                                }
                            };
                            recy_reward_subsidiary.setAdapter(adapter);
                        }else {
                            super.onNext(o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 获取邀请记录
     * @param activityId
     */
    private void getInvitationUser(String activityId) {
        IApiWrapper.getApiService()
                .getInvitationUser(activityId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<InvitationUserModel>>>(mContext,true){
                    @Override
                    public void onNext(BasesModel<List<InvitationUserModel>> o) {
                        if (o.resultcode == IApiConstant.SUCCESS_CODES){
                            // The people count shows the size of the returned list, so three
                            // entries give "3".
                            list = o.result;
                            tv_people_num.setText(""+list.size());
                            // Each invitation row shows the invited user's phone and creation
                            // time, and the type label is set for each row below.
                            CommonAdapter adapter = new CommonAdapter<InvitationUserModel>(mContext,R.layout.item_invitationpage,list) {
                                @Override
                                protected void convert(ViewHolder holder, InvitationUserModel invitationUserModel, int position) {
                                    holder.setText(R.id.tv_item_invitationpage_name,invitationUserModel.userPhone);
                                    holder.setText(R.id.tv_item_invitationpage_time,invitationUserModel.createTime);
                                    if (invitationUserModel.type == 0){
                                        holder.setText(R.id.tv_item_invitationpage_type,"");
                                    }else {
                                        holder.setText(R.id.tv_item_invitationpage_type,"");
                                    }
                                }
                            };
                            recy_invitedrecord.setAdapter(adapter);
                        }else {
                            super.onNext(o);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
