/*
 * Shows the user's own page through one shared fragment instance. Its delegate reloads user info
 * and plus-member details when the page becomes visible, when a login event asks for it, or when a
 * plus event reports code 1. When the user is logged in, the visible-load step also requests a
 * picture list and shows the first image on the invitation banner, which opens InvitationActivity
 * when tapped. The fragment registers with the default EventBus in onCreate. In onDestroy it
 * unregisters and clears the shared instance if that still refers to this fragment.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventFollowUp;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.event.EventPlus;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.PictureByzoneModel;
import com.bralaria.cyl.findnurse.ui.mine.activity.InvitationActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MineDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragmentPresenter<MineDelegate> {

    /**
     * Shared instance built by getInstance. onDestroy resets it to null, so the next call creates
     * a fresh fragment.
     */
    private static MineFragment mineFragment;
    private ImageView iv_mine_invition;

    private MineFragment() {

    }

    /**
     * Uses double-checked locking. The outer null test skips the lock once an instance exists, and
     * the inner test stops two threads that both saw null from each creating a fragment.
     */
    public static MineFragment getInstance() {
        if (mineFragment == null) {
            synchronized (MineFragment.class) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
            }
        }
        return mineFragment;
    }

    @Override
    protected Class<MineDelegate> getDelegateClass() {
        return MineDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onUserVisibleLoadData() {
        // Nothing is requested when the user is not logged in.
        if (SpUtils.getLoginStatus()){
            viewDelegate.updateInfo();
            viewDelegate.getPlusUserDetail();
            //获取邀请有礼的文件
            getPictureByZone();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner is kept in a field because getPictureByZone's response handler later shows it
        // and loads the image into it.
        iv_mine_invition = (ImageView) viewDelegate.get(R.id.iv_mine_invition);
        iv_mine_invition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationActivity.open(getActivity());
            }
        });
    }

    private void getPictureByZone() {
        // The response passes through DefaultTransformer before it reaches the subscriber below.
        IApiWrapper.getApiService().getPictureByZone("2","1","132","0")
                .compose(new DefaultTransformer<BasesModel<List<PictureByzoneModel>>>())
                .subscribe(new LoadingSubscriber<BasesModel<List<PictureByzoneModel>>>(getActivity(),false) {

                    @Override
                    public void onNext(BasesModel<List<PictureByzoneModel>> model) {
                        // On a success code the banner is shown only for a non-empty list, using
                        // just the first entry's imageUrl. A null or empty list leaves the
                        // banner's visibility unchanged. Any other result code goes to the base
                        // subscriber's onNext.
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            if (model.result != null && model.result.size() != 0) {
                                iv_mine_invition.setVisibility(View.VISIBLE);
                                //给邀请有礼的 背景图复制。
                                GlideUtils.loadImage(getActivity(),model.result.get(0).imageUrl,iv_mine_invition);
                            }
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are left entirely to the base subscriber's handling.
                        super.onError(e);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfo(EventLoginSuccess eventLoginSuccess) {
        // Only events whose refresh flag equals 1 reload user info and plus details. A null event
        // or any other value is ignored.
        if (eventLoginSuccess != null) {
            if (eventLoginSuccess.getRefreshUserInfo() == 1) {
                viewDelegate.updateInfo();
                viewDelegate.getPlusUserDetail();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowUp(EventFollowUp event) {
        // Only a positive unread count turns the follow-up marker on. A count of zero does not
        // clear it here.
        if (event.getUnReadNum() > 0) {
            viewDelegate.swapFollowUpUnRead(true);
        }
    }

    /**
     * 刷新是否是唯品的会员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlus(EventPlus eventPlus) {
        // A null event or any code other than 1 is ignored. Only code 1 reloads the plus-member
        // details.
        if (eventPlus == null) return;
        if (eventPlus.code == 1) {
            viewDelegate.getPlusUserDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The instance is cleared under the same lock as getInstance, and only when it still
        // points at this fragment, so a newer instance is not dropped.
        synchronized (MineFragment.class) {
            if (mineFragment == this) {
                mineFragment = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, when there is no activity to style.
        // In that case the method does nothing.
        if (getActivity() == null) {
            return;
        }
        UltimateBarUtils ultimateBarUtils = new UltimateBarUtils(getActivity());
        // Full screen is set on every visibility change. Hiding the page switches on the light
        // status bar. Showing it reloads user info and plus details and resets the application's
        // OPERATION_LOGIN_MODIFY_PWD value.
        ultimateBarUtils.setFullScreen();
        if (!isVisibleToUser) {
            ultimateBarUtils.setAndroidNativeLightStatusBar(true);
        } else {
            viewDelegate.updateInfo();
            viewDelegate.getPlusUserDetail();
            MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_APP";
        }
    }
}
