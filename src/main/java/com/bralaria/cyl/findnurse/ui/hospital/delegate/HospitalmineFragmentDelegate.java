/*
 * Drives the "mine" screen of the hospital section. initWidget finds the avatar, nickname,
 * follow-up marker and order card, pads the top bar below the status bar, and sends its entries'
 * clicks to onClick. onClick opens the matching activity, in most cases only after a login check.
 * updateInfo fetches the user's profile through Retrofit and fills in the avatar, nickname,
 * balance and follow-up marker. initWidget stores the weak reference to the host activity that
 * later calls use, so it must run before any click or updateInfo call.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.UserInfoModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.BalanceActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.FollowUpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HelpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyCouponActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PersonalDataActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.lang.ref.WeakReference;

public class HospitalmineFragmentDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Avatar view; its parent carries the click listener that opens the personal data screen.
     */
    private CircleCornerImageView headerImgIv;
    /**
     * Marker shown when the server reports a pending follow-up; it is hidden again when the
     * follow-up entry is tapped.
     */
    private View followUpUnread;
    private TextView nicknameTv;
    private QMUILinearLayout myOrderLl;

    /**
     * Host activity, held weakly so that this delegate does not keep it alive; navigation and
     * image loading read it through get().
     */
    private WeakReference<Activity> activityWr;

    @Override
    public void initWidget() {
        super.initWidget();

        activityWr = new WeakReference<>(getActivity());
        headerImgIv = getRootView().findViewById(R.id.iv_mine_header_image);
        nicknameTv = getRootView().findViewById(R.id.tv_mine_nickname);
        followUpUnread = getRootView().findViewById(R.id.sign_mine_follow_up_unread);

        // The grandparent of the settings icon is the top bar container; padding its top by the
        // status bar height keeps its content below the status bar.
        View view = (View) getRootView().findViewById(R.id.iv_mine_setting).getParent().getParent();
        view.setPadding(0, UltimateBarUtils.getStatusBarHeight(activityWr.get()), 0, 0);

        myOrderLl = getRootView().findViewById(R.id.ll_mine_my_order_parent);
        myOrderLl.setShadowColor(Color.BLACK);
        // QMUI rounded corners use a dp_10 radius, the shadow uses a dp_4 elevation, and 0.05f
        // keeps the shadow alpha faint.
        myOrderLl.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10),
                UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), 0.05f);

        getRootView().findViewById(R.id.iv_mine_setting).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_to_be_paid).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_server).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_to_be_evaluated).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_finish).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_my_order).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_balance).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_coupon).setOnClickListener(this);
        getRootView().findViewById(R.id.rl_mine_follow_up).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_feedback).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_mine_contact_customer).setOnClickListener(this);
        getRootView().findViewById(R.id.rl_mine_my_hospital).setOnClickListener(this);
        ((View) headerImgIv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                PersonalDataActivity.open(activityWr.get());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch first returns when SingleClick.isSingle() is true. Most branches then
        // require a login through checkLoginState before opening the target activity.
        switch (view.getId()) {
            case R.id.iv_mine_header_image:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                PersonalDataActivity.open(activityWr.get());
                break;
            // Settings opens without a login check.
            case R.id.iv_mine_setting:
                if (SingleClick.isSingle())
                    return;
                SettingActivity.open(activityWr.get());
                break;
            case R.id.tv_mine_to_be_paid:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                // MyOrderActivity gets 1 here, 2 for the server entry, 3 for the finish entry and
                // 0 for the full order list.
                MyOrderActivity.open(activityWr.get(), 1);
                break;
            case R.id.tv_mine_server:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                MyOrderActivity.open(activityWr.get(), 2);
                break;
            case R.id.tv_mine_to_be_evaluated:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                MyEvaluationActivity.open(activityWr.get());
                break;
            case R.id.tv_mine_finish:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                MyOrderActivity.open(activityWr.get(), 3);
                break;
            case R.id.tv_mine_my_order:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                MyOrderActivity.open(activityWr.get(), 0);
                break;
            case R.id.tv_mine_balance:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                BalanceActivity.open(activityWr.get());
                break;
            case R.id.tv_mine_coupon:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                MyCouponActivity.open(activityWr.get());
                break;
            // The follow-up entry needs no login, and it hides the unread marker before opening.
            case R.id.rl_mine_follow_up:
                if (SingleClick.isSingle())
                    return;
                swapFollowUpUnRead(false);
                FollowUpActivity.open(activityWr.get(), "");
                break;
            case R.id.tv_mine_feedback:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                HelpActivity.open(activityWr.get());
                break;

            case R.id.rl_mine_my_hospital:
                if (SingleClick.isSingle())
                    return;
                if (!checkLoginState())
                    return;
                // This branch passes getActivity() directly rather than the weak reference.
                MyHospitalActivity.open(getActivity());
                break;
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Clears the avatar and nickname first, so stale data is not shown while the request runs.
     * Then it loads the profile for the stored user ID, and the subscriber's second argument is
     * false. Only a resultcode of "1" updates the views. Any other code leaves them cleared and
     * the marker unchanged.
     */
    public void updateInfo() {
        GlideUtils.loadAvatar(activityWr.get(), "", headerImgIv);
        nicknameTv.setText("");

        IMineService mineService = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        mineService.getUserInfo(SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<UserInfoModel>(activityWr.get(), false) {
                    @Override
                    public void onNext(UserInfoModel model) {
                        if ("1".equals(model.resultcode)) {
                            GlideUtils.loadAvatar(activityWr.get(), model.result.getUserImage(), headerImgIv);
                            nicknameTv.setText(model.result.getUserName());

                            //记录余额
                            SpUtils.keyputValue("USER_BALANCE", String.valueOf(model.result.getUserBalance()));

                            // A nonzero balance is formatted by CodeUtils, and an exact 0.0 shows
                            // the literal "¥0.00".
                            if (model.result.getUserBalance() != 0.0) {
                                ((TextView) getRootView().findViewById(R.id.tv_mine_balance_price))
                                        .setText("¥" + CodeUtils.formatDouble2Decimal(model.result.getUserBalance()));
                            } else {
                                ((TextView) getRootView().findViewById(R.id.tv_mine_balance_price))
                                        .setText("¥0.00");
                            }

                            int isFollow = model.result.getFollow();
                            // Only a follow flag of 1 shows the marker; any other value leaves its
                            // current visibility untouched.
                            if (isFollow == 1)
                                swapFollowUpUnRead(true);
                        }
                    }
                });
    }


    /**
     * 切换是否有待随访的状态
     *
     * @param isUnread 是否有
     */
    public void swapFollowUpUnRead(boolean isUnread) {
        // GONE removes the marker from the layout entirely instead of just hiding it.
        if (isUnread)
            followUpUnread.setVisibility(View.VISIBLE);
        else
            followUpUnread.setVisibility(View.GONE);
    }

    /**
     * Reads the stored login flag and opens WebViewActivity when it is false. Callers return early
     * on false, so the target screen is not opened.
     */
    private boolean checkLoginState() {
        boolean isLogin = SpUtils.getLoginStatus();
        if (!isLogin) {
            WebViewActivity.open(activityWr.get(), "");
        }
        return isLogin;
    }

}
