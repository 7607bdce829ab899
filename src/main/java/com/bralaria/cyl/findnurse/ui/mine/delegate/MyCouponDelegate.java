/*
 * Shows the user's coupons as four CouponFragment pages (unused, used, expired, shared) behind a
 * radio-button menu with an indicator line, and fills the menu labels with counts fetched from the
 * server. setShowSelection must run before initWidget, because initFragmentList copies its two
 * values into each page when the list is built. initWidget builds the pages first, then finds the
 * views, hands both to IndicatorUtils and requests the counts. getCouponCount is static and reads
 * the static mContext and menuRg, so it works only after an instance has run initWidget. It
 * updates the menu of whichever instance ran initWidget last.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MyCouponModel;
import com.bralaria.cyl.findnurse.ui.mine.fragment.CouponFragment;
import com.bralaria.cyl.findnurse.utils.IndicatorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的优惠券
 */

public class MyCouponDelegate extends ToolbarDelegate {

    private ViewPager contentVp;
    private IndicatorUtils indicatorUtils;
    private View indicatorLine;
    /**
     * Static so the static getCouponCount can reach it; each initWidget call overwrites it, as it
     * does menuRg.
     */
    private static Context mContext;
    private static RadioGroup menuRg;
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList = new ArrayList<Fragment>() {};

    private boolean isShowSelection ;
    private String selectionId ;
    /**
     * These values are read only when initFragmentList builds the pages, so calling this after
     * initWidget leaves existing pages unchanged.
     */
    public void setShowSelection(boolean isSelectPage,String selectionId){
        this.isShowSelection = isSelectPage;
        this.selectionId =selectionId;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("我的优惠券");
        mContext = getActivity();
        // The hosting activity must be a BaseActivityPresenter, or this cast throws.
        fragmentManager = ((BaseActivityPresenter) getActivity()).getSupportFragmentManager();

        // The list has to be filled before initIndicatorLine hands it to the builder.
        initFragmentList();

        menuRg = get(R.id.rg_my_coupon_menu);
        indicatorLine = get(R.id.indicator_my_coupon_menu);
        contentVp = get(R.id.vp_my_coupon_content);
        get(R.id.tv_my_coupon_title).setSelected(true);
        initIndicatorLine();

        getCouponCount();
    }

    private void initFragmentList(){
        // Null when the intent carries no productId; it is passed to every page as is.
        String productId = getActivity().getIntent().getStringExtra("productId");
        //未使用
        fragmentList.add(CouponFragment.newInstance(1,isShowSelection,selectionId,productId));
        //已使用
        fragmentList.add(CouponFragment.newInstance(2,isShowSelection,selectionId,productId));
        //已过期
        fragmentList.add(CouponFragment.newInstance(3,isShowSelection,selectionId,productId));
        //已分享
        fragmentList.add(CouponFragment.newInstance(4,isShowSelection,selectionId,productId));
    }

    private void initIndicatorLine() {
        indicatorUtils = new IndicatorUtils.Builder()
                .setFragmentManager(fragmentManager)
                .addFragment(fragmentList)
                .setIndicatorLine(indicatorLine)
                .setContentVp(contentVp)
                .setMenuRg(menuRg)
                .build();
    }

    /**
     * Menu children 0 to 3 are labelled in the same order as the pages in initFragmentList. For
     * example, a notUseCount of 3 turns the first button's text into 未使用(3).
     */
    public static void getCouponCount() {
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class).getMyCouponCount()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<MyCouponModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<MyCouponModel> myCouponModelBaseModel) {
                        if ("1".equals(myCouponModelBaseModel.resultcode)) {
                            ((RadioButton) menuRg.getChildAt(0)).setText("未使用(" + myCouponModelBaseModel.result.notUseCount + ")");
                            ((RadioButton) menuRg.getChildAt(1)).setText("已使用(" + myCouponModelBaseModel.result.hasUseCount + ")");
                            ((RadioButton) menuRg.getChildAt(2)).setText("已过期(" + myCouponModelBaseModel.result.hasOverdueCount + ")");
                            ((RadioButton) menuRg.getChildAt(3)).setText("已分享(" + myCouponModelBaseModel.result.hasShareCount + ")");
                        } else {
                            // Other result codes go to LoadingSubscriber's default handling and
                            // leave the labels as they were.
                            super.onNext(myCouponModelBaseModel);
                        }
                    }
                });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_coupon;
    }
}
