/*
 * Builds the help center screen: a greeting with the stored nickname, a two-level list of question
 * groups that expand one at a time, links to feedback and to the full searchable question list,
 * and a toolbar action that asks for the call permission before offering a phone dialog. onCreate
 * wires the views and starts two independent requests. getProblemRespDtoList decides whether the
 * "more" entry is shown, and getCommonProblemList fills recy_help. The expanded group is kept in
 * the field p, which every bind of the outer adapter reads and every arrow tap rewrites, so
 * expansion state lives in the activity rather than in the rows.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CommonProblemListModel;
import com.bralaria.cyl.findnurse.model.ProblemRespDtoListModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.HelpDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 帮助中心
 */


public class HelpActivity extends BaseActivityPresenter<HelpDelegate> implements View.OnClickListener {

    /**
     * Position of the single expanded group in recy_help, or -1 when all groups are collapsed;
     * outer rows compare their own position against it on every bind.
     */
    private int p = -1;
    private TextView tv_help_feedback,tv_help_name;
    private LinearLayout ll_help_more;
    private RecyclerView recy_help;
    private Context mContext;
    /**
     * Holds the group list from the last successful getCommonProblemList response; it is replaced,
     * not merged, and the outer adapter is built on it.
     */
    private List<CommonProblemListModel> list = new ArrayList<>();
    /**
     * Kept as a field so the permission observer's onComplete can dismiss the explanation dialog
     * that is shown before the request.
     */
    private DialogPermissions dialogPermissions;

    @Override
    protected Class<HelpDelegate> getDelegateClass() {
        return HelpDelegate.class;
    }


    /**
     * Starts the help center from any context with no extras; both lists are fetched from the
     * server in onCreate, so there is nothing to pass in.
     */
    public static void open(Context context){
        Intent intent=new Intent(context,HelpActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        statisticsUtils.Statistics("HelpActivity");
        behaviorUtils.behavior("Help",null);
        tv_help_feedback=viewDelegate.get(R.id.tv_help_feedback);
        ll_help_more=viewDelegate.get(R.id.ll_help_more);
        recy_help=viewDelegate.get(R.id.recy_help);
        tv_help_name=viewDelegate.get(R.id.tv_help_name);
        // Greets the user with the nickname stored under USER_NICKNAME; the text is built once
        // here and does not follow later changes to the stored value.
        tv_help_name.setText("Hi，"+SpUtils.keygetValue("USER_NICKNAME"));
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recy_help.setLayoutManager(layoutManager);
        tv_help_feedback.setOnClickListener(this);
        ll_help_more.setOnClickListener(this);
        // The toolbar's right text starts the call flow, acting only when SingleClick.isSingle()
        // returns false, so a quick second tap does not open a second permission request.
        viewDelegate.setRightText("联系客服", new ToolbarDelegate.ToolbarRightInterface() {
            @Override
            public void onClickRightListener() {
                if (!SingleClick.isSingle()){
                    requestCallPhone();
                }
            }
        });
        viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color9B70C2));
        // Both requests start at once and may finish in either order: one touches only
        // ll_help_more, the other only recy_help and list, so neither depends on the other.
        getProblemRespDtoList();
        getCommonProblemList();
    }


    @Override
    public void onClick(View v) {
        // Feedback and the full question list open behind the same SingleClick check as the
        // toolbar action; any other id has no effect.
        switch (v.getId()){
            case R.id.tv_help_feedback:
                if (!SingleClick.isSingle()) {
                    FeedbackActivity.open(mContext);
                }
                break;
            case R.id.ll_help_more:
                if (!SingleClick.isSingle()) {
                    HelpMoreActivity.open(mContext);
                }
                break;
        }
    }

    /**
     * 是否显示常见问题
     */
    private void getProblemRespDtoList(){
        // Asks for page 1 with an empty search key, the same query that HelpMoreActivity pages
        // through, and uses the answer only to decide whether that screen is offered.
        IApiWrapper.getApiService()
                .getProblemRespDtoList("10","1","")
                .compose(new DefaultTransformer<BaseModel<ProblemRespDtoListModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProblemRespDtoListModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<ProblemRespDtoListModel> model) {
                        if (model.resultcode.equals("1")){
                            // A missing or empty record list hides the entry. For example, zero
                            // records gives GONE and any non-zero count gives VISIBLE. A result
                            // code other than "1" goes to LoadingSubscriber and leaves the entry
                            // as it was.
                            if (model.result.records==null || model.result.records.size()==0){
                                ll_help_more.setVisibility(View.GONE);
                            }else {
                                ll_help_more.setVisibility(View.VISIBLE);
                            }
                        }else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 获取常见问题列表
     */
    private void getCommonProblemList(){
        // Fetches the grouped questions and, on result code "1", builds a new outer adapter over
        // them; each group row then builds its own inner adapter for that group's questions.
        IApiWrapper.getApiService()
                .getCommonProblemList()
                .compose(new DefaultTransformer<BaseModel<List<CommonProblemListModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<CommonProblemListModel>>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<List<CommonProblemListModel>> model) {
                        if (model.resultcode.equals("1")){
                            list = model.result;
                            // Outer rows use item_help1: an optional icon, the group title, a
                            // nested list of questions and an arrow that expands or collapses that
                            // nested list.
                            CommonAdapter<CommonProblemListModel> adapter = new CommonAdapter<CommonProblemListModel>(mContext,R.layout.item_help1,list) {
                                @Override
                                protected void convert(ViewHolder holder, CommonProblemListModel data, int position) {
                                    ImageView iv_help1_icon = holder.getView(R.id.iv_help1_icon);
                                    // A group without an icon URL hides the image view. The else
                                    // branch is needed because recycled rows keep the visibility
                                    // from their previous binding.
                                    if (!TextUtils.isEmpty(data.icon)){
                                        GlideUtils.loadImage(mContext,data.icon,iv_help1_icon);
                                        holder.setVisible(R.id.iv_help1_icon,true);
                                    }else {
                                        holder.setVisible(R.id.iv_help1_icon,false);
                                    }
                                    holder.setText(R.id.tv_help1_title,data.problemTypeTitle);
                                    RecyclerView recy_help2 = holder.getView(R.id.recy_help2);
                                    recy_help2.setLayoutManager(new LinearLayoutManager(mContext));
                                    // The inner list is the group's own problemRespDtos object. A
                                    // fresh inner adapter and layout manager are attached on every
                                    // bind, so a recycled row never shows another group's
                                    // questions.
                                    List<CommonProblemListModel.ProblemRespDtosbean> list2 = new ArrayList<>();
                                    list2 = data.problemRespDtos;
                                    // Inner rows share item_help2 with HelpMoreActivity; here the
                                    // first divider is shown and the second hidden, the reverse of
                                    // that screen.
                                    CommonAdapter<CommonProblemListModel.ProblemRespDtosbean> adapter1 = new CommonAdapter<CommonProblemListModel.ProblemRespDtosbean>(mContext,R.layout.item_help2,list2) {
                                        @Override
                                        protected void convert(ViewHolder holder, CommonProblemListModel.ProblemRespDtosbean data, int position) {
                                            holder.setVisible(R.id.v_help2_line1,true);
                                            holder.setVisible(R.id.v_help2_line2,false);
                                            holder.setText(R.id.tv_help2_title,data.problemTitle);
                                            holder.setOnClickListener(R.id.ll_help2_title, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!SingleClick.isSingle()){
                                                        // A question of type 1 is rich text and is opened by
                                                        // id in HelpDetailActivity; any other type treats
                                                        // answer as a web address for WebViewActivity.
                                                        if (data.type==1){
                                                            //富文本
                                                            HelpDetailActivity.open(mContext,data.id);
                                                        }else {
                                                            //网址
                                                            WebViewActivity.open(mContext, data.answer,2,false);
                                                        }
                                                    }
                                                }
                                            });

                                        }
                                    };
                                    recy_help2.setAdapter(adapter1);
                                    ImageView iv_help1_open = holder.getView(R.id.iv_help1_open);
                                    // Only the row whose position equals p shows the up arrow and
                                    // the nested list; every other row shows the down arrow with
                                    // its list hidden.
                                    if (p==position){
                                        GlideUtils.loadImage(mContext,R.drawable.top_blue_back6,iv_help1_open);
                                        holder.setVisible(R.id.rl_help2,true);
                                    }else {
                                        GlideUtils.loadImage(mContext,R.drawable.bottom_blue_back6,iv_help1_open);
                                        holder.setVisible(R.id.rl_help2,false);
                                    }
                                    holder.setOnClickListener(R.id.iv_help1_open, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the arrow of the open group sets p back to
                                            // -1, and tapping any other arrow sets p to that row's
                                            // position. The full refresh rebinds every row, so the
                                            // group that was open before collapses. Example: with
                                            // p=-1, tapping row 2 gives p=2; tapping row 0 then
                                            // gives p=0 and row 2 closes; tapping row 0 again
                                            // gives p=-1.
                                            if (p==position){
                                                p=-1;
                                            }else {
                                                p=position;
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            // Each successful response installs a new adapter in place of any
                            // earlier one, and p is not reset, so a stored position applies to the
                            // new list by index.
                            recy_help.setAdapter(adapter);
                        }else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Shows an explanation dialog, then requests CALL_PHONE through RxPermissions. The result
     * decides between the call dialog and a prompt that leads to the permission settings page.
     */
    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("示例应用需要申请电话权限","示例应用需要申请电话权限，以便您能够通过电话拨打示例应用客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        // 显示一个弹框
        dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");
        // The explanation dialog stays up while the system prompt is open. It is closed in
        // onComplete, after the single Boolean result has been delivered.
        new RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // When the permission is granted, a CallPhoneDialog for the fixed
                            // service number is shown.
                            CallPhoneDialog callPhoneDialog = new CallPhoneDialog("400-0000-000");
                            callPhoneDialog.showDialog(getSupportFragmentManager(),"call_phone");
                        } else {
                            // When it is denied, DialogAuthority offers a button whose confirm
                            // callback opens the app's permission page through
                            // PermissionSettingPageUtils; nothing here retries the request.
                            new DialogAuthority("拨打电话", "去设置",new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }

                            }).show(getSupportFragmentManager(),"dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }
}
