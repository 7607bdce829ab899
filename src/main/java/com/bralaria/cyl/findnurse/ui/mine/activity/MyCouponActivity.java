/*
 * Shows the user's coupons in four tabs (unused, used, expired and shared), each a CouponFragment
 * in a ViewPager that IndicatorUtils links to the menu RadioGroup. onCreate reads the launch
 * extras, builds the fragments, wires the indicator and fetches counts for the tab labels. The
 * context and menu group are held in static fields so the static getCouponCount can relabel the
 * tabs of the most recently created instance. Every fragment receives the selection flag, the
 * chosen coupon id and the product id, and the screen is always started for a result under
 * ACTION_SELECT_COUPON.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventExchanage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MyCouponModel;
import com.bralaria.cyl.findnurse.ui.home.activity.CouponConversionActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyCouponDelegate;
import com.bralaria.cyl.findnurse.ui.mine.fragment.CouponFragment;
import com.bralaria.cyl.findnurse.utils.IndicatorUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCouponActivity extends BaseActivityPresenter<MyCouponDelegate> {
  /**
   * Static so that getCouponCount can reach it; it holds the most recently created instance.
   */
  private static Context mContext;
  /**
   * Static for the same reason; getCouponCount writes labels into children 0 to 3, which must be
   * RadioButtons in the same order as the fragments.
   */
  private static RadioGroup menuRg;
  private ViewPager contentVp;
  private IndicatorUtils indicatorUtils;
  private View indicatorLine;
  private FragmentManager fragmentManager;
  private List<Fragment> fragmentList =
      new ArrayList<Fragment>() {};
  /**
   * The coupon id read from "selectionCouponId" and passed unchanged to every fragment.
   */
  private String selectionId; // 已选优惠券ID（编辑优惠券后传入）
  private boolean isShowSelection; // 是否标注已选

  @Override
  protected Class<MyCouponDelegate> getDelegateClass() {
    return MyCouponDelegate.class;
  }

  /**
   * Browse mode: no selection marking and empty coupon and product ids; it is still started for a
   * result, so mContext must be an Activity.
   */
  public static void open(Context mContext) {
    open(mContext, false, "", "");
  }

  /**
   * mContext must be an Activity because of the cast. The result comes back under request code
   * ACTION_SELECT_COUPON.
   */
  public static void open(
      Context mContext, boolean isShowSelection, String selectionCouponId, String productId) {
    Intent intent = new Intent(mContext, MyCouponActivity.class);
    // onCreate reads isShowSelection and the coupon id back, and initFragmentList reads productId.
    intent.putExtra("isShowSelection", isShowSelection);
    intent.putExtra("selectionCouponId", selectionCouponId);
    intent.putExtra("productId", productId);
    ((Activity) mContext).startActivityForResult(intent, ICodeConstant.ACTION_SELECT_COUPON);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    statisticsUtils.Statistics("MyCouponActivity");
    behaviorUtils.behavior("my_coupons", null);
    // Set before getCouponCount, whose subscriber uses it.
    mContext = this;
    // Both extras must be read before initFragmentList, which passes them to every fragment.
    isShowSelection = getIntent().getBooleanExtra("isShowSelection", false);
    selectionId = getIntent().getStringExtra("selectionCouponId");
    fragmentManager = getSupportFragmentManager();
    initFragmentList();
    // menuRg must be assigned before getCouponCount, because the response writes into its
    // children.
    menuRg = viewDelegate.get(R.id.rg_my_coupon_menu);
    indicatorLine = viewDelegate.get(R.id.indicator_my_coupon_menu);
    contentVp = viewDelegate.get(R.id.vp_my_coupon_content);
    viewDelegate.get(R.id.tv_my_coupon_title).setSelected(true);
    // Needs fragmentManager, fragmentList and the three views, all of which are set above.
    initIndicatorLine();
    getCouponCount(); // 获取各个tab的数量
    viewDelegate
        .get(R.id.tv_my_coupon_conversion)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (!SingleClick.isSingle()) {
                  // Opens CouponConversionActivity with 0 and empty strings; the tap is ignored
                  // when SingleClick.isSingle() returns true.
                  CouponConversionActivity.open(MyCouponActivity.this, 0, "", "", "", "", "");
                }
              }
            });
  }

  /**
   * 添加Fragment到集合中
   */
  private void initFragmentList() {
    // productId is read here straight from the intent and is not kept in a field.
    String productId = getIntent().getStringExtra("productId");
    // The first argument, 1 to 4, gives each tab's coupon state and follows the same order as the
    // labels in getCouponCount.
    fragmentList.add(
        CouponFragment.newInstance(1, isShowSelection, selectionId, productId)); // 未使用
    fragmentList.add(
        CouponFragment.newInstance(2, isShowSelection, selectionId, productId)); // 已使用
    fragmentList.add(
        CouponFragment.newInstance(3, isShowSelection, selectionId, productId)); // 已过期
    fragmentList.add(
        CouponFragment.newInstance(4, isShowSelection, selectionId, productId)); // 已分享
  }

  /**
   * 初始化菜单指示器
   */
  private void initIndicatorLine() {
    indicatorUtils =
        new IndicatorUtils.Builder()
            .setFragmentManager(fragmentManager)
            .addFragment(fragmentList)
            .setIndicatorLine(indicatorLine)
            .setContentVp(contentVp)
            .setMenuRg(menuRg)
            .build();
  }

  /**
   * 我的-优惠券-数量
   */
  public static void getCouponCount() {
    // Static, so it can be called without an instance; it uses mContext and menuRg from the latest
    // onCreate. Labels change only on result code "1"; for example, a notUseCount of 3 labels tab
    // 0 "未使用(3)". Other codes go to the base subscriber and the labels stay as they were.
    IApiWrapper.getInstance()
        .getRetrofit()
        .create(IMineService.class)
        .getMyCouponCount()
        .compose(new DefaultTransformer<BaseModel<MyCouponModel>>())
        .subscribe(
            new LoadingSubscriber<BaseModel<MyCouponModel>>(mContext, false) {
              @Override
              public void onNext(BaseModel<MyCouponModel> res) {
                if ("1".equals(res.resultcode)) { // 成功
                  ((RadioButton) menuRg.getChildAt(0))
                      .setText("未使用" + "(" + res.result.notUseCount + ")");
                  ((RadioButton) menuRg.getChildAt(1))
                      .setText("已使用" + "(" + res.result.hasUseCount + ")");
                  ((RadioButton) menuRg.getChildAt(2))
                      .setText("已过期" + "(" + res.result.hasOverdueCount + ")");
                  ((RadioButton) menuRg.getChildAt(3))
                      .setText("已分享" + "(" + res.result.hasShareCount + ")");
                } else {
                  super.onNext(res);
                }
              }
            });
  }

  /**
   * Receives exchange events on the main thread while registered; a null event returns at once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onExchanage(EventExchanage event) {
    if (null == event) {
      return;
    }
    int type = event.Code;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters after super, pairing with the register in onCreate.
    EventBus.getDefault().unregister(this);
  }
}
