/*
 * Drives the personal-center screen. initWidget binds the views, pads the header below the status
 * bar and sends many taps through one onClick switch to order, wallet, follow-up, membership and
 * web pages. Most entries first drop the tap when SingleClick.isSingle() returns true, then
 * require a saved login through checkLoginState. updateInfo and getPlusUserDetail fetch the user
 * profile and the Plus membership over Retrofit and store each successful response as JSON in
 * SpUtils; on error they redraw from that stored copy. plusState is written by getPlusUserDetail
 * and read by updateInfo to pick the avatar border, so whichever of the two finishes later decides
 * the border.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.MyVipCardDetailModel;
import com.bralaria.cyl.findnurse.model.PlusUserDetailModel;
import com.bralaria.cyl.findnurse.model.UserInfoModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.BalanceActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.FollowUpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.GoldnurseVipActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HealthRecordActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HelpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyCouponActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEquitiesActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PersonalDataActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.lang.ref.WeakReference;

public class MineDelegate extends BaseDelegate  implements View.OnClickListener{

    /**
     * Held weakly so the pending requests and click handlers do not keep the Activity reachable;
     * activityWr.get() can return null once the Activity has been collected.
     */
    private WeakReference<Activity> activityWr;

    private CircleCornerImageView headerImgIv;
    private TextView nicknameTv;
    private QMUILinearLayout myOrderLl;
    private TextView tv_mine_my_immediatelyopened;
    private TextView tv_mine_imagetitle;
    /**
     * Written only from a successful Plus detail response and read by updateInfo to choose the
     * avatar border; it stays 0 until getPlusUserDetail succeeds.
     */
    private int plusState=0;//0非PLus用户          1是plus用户

    private View followUpUnread;

    /**
     * Refreshed from the VIP card response each time the VIP entry is tapped; 1 opens the card
     * detail screen, and any other value opens the purchase web page.
     */
    private int isBuy=0;//0没有购买      1购买
    /**
     * Overwritten only by a non-empty vipOrderId, so an id from an earlier response is kept if a
     * later one carries none.
     */
    private String vipOrderId="";//Vip订单ID

    /**
     * 更新随访未读标记
     *
     * @param show 是否显示未读标记
     */
    public void swapFollowUpUnRead(boolean show) {
        // followUpUnread is bound in initWidget, so this must not be called before initWidget has
        // run.
        if (show) {
            followUpUnread.setVisibility(View.VISIBLE);
        } else {
            followUpUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Set before any view work, because the status-bar padding and every click handler reach
        // the Activity through this reference.
        activityWr = new WeakReference<>(getActivity());

        headerImgIv = (CircleCornerImageView) get(R.id.iv_mine_header_image);
        nicknameTv=(TextView) get(R.id.tv_mine_nickname);

        tv_mine_my_immediatelyopened=(TextView) get(R.id.tv_mine_my_immediatelyopened);

        followUpUnread = get(R.id.sign_mine_follow_up_unread);

        // Shown only for Plus members by getPlusUserDetail. The statement after it pads the row
        // two parents above the settings icon by the status bar height, which keeps the header out
        // from under the status bar.
        tv_mine_imagetitle=(TextView) get(R.id.tv_mine_imagetitle);

        ((View) get(R.id.iv_mine_setting).getParent().getParent()).setPadding(0,
                UltimateBarUtils.getStatusBarHeight(activityWr.get()), 0, 0);

        // Looked up through getRootView(), then given a black shadow at 0.05 alpha, a dp_10 corner
        // radius and a dp_4 shadow elevation.
        myOrderLl = getRootView().findViewById(R.id.ll_mine_my_order_parent);
        myOrderLl.setShadowColor( Color.BLACK);
        myOrderLl.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10),
                UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), (float) 0.05);

        get(R.id.iv_mine_setting).setOnClickListener(this);
        get(R.id.tv_mine_to_be_paid).setOnClickListener(this);
        get(R.id.tv_mine_server).setOnClickListener(this);
        get(R.id.tv_mine_to_be_evaluated).setOnClickListener(this);
        get(R.id.tv_mine_finish).setOnClickListener(this);
        get(R.id.tv_mine_my_order).setOnClickListener(this);
        get(R.id.tv_mine_balance).setOnClickListener(this);
        get(R.id.tv_mine_coupon).setOnClickListener(this);
        get(R.id.rl_mine_follow_up).setOnClickListener(this);
        get(R.id.tv_mine_feedback).setOnClickListener(this);
        get(R.id.rl_mine_my_hospital).setOnClickListener(this);
        get(R.id.rl_mine_my_microclass).setOnClickListener(this);
        get(R.id.tv_mine_equities).setOnClickListener(this);
        get(R.id.ll_mine_my_plus).setOnClickListener(this);
        get(R.id.tv_mine_health_record).setOnClickListener(this);
        get(R.id.ll_mine_my_vip).setOnClickListener(this);
        get(R.id.tv_mine_inspectionreport).setOnClickListener(this);
        //编辑个人信息
        ((View) headerImgIv.getParent()).setOnClickListener(new View.OnClickListener() {
                                                                // The avatar's parent row opens the profile editor,
                                                                // behind the same repeat-tap and login checks as the
                                                                // other entries.
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (SingleClick.isSingle()) return;

                                                                    if (!checkLoginState()) return;

                                                                    PersonalDataActivity.open(activityWr.get());
                                                                }
            }
        );
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        // Each case first returns when SingleClick.isSingle() is true. Every case except settings
        // and follow-up also stops when checkLoginState() returns false.
        switch (v.getId()){
            //设置
            case R.id.iv_mine_setting:
                if (SingleClick.isSingle()) return;

                SettingActivity.open(activityWr.get());
                break;

            //待付款
            case R.id.tv_mine_to_be_paid:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                // MyOrderActivity receives an int tab: 0 for all orders, 1 for to be paid, 2 for
                // in service and 3 for finished, matching the labels of the cases that pass them.
                MyOrderActivity.open(activityWr.get(), 1);
                break;

            //服务中
            case R.id.tv_mine_server:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                MyOrderActivity.open(activityWr.get(), 2);
                break;

            //待评价
            case R.id.tv_mine_to_be_evaluated:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                // Orders waiting for evaluation open a separate evaluation screen instead of an
                // order tab.
                MyEvaluationActivity.open(activityWr.get());

                break;

            //已完成
            case R.id.tv_mine_finish:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                MyOrderActivity.open(activityWr.get(), 3);
                break;

            //我的订单
            case R.id.tv_mine_my_order:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                MyOrderActivity.open(activityWr.get(), 0);
                break;

            //余额
            case R.id.tv_mine_balance:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                BalanceActivity.open(activityWr.get());
                break;

            //我的优惠劵
            case R.id.tv_mine_coupon:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                MyCouponActivity.open(activityWr.get());



                break;

            //我的随访
            case R.id.rl_mine_follow_up:
                if (SingleClick.isSingle()) return;

                // Clears the unread dot before opening the follow-up list with an empty string
                // argument. No login is required here.
                swapFollowUpUnRead(false);

                FollowUpActivity.open(activityWr.get(), "");

                break;


            //意见反馈
            case R.id.tv_mine_feedback:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                HelpActivity.open(activityWr.get());

                break;

            case R.id.rl_mine_my_hospital:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                // This case and the ones after it pass getActivity() directly instead of going
                // through activityWr.
                MyHospitalActivity.open(getActivity());

                break;

            case R.id.rl_mine_my_microclass:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                // Built fresh on each tap from the saved token, the user id and the app version
                // name, plus the fixed device=2 and type=0 parameters, so the URL always follows
                // the current login.
                String myMicroclass = "https://h5.nursing-app.example/expert/purchasedClassroom.html?"
                        +"token="+ SpUtils.getToken()+"&id="+SpUtils.getUserID()+"&device=2&version="+ AppUtils.getVersionName()+"&type=0";
                // Every web page opened from this screen passes the same arguments, 2 and false,
                // to WebViewActivity.
                WebViewActivity.open(getActivity(), myMicroclass,2,false);


                break;

            //我的权益
            case R.id.tv_mine_equities:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                MyEquitiesActivity.open(getActivity());
                break;

            //点击金牌plus
            case R.id.ll_mine_my_plus:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;
                // Opened with two empty strings as arguments.
                PlusMemberActivity.open(getActivity(), "", "");
                break;

            //检验报告
            case R.id.tv_mine_inspectionreport:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;
                String inspectionreport = "https://web.nursing-app.example/v2/pages/report/index";
                WebViewActivity.open(getActivity(), inspectionreport,2,false);
                break;

            //健康档案
            case R.id.tv_mine_health_record:
                if (SingleClick.isSingle()) return;

                if (!checkLoginState()) return;

                HealthRecordActivity.open(getActivity());

                break;

            //点击金牌Vip会员卡
            case R.id.ll_mine_my_vip:
                if (SingleClick.isSingle()) return;

                // The destination depends on a server lookup, so navigation happens later, in the
                // callback of myVipCardDetail, and not in this case.
                if (!checkLoginState()) return;

                //查看是否购买Vip
                myVipCardDetail();

                break;

            default:
                break;
        }
    }

    /**
     * 获取用户信息
     */
    public void updateInfo() {
        // Cleared first, so the old name is not shown while the request runs or when the response
        // code is not "1".
        nicknameTv.setText("");

        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).getUserInfo(SpUtils.getUserID()).
                compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<UserInfoModel>(activityWr.get(), false) {
                    @Override
                    public void onNext(UserInfoModel response) {
                        // Only resultcode "1" changes the screen. Other codes do nothing here,
                        // whereas getPlusUserDetail passes them to super.onNext.
                        if ("1".equals(response.resultcode)) {
                            // The whole response is stored as JSON under the endpoint path so that
                            // onError can redraw from it. The avatar URL, name and balance are
                            // also stored under their own keys.
                            SpUtils.keyputValue("/v438/user/newUser/getUserDetail.json",new Gson().toJson(response));
                            behaviorUtils.behavior("personal_center", null);

                            GlideUtils.loadAvatar(activityWr.get(), response.result.getUserImage(), headerImgIv);
                            SpUtils.keyputValue("USER_HEADER_IMG", response.result.getUserImage());

                            nicknameTv.setText(response.result.getUserName());
                            SpUtils.keyputValue("USER_NICKNAME", response.result.getUserName());

                            SpUtils.keyputValue("USER_BALANCE", String.valueOf(response.result.getUserBalance()));

                            // Example: if formatAmount returns "25.5", splitting on the dot gives
                            // ["25","5"] and the label shows ¥25.5; if it returns "25", there is
                            // no dot and the label shows ¥25.00.
                            String formatString=  CodeUtils.formatAmount(response.result.getUserBalance());
                            if(formatString.indexOf(".")!=-1){
                                String[] arr=formatString.split("\\.");
                                if(arr != null && arr.length != 0){
                                    ((TextView) MineDelegate.this.getRootView().findViewById(R.id.tv_mine_balance_price)).setText("¥"+arr[0]+"."+arr[1]);
                                }
                            }else{
                                ((TextView) MineDelegate.this.getRootView().findViewById(R.id.tv_mine_balance_price)).setText("¥"+formatString+".00");
                            }

                            // Only switches the dot on; a follow value other than 1 leaves the dot
                            // as it was.
                            if (response.result.getFollow()==1)
                                swapFollowUpUnRead(true);

                            // Reads plusState as it is now, so the border shows Plus status only
                            // after getPlusUserDetail has set it.
                            if(plusState==0){//0非PLus用户
                                headerImgIv.setBorderColor(MineDelegate.this.getActivity().getResources().getColor(R.color.colorffffff));
                            }else{//1是plus用户
                                headerImgIv.setBorderColor(MineDelegate.this.getActivity().getResources().getColor(R.color.colorF9E0BE));
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, falls back to the JSON stored by the last
                        // successful onNext. If nothing was stored, the nickname stays cleared.
                        super.onError(e);

                        // This path redraws the avatar, name, balance and follow-up dot but leaves
                        // the border alone, and of the stored keys it rewrites only USER_BALANCE.
                        String resultData=SpUtils.keygetValue("/v438/user/newUser/getUserDetail.json");
                        if(!TextUtils.isEmpty(resultData)){
                            UserInfoModel response=new Gson().fromJson(resultData,UserInfoModel.class);
                            if ("1".equals(response.resultcode)) {
                                behaviorUtils.behavior("personal_center", null);

                                GlideUtils.loadAvatar(activityWr.get(), response.result.getUserImage(), headerImgIv);

                                nicknameTv.setText(response.result.getUserName());

                                SpUtils.keyputValue("USER_BALANCE", String.valueOf(response.result.getUserBalance()));

                                String formatString=  CodeUtils.formatAmount(response.result.getUserBalance());
                                if(formatString.indexOf(".")!=-1){
                                    String[] arr=formatString.split("\\.");
                                    if(arr != null && arr.length != 0){
                                        ((TextView) MineDelegate.this.getRootView().findViewById(R.id.tv_mine_balance_price)).setText("¥"+arr[0]+"."+arr[1]);
                                    }
                                }else{
                                    ((TextView) MineDelegate.this.getRootView().findViewById(R.id.tv_mine_balance_price)).setText("¥"+formatString+".00");
                                }

                                if (response.result.getFollow()==1)
                                swapFollowUpUnRead(true);

                            }
                        }
                    }
                });
    }

    /**
     * 查看是否是Plus用户
     */
    public void getPlusUserDetail() {
        // Sets plusState, the avatar border, the title badge and the membership label from the
        // server's Plus record.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getPlusUserDetail().
                compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<PlusUserDetailModel>(activityWr.get(), false) {
                    @Override
                    public void onNext(PlusUserDetailModel response) {
                        if ("1".equals(response.resultcode)) {
                            // Stored as JSON under the endpoint path, the same way updateInfo does
                            // it, for the onError fallback.
                            SpUtils.keyputValue("/v438/user/usercenter/client/plus/plusUser/getPlusUserDetail.json",new Gson().toJson(response));

                            // A state of 0 means not Plus. Any other value is treated as Plus: the
                            // badge is shown and the label reads the formatted endTime followed by
                            // 到期.
                            plusState=response.result.state;
                            //0非PLus用户
                            if(response.result.state==0){
                                headerImgIv.setBorderColor(MineDelegate.this.getActivity().getResources().getColor(R.color.colorffffff));
                                tv_mine_imagetitle.setVisibility(View.GONE);
                                tv_mine_my_immediatelyopened.setText("立即开通");
                            }else{//1是plus用户
                                headerImgIv.setBorderColor(MineDelegate.this.getActivity().getResources().getColor(R.color.colorF9E0BE));
                                tv_mine_imagetitle.setVisibility(View.VISIBLE);
                                tv_mine_my_immediatelyopened.setText(CodeUtils.formatDates(response.result.endTime)+"到期");
                            }

                        }else {
                            // Codes other than "1" are left to LoadingSubscriber's own onNext.
                            super.onNext(response);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // The fallback restores the badge and the label but not plusState or the
                        // border, so the border keeps its last color.
                        String resultData=SpUtils.keygetValue("/v438/user/usercenter/client/plus/plusUser/getPlusUserDetail.json");
                        if(!TextUtils.isEmpty(resultData)){
                            PlusUserDetailModel response=new Gson().fromJson(resultData,PlusUserDetailModel.class);
                            if ("1".equals(response.resultcode)) {

                                if(response.result.state==0){
                                    tv_mine_imagetitle.setVisibility(View.GONE);
                                    tv_mine_my_immediatelyopened.setText("立即开通");
                                }else{//1是plus用户
                                    tv_mine_imagetitle.setVisibility(View.VISIBLE);
                                    tv_mine_my_immediatelyopened.setText(CodeUtils.formatDates(response.result.endTime)+"到期");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 查看是否购买Vip卡
     */
    public void myVipCardDetail(){
        // Called on every tap of the VIP entry; the screen to open is chosen in onNext.
        IApiWrapper.getApiService().myVipCardDetail().compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BasesModel<MyVipCardDetailModel>>(getActivity(),false) {
            @Override
            public void onNext(BasesModel<MyVipCardDetailModel> response) {
                // Success is compared with IApiConstant.SUCCESS_CODES; any other code goes to the
                // base onNext and opens nothing.
                if(response.resultcode==IApiConstant.SUCCESS_CODES){
                    isBuy=response.result.isBuy;
                    if(!TextUtils.isEmpty(response.result.vipOrderId)){
                        vipOrderId=response.result.vipOrderId;
                    }
                    //0没有购买      1购买
                    if(isBuy==1){
                        GoldnurseVipActivity.open(MineDelegate.this.getActivity(),vipOrderId);
                    }else{
                        // The time query value comes from CodeUtils.dateTimeMillis() on each call.
                        String serviceCard="https://web.nursing-app.example/v2/pages/service-card/index?time="+ CodeUtils.dateTimeMillis();
                        WebViewActivity.open(MineDelegate.this.getActivity(), serviceCard,2,false);
                    }
                }else{
                    super.onNext(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // There is no stored fallback here, so a failed lookup opens no screen.
                super.onError(e);
            }
        });
    }


    /**
     * 是否已经登录，未登录时打开登录页
     */
    private boolean checkLoginState() {
        // Returns the stored login flag. When the flag is false, it opens WebViewActivity with an
        // empty string first, so callers only need to return on false.
        boolean loginStatus = SpUtils.getLoginStatus();
        if (!loginStatus) {
            WebViewActivity.open(activityWr.get(),"");
        }

        return loginStatus;
    }
}
