/*
 * Shows two coupon pages in a ViewPager, switched by a RadioGroup with an indicator line that
 * IndicatorUtils ties to the pager. open() packs the order and guest details plus a starting page
 * into extras; onCreate reads them, passes them to the page fragments and opens the requested
 * page. While the screen lives it is registered on EventBus, and an EventExchanage with code 1
 * brings it back to the first page. The conversion text opens CouponConversionActivity.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventExchanage;
import com.bralaria.cyl.findnurse.ui.home.delegate.SelectCouponDelegate;
import com.bralaria.cyl.findnurse.ui.home.fragment.GetCouponFragment;
import com.bralaria.cyl.findnurse.ui.home.fragment.UsableCouponFragment;
import com.bralaria.cyl.findnurse.utils.IndicatorUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCouponActivity extends BaseActivityPresenter<SelectCouponDelegate> implements View.OnClickListener {
    private IndicatorUtils indicatorUtils;
    private RadioGroup menuRg;
    private RadioButton toBeEvaluatedRb;
    private RadioButton evaluatedRb;
    private String workId;
    private String serviceId;
    private String serviceNumber;
    private String voucherid;
    private String guestId;
    private View indicatorLine;
    private ViewPager contentVp;
    private List<Fragment> fragmentList = new ArrayList<>();
    private Context mContext;
    private TextView tv_coupon_conversion;
    private int item = 0;

    /**
     * Starts this screen with the given ids as extras; item picks the starting page, where 0 is
     * the usable page and 1 the get page.
     */
    public static void open(Context mContext, String workid, String serviceId, String serviceNumber, String voucherid, String guestId, int item) {
        Intent intent = new Intent(mContext, SelectCouponActivity.class);
        intent.putExtra("workId", workid);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("serviceNumber", serviceNumber);
        intent.putExtra("voucherid", voucherid);
        intent.putExtra("guestId", guestId);
        intent.putExtra("item", item);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 注册订阅者
        EventBus.getDefault().register(this);
        workId = getIntent().getStringExtra("workId");
        serviceId = getIntent().getStringExtra("serviceId");
        serviceNumber = getIntent().getStringExtra("serviceNumber");
        voucherid = getIntent().getStringExtra("voucherid");
        guestId = getIntent().getStringExtra("guestId");
        // Defaults to 0, the usable page, when no item extra is present.
        item = getIntent().getIntExtra("item", 0);
        statisticsUtils.Statistics("SelectCouponActivity");
        // workId, serviceId and guestId go into the behaviour record as read, including nulls for
        // missing extras.
        Map<String,Object> value = new HashMap<>();
        value.put("workId",workId);
        value.put("serviceId",serviceId);
        value.put("guestId",guestId);
        behaviorUtils.behavior("SelectCoupon",value);
        menuRg = (RadioGroup) viewDelegate.get(R.id.rg_coupon);
        toBeEvaluatedRb = (RadioButton) viewDelegate.get(R.id.rb_coupon_usable);
        evaluatedRb = (RadioButton) viewDelegate.get(R.id.rb_coupon_get);
        indicatorLine = viewDelegate.get(R.id.line_coupon_indicator);
        contentVp = (ViewPager) viewDelegate.get(R.id.vp_coupon_content);
        tv_coupon_conversion = (TextView) viewDelegate.get(R.id.tv_coupon_conversion);

        // The order of these adds fixes the page indexes used by item and by onExchanage: usable
        // page at 0, get page at 1. Only the usable page receives guestId.
        fragmentList.add(UsableCouponFragment.newInstance(workId, serviceId, serviceNumber,voucherid, guestId));
        fragmentList.add(GetCouponFragment.newInstance(workId, serviceId,  serviceNumber,voucherid));
        // Builds indicatorUtils after fragmentList is filled, since the builder takes the list;
        // the reset calls that follow need it to exist.
        initIndicatorLine();
        indicatorUtils.reset();
        contentVp.setCurrentItem(item);
        indicatorUtils.reset();
        tv_coupon_conversion.setOnClickListener(this);
    }

    @Override
    protected Class<SelectCouponDelegate> getDelegateClass() {
        return SelectCouponDelegate.class;
    }

    private void initIndicatorLine() {
        indicatorUtils = new IndicatorUtils.Builder()
                .setFragmentManager(getSupportFragmentManager())
                .addFragment(fragmentList)
                .setEqualsTextWidth(false)
                .setIndicatorLine(indicatorLine)
                .setContentVp(contentVp)
                .setMenuRg(menuRg)
                .build();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_coupon_conversion:
                // When SingleClick.isSingle() reports true the tap is dropped, so the conversion
                // page is not opened.
                if (SingleClick.isSingle()) {
                    return;
                }
                CouponConversionActivity.open(mContext, 1, "", "", "", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requires, because it changes the pager and the
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExchanage(EventExchanage exchanage) {
        if (null == exchanage) {
            return;
        }
        // Only code 1 is handled: it returns to the usable page and resets the indicator; other
        // codes are ignored.
        switch (exchanage.Code) {
            case 1:
                contentVp.setCurrentItem(0);
                indicatorUtils.reset();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate, so the bus no longer delivers events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }


}
