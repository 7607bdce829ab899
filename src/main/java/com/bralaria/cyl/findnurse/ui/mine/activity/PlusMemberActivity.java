/*
 * Shows the PLUS membership page: a header about the user's membership, a horizontal list of
 * packages to pick from, and two coupon lists for whichever package is selected. Setup runs in
 * bindEvenListener, which wires views and clicks and then starts the member-detail request and a
 * separate request for the rules link. Within this class, the member-detail callback stores state
 * and only then requests the package list. Binding the selected package row triggers both
 * coupon-list requests, so state is already set when coupon rows are drawn. plusPackageId is
 * shared by the package adapter, the coupon open buttons and the screens launched from clicks, and
 * the page closes itself when an EventPlus or EventPlusPayment with code 1 arrives on the
 * EventBus.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventPlus;
import com.bralaria.cyl.findnurse.event.EventPlusPayment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.PlusPackageListModel;
import com.bralaria.cyl.findnurse.model.PlusPackageRightListModel;
import com.bralaria.cyl.findnurse.model.PlusPackageRightRecordModel;
import com.bralaria.cyl.findnurse.model.PlusUserDetailModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PlusMemberDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Looks up its views through viewDelegate, typed by the PlusMemberDelegate class returned from
 * getDelegateClass, and sends the header clicks wired in bindEvenListener to its own onClick.
 */
public class PlusMemberActivity extends BaseActivityPresenter<PlusMemberDelegate> implements View.OnClickListener {
    private ImageView iv_plusmember_bg;
    private RecyclerView recy_plusmember_pluscoupon, recy_plusmember_listcoupon, recy_plusmember_plus;
    /**
     * Replaced by the package response before the package adapter is built, and that adapter reads
     * this same list object.
     */
    private List<PlusPackageListModel> lists = new ArrayList<>();
    private Context mContext;
    private TextView tv_plusmember_pluscoupon, tv_plusmember_listcoupon, tv_plusmember_open, tv_plusmember_get, tv_plusmember_exchange;
    private CircleCornerImageView iv_plusmember_pic;
    private TextView tv_plusmember_plusname, tv_plusmember_name, tv_plusmember_state, tv_plusmember_title, tv_plusmember_price;
    /**
     * Records shown in recy_plusmember_listcoupon, from the request with flag 1.
     */
    private List<PlusPackageRightListModel.Recordsbean> list = new ArrayList<>();
    /**
     * Records shown in recy_plusmember_pluscoupon, from the request with flag 0.
     */
    private List<PlusPackageRightListModel.Recordsbean> lista = new ArrayList<>();
    private List<PlusPackageRightRecordModel.Recordsbean> Recordlist = new ArrayList<>();
    /**
     * Id of the selected package. It is empty until the first package row is bound, which then
     * claims it, and row taps overwrite it. OpenPlusActivity and MembershipCouponActivity receive
     * the empty string if they are opened before any row is bound.
     */
    private String plusPackageId = "";
    /**
     * Membership state from the detail response. 0 selects the not-opened header, and 1 selects
     * the opened layout in both coupon lists. It stays 0 until that response succeeds.
     */
    private int state = 0;
    /**
     * Selected package name plus a fixed suffix. It is null until a selected row is bound, and it
     * is passed to MembershipCouponActivity.
     */
    private String plusPackageName;
    /**
     * Path part of the rules page that onClick appends to the fixed base address. It stays empty
     * until getProtocolToApp succeeds with a non-empty linkUrl.
     */
    private String PLUS_REGULATION = "";
    /**
     * code and appointUserId are read from the launch Intent and only forwarded to
     * OpenPlusActivity.
     */
    private String code = "";
    private String appointUserId = "";

    /**
     * Starts this page with the two extras that bindEvenListener reads back under the same keys.
     * No FLAG_ACTIVITY_NEW_TASK is set, so on Android a non-Activity context makes startActivity
     * fail.
     */
    public static void open(Context context, String code, String appointUserId) {
        Intent intent = new Intent(context, PlusMemberActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("appointUserId", appointUserId);
        context.startActivity(intent);
    }

    /**
     * Tells the base class which delegate type supplies this page's views.
     */
    @Override
    protected Class<PlusMemberDelegate> getDelegateClass() {
        return PlusMemberDelegate.class;
    }

    /**
     * Runs the page setup after the base class's own. It registers with EventBus, reads the
     * extras, finds views, configures the three lists, attaches click handlers and starts the two
     * first requests. The registration here is matched by unregister in onDestroy.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        this.mContext = this;
        // Must run before any close event is posted for the two handlers below to receive it.
        // EventBus throws if the same instance registers twice, so this has to run once per
        // Activity.
        EventBus.getDefault().register(this);

        // getStringExtra returns null when an extra is missing, and that null replaces the empty
        // default.
        code = getIntent().getStringExtra("code");
        appointUserId = getIntent().getStringExtra("appointUserId");

        tv_plusmember_pluscoupon = viewDelegate.get(R.id.tv_plusmember_pluscoupon);
        tv_plusmember_listcoupon = viewDelegate.get(R.id.tv_plusmember_listcoupon);
        iv_plusmember_pic = viewDelegate.get(R.id.iv_plusmember_pic);
        tv_plusmember_name = viewDelegate.get(R.id.tv_plusmember_name);
        tv_plusmember_state = viewDelegate.get(R.id.tv_plusmember_state);// 到期
        tv_plusmember_title = viewDelegate.get(R.id.tv_plusmember_title);// 标题
        tv_plusmember_price = viewDelegate.get(R.id.tv_plusmember_price);// 累计节省金额
        tv_plusmember_plusname = viewDelegate.get(R.id.tv_plusmember_plusname);
        recy_plusmember_plus = viewDelegate.get(R.id.recy_plusmember_plus);
        recy_plusmember_pluscoupon = viewDelegate.get(R.id.recy_plusmember_pluscoupon);
        recy_plusmember_listcoupon = viewDelegate.get(R.id.recy_plusmember_listcoupon);
        tv_plusmember_open = viewDelegate.get(R.id.tv_plusmember_open);//立即开通
        tv_plusmember_get = viewDelegate.get(R.id.tv_plusmember_get);//领取记录
        iv_plusmember_bg = viewDelegate.get(R.id.iv_plusmember_bg);// 背景
        tv_plusmember_exchange = viewDelegate.get(R.id.tv_plusmember_exchange);//兑换

        //套餐横向列表
        recy_plusmember_plus.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            // The horizontal package list reports that it cannot scroll vertically, like the two
            // coupon lists below.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // With nested scrolling off on all three lists, scrolling is left to any scrolling parent.
        // With fixed size, content changes do not make the RecyclerView re-measure itself.
        recy_plusmember_plus.setNestedScrollingEnabled(false);
        recy_plusmember_plus.setHasFixedSize(true);

        //会员权益
        recy_plusmember_pluscoupon.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Same settings as the package list, for the list filled by getPlusPackageRightLists.
        recy_plusmember_pluscoupon.setNestedScrollingEnabled(false);
        recy_plusmember_pluscoupon.setHasFixedSize(true);
        //会员券
        recy_plusmember_listcoupon.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Same settings for the list filled by getPlusPackageRightList.
        recy_plusmember_listcoupon.setNestedScrollingEnabled(false);
        recy_plusmember_listcoupon.setHasFixedSize(true);
        //点击事件
        tv_plusmember_pluscoupon.setOnClickListener(this);
        // Each of these views goes to onClick below, which switches on the view id.
        tv_plusmember_listcoupon.setOnClickListener(this);
        tv_plusmember_open.setOnClickListener(this);
        tv_plusmember_get.setOnClickListener(this);
        viewDelegate.get(R.id.tv_plusmember_rule).setOnClickListener(this);
        viewDelegate.get(R.id.iv_plusmember_back).setOnClickListener(this);
        tv_plusmember_exchange.setOnClickListener(this);

        //设置下划线
        tv_plusmember_exchange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //初始化
        getPlusUserDetail();

        //获取规则链接
        getProtocolToApp("b5c51122bef6485db7455b94aa6dd3ac");

    }

    /**
     * Each branch first calls SingleClick.isSingle() and drops the tap when it returns true.
     * Otherwise the tap closes the page or opens another screen, using fields whose values depend
     * on which responses have arrived so far.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plusmember_back://返回
                if (SingleClick.isSingle()) {
                    return;
                }
                finish();
                break;
            case R.id.tv_plusmember_exchange://兑换
                if (SingleClick.isSingle()) {
                    return;
                }
                PlusExchangeActivity.open(mContext);
                break;
            case R.id.tv_plusmember_get://领取记录
                if (SingleClick.isSingle()) {
                    return;
                }
                GetPlusRecord2Activity.open(mContext);
                break;
            case R.id.tv_plusmember_listcoupon://更多会员券
                if (SingleClick.isSingle()) {
                    return;
                }
                // Passes plusPackageName and the current state, so the title is null if no
                // selected package row has been bound yet.
                MembershipCouponActivity.open(mContext, plusPackageId, plusPackageName, state);
                break;
            case R.id.tv_plusmember_open://立即开通
                if (SingleClick.isSingle()) {
                    return;
                }
                // Same OpenPlusActivity call as the open button inside coupon rows, with the
                // selected package id read at tap time.
                OpenPlusActivity.open(mContext, plusPackageId, code, appointUserId);
                break;
            case R.id.tv_plusmember_pluscoupon://更多权益券
                if (SingleClick.isSingle()) {
                    return;
                }
                // Same screen as the other more link, but with a fixed title instead of
                // plusPackageName.
                MembershipCouponActivity.open(mContext, plusPackageId, "PLUS会员券", state);
                break;
            case R.id.tv_plusmember_rule://查看规则
                if (SingleClick.isSingle()) {
                    return;
                }
                // If the rules request has not succeeded yet, PLUS_REGULATION is empty and only
                // the base address is opened.
                WebViewActivity.open(mContext, "https://resource.example" + PLUS_REGULATION, false);
                break;
        }
    }

    /**
     * 获取规则页面链接
     */
    private void getProtocolToApp(String protocolId) {
        // Fetches the rules-page link once, at setup. A resultcode of "1" means success, and any
        // other code goes to LoadingSubscriber's own onNext.
        IApiWrapper.getApiService().getProtocolToApp(protocolId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> protocolModelBaseModel) {
                        if ("1".equals(protocolModelBaseModel.resultcode)) {

                            // An empty linkUrl keeps the previous value, which is still empty on
                            // the first load.
                            if (!TextUtils.isEmpty(protocolModelBaseModel.result.linkUrl)) {
                                PLUS_REGULATION = protocolModelBaseModel.result.linkUrl;
                            }

                        } else {
                            super.onNext(protocolModelBaseModel);
                        }
                    }

                });
    }

    /**
     * 会员详情
     */
    public void getPlusUserDetail() {
        // Fetches the member details. On success it fills the header from the response and from
        // cached user values, then chains to the package list. With any other resultcode the
        // package list is never requested here, so the lower part of the page stays empty.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getPlusUserDetail()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<PlusUserDetailModel>(mContext, false) {
                    @Override
                    public void onNext(PlusUserDetailModel plusUserDetailModel) {
                        if ("1".equals(plusUserDetailModel.resultcode)) {

                            //头像
                            GlideUtils.loadImage(mContext, SpUtils.keygetValue("USER_HEADER_IMG"), iv_plusmember_pic);
                            // The avatar and nickname come from SpUtils under fixed keys, not from
                            // this response.
                            tv_plusmember_name.setText(SpUtils.keygetValue("USER_NICKNAME"));
                            // Stored before getPlusPackageList runs, so the coupon rows bound
                            // later read the new state.
                            state = plusUserDetailModel.result.state;

                            // Only 0 picks the not-opened header. Any other value, not only 1,
                            // takes the renewal branch with an end date and savings, while the
                            // coupon rows treat only 1 as opened.
                            if (plusUserDetailModel.result.state == 0) {//未开通
                                tv_plusmember_state.setText("未开通PLUS会员");//到期
                                tv_plusmember_title.setText("开通PLUS会员 月月领券为您省钱");//标题
                                tv_plusmember_price.setVisibility(View.GONE);//节省金额
                                tv_plusmember_open.setText("立即开通");//按钮
                                tv_plusmember_get.setVisibility(View.GONE);//记录
                                iv_plusmember_bg.setVisibility(View.GONE);

                            } else {
                                // endTime goes through CodeUtils.formatDate and is shown with an
                                // expiry suffix.
                                tv_plusmember_state.setText(CodeUtils.formatDate(plusUserDetailModel.result.endTime) + "到期");
                                tv_plusmember_title.setText("累计为您节省");
                                tv_plusmember_price.setVisibility(View.VISIBLE);
                                tv_plusmember_open.setText("立即续费");
                                tv_plusmember_get.setVisibility(View.VISIBLE);
                                iv_plusmember_bg.setVisibility(View.VISIBLE);
                                // Concatenating a null reference with a string gives "null", so
                                // this test catches a missing voucherPrice and shows 0.00 with no
                                // currency sign.
                                if ((plusUserDetailModel.result.voucherPrice + "").equals("null")) {
                                    tv_plusmember_price.setText("0.00");
                                } else {
                                    //金额转换
                                    String results = CodeUtils.formatAmount(plusUserDetailModel.result.voucherPrice);
                                    // Splits the formatted amount at the dot and rebuilds it
                                    // behind a currency prefix, so "12.50" shows as "  ¥ 12.50".
                                    if (results.indexOf(".") != -1) {
                                        String[] str = results.split("\\.");
                                        if (str != null && str.length != 0) {
                                            tv_plusmember_price.setText("  ¥ " + str[0] + "." + str[1]);
                                        }
                                    } else {
                                        // With no dot, ".00" is appended, so "12" shows as "  ¥
                                        // 12.00".
                                        tv_plusmember_price.setText("  ¥ " + results + ".00");
                                    }
                                }
                            }
                            //初始化后查询会员套餐
                            getPlusPackageList();

                        } else {
                            super.onNext(plusUserDetailModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 会员套餐列表
     */
    public void getPlusPackageList() {
        // Fetches all packages and builds a new adapter on each success. A null result leaves the
        // list and the adapter untouched.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getPlusPackageList()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<PlusPackageListModel>>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<List<PlusPackageListModel>> listBaseModel) {
                        if ("1".equals(listBaseModel.resultcode)) {
                            if (listBaseModel.result != null) {
                                // lists is replaced, not filled, so the adapter holds the
                                // response's own list.
                                lists = listBaseModel.result;
                                // convert runs each time a row is bound, including after
                                // notifyDataSetChanged and when rows scroll back into view, so
                                // everything it does, network requests included, repeats on each
                                // rebind.
                                CommonAdapter adapter = new CommonAdapter<PlusPackageListModel>(mContext, R.layout.item_pulsmember, lists) {
                                    @Override
                                    protected void convert(ViewHolder viewHolder, PlusPackageListModel plusPackageListModel, int i) {

                                        TextView tv_itempulsmember_showspec = (TextView) viewHolder.getView(R.id.tv_itempulsmember_showspec);
                                        TextView tv_itempulsmember_specialprice = (TextView) viewHolder.getView(R.id.tv_itempulsmember_specialprice);
                                        viewHolder.setText(R.id.tv_itempulsmember_title, plusPackageListModel.name);//标题
                                        LinearLayout ll_itempulsmember_specialprice = (LinearLayout) viewHolder.getView(R.id.ll_itempulsmember_specialprice);
                                        // The first row bound while no package is selected becomes
                                        // the selection. In a normal layout pass that is position
                                        // 0.
                                        if (TextUtils.isEmpty(plusPackageId)) {
                                            plusPackageId = plusPackageListModel.id;
                                        }

                                        // Only the selected row gets the iv_plusmember_yes
                                        // background and fires both coupon requests, and it does
                                        // so again each time it is rebound. A tap on another
                                        // package therefore reloads both coupon lists for that id
                                        // and resets the header label to its name.
                                        if (plusPackageId.equals(plusPackageListModel.id)) {
                                            ll_itempulsmember_specialprice.setBackground(mContext.getResources().getDrawable(R.drawable.iv_plusmember_yes));
                                            //查询权益券
                                            getPlusPackageRightList(plusPackageListModel.id);
                                            getPlusPackageRightLists(plusPackageListModel.id);
                                            plusPackageName = plusPackageListModel.name + "专属劵";
                                            tv_plusmember_plusname.setText(plusPackageName);
                                        } else {
                                            ll_itempulsmember_specialprice.setBackground(mContext.getResources().getDrawable(R.drawable.iv_plusmember_no));
                                        }
                                        // showSpec 1 marks a special offer. The main price then
                                        // shows specialPrice, and a second line shows the next
                                        // renewal at salesPrice. Any other value shows salesPrice
                                        // as the main price and hides both offer views.
                                        if (plusPackageListModel.showSpec == 1) {//特惠
                                            tv_itempulsmember_showspec.setVisibility(View.VISIBLE);
                                            tv_itempulsmember_specialprice.setVisibility(View.VISIBLE);
                                            //價格
                                            String results = CodeUtils.formatAmount(plusPackageListModel.specialPrice);
                                            //去掉小数末尾的0
                                            if (results.indexOf(".") != -1) {
                                                // Decimals 0 or 00 drop the decimal part, and
                                                // two-digit decimals ending in zero lose that zero.
                                                // For example, "19.90" shows "19.9", "19.00" shows
                                                // "19", and "19.95" stays "19.95".
                                                String[] str = results.split("\\.");
                                                if (str != null && str.length != 0) {
                                                    if (str[1].equals("0")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "");//折扣价格
                                                    } else if (str[1].equals("00")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "");//折扣价格
                                                    } else if (str[1].equals("10")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".1");//折扣价格
                                                    } else if (str[1].equals("20")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".2");//折扣价格
                                                    } else if (str[1].equals("30")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".3");//折扣价格
                                                    } else if (str[1].equals("40")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".4");//折扣价格
                                                    } else if (str[1].equals("50")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".5");//折扣价格
                                                    } else if (str[1].equals("60")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".6");//折扣价格
                                                    } else if (str[1].equals("70")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".7");//折扣价格
                                                    } else if (str[1].equals("80")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".8");//折扣价格
                                                    } else if (str[1].equals("90")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + ".9");//折扣价格
                                                    } else {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "." + str[1]);//折扣价格
                                                    }
                                                }
                                            } else {
                                                viewHolder.setText(R.id.tv_itempulsmember_price, results + "");//折扣价格
                                            }

                                            //续费价格，去掉小数末尾的0
                                            String result = CodeUtils.formatAmount(plusPackageListModel.salesPrice);
                                            // Same trimming for salesPrice behind the renewal
                                            // prefix, so "29.50" becomes the prefix plus "29.5",
                                            // and "29" with no dot is shown as is.
                                            if (result.indexOf(".") != -1) {
                                                String[] strs = result.split("\\.");
                                                if (strs != null && strs.length != 0) {
                                                    if (strs[1].equals("0")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0]);//折扣价格
                                                    } else if (strs[1].equals("00")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0]);//折扣价格
                                                    } else if (strs[1].equals("10")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".1");//折扣价格
                                                    } else if (strs[1].equals("20")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".2");//折扣价格
                                                    } else if (strs[1].equals("30")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".3");//折扣价格
                                                    } else if (strs[1].equals("40")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".4");//折扣价格
                                                    } else if (strs[1].equals("50")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".5");//折扣价格
                                                    } else if (strs[1].equals("60")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".6");//折扣价格
                                                    } else if (strs[1].equals("70")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".7");//折扣价格
                                                    } else if (strs[1].equals("80")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".8");//折扣价格
                                                    } else if (strs[1].equals("90")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + ".9");//折扣价格
                                                    } else {
                                                        viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + strs[0] + "." + strs[1]);//折扣价格
                                                    }
                                                }
                                            } else {
                                                viewHolder.setText(R.id.tv_itempulsmember_specialprice, "下次续费¥" + result);//折扣价格
                                            }
                                        } else {
                                            // Non-offer rows trim only 0 and 00, so "19.90" stays
                                            // "19.90" here, while the offer branch would show
                                            // "19.9".
                                            String results = CodeUtils.formatAmount(plusPackageListModel.salesPrice);
                                            //去掉小数末尾的0
                                            if (results.indexOf(".") != -1) {
                                                String[] str = results.split("\\.");
                                                if (str != null && str.length != 0) {
                                                    if (str[1].equals("0")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "");//折扣价格
                                                    } else if (str[1].equals("00")) {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "");//折扣价格
                                                    } else {
                                                        viewHolder.setText(R.id.tv_itempulsmember_price, str[0] + "." + str[1]);//折扣价格
                                                    }
                                                }
                                            } else {
                                                viewHolder.setText(R.id.tv_itempulsmember_price, results + "");//折扣价格
                                            }

                                            // INVISIBLE rather than GONE keeps the room these
                                            // views take in the row layout.
                                            tv_itempulsmember_showspec.setVisibility(View.INVISIBLE);
                                            tv_itempulsmember_specialprice.setVisibility(View.INVISIBLE);
                                        }

                                        TextView tv_itempulsmember_originalprice = (TextView) viewHolder.getView(R.id.tv_itempulsmember_originalprice);
                                        // originalPrice is shown as is behind the currency sign,
                                        // without formatAmount. The strike-through flag that
                                        // follows is ORed in, so the view's other paint flags are
                                        // kept.
                                        tv_itempulsmember_originalprice.setText("¥" + plusPackageListModel.originalPrice);//原价格

                                        //设置中间横线
                                        tv_itempulsmember_originalprice.setPaintFlags(tv_itempulsmember_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                        // A tap on a row's price block makes it the selection and
                                        // rebinds every row. That moves the highlighted background
                                        // and, through the bind of the new selected row, requests
                                        // its coupons.
                                        viewHolder.setOnClickListener(R.id.ll_itempulsmember_specialprice, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                plusPackageId = plusPackageListModel.id;
                                                notifyDataSetChanged();
                                            }
                                        });

                                    }
                                };

                                // A new adapter is set on each successful response and replaces
                                // the old one.
                                recy_plusmember_plus.setAdapter(adapter);

                            }

                        } else {
                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 会员权益劵
     */
    public void getPlusPackageRightList(String packageId) {
        // Loads the coupons drawn into recy_plusmember_listcoupon, passing the package id, "1",
        // "5" and flag 1. getPlusPackageRightLists makes the same call with flag 0 for the other
        // list.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getPlusPackageRightList(packageId, "1", "5", 1)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PlusPackageRightListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PlusPackageRightListModel> plusPackageRightListModelBaseModel) {
                        if ("1".equals(plusPackageRightListModelBaseModel.resultcode)) {
                            //获取记录
                            list = plusPackageRightListModelBaseModel.result.records;
                            // The more link is shown only when exactly five records come back, and
                            // four or fewer hide it.
                            if (list.size() == 5) {
                                tv_plusmember_listcoupon.setVisibility(View.VISIBLE);
                            } else {
                                tv_plusmember_listcoupon.setVisibility(View.GONE);
                            }
                            // Each row shows the name, the remark and a line built from
                            // receiveCount and cycle. For example, 3 and 30 give a text with a
                            // count of 3 and an interval of 30 days.
                            CommonAdapter adapter = new CommonAdapter<PlusPackageRightListModel.Recordsbean>(mContext, R.layout.item_pulscoupon, list) {
                                @Override
                                protected void convert(ViewHolder viewHolder, PlusPackageRightListModel.Recordsbean plusPackageRightListModel, int i) {
                                    viewHolder.setText(R.id.tv_itempulscoupon_title, plusPackageRightListModel.name);
                                    viewHolder.setText(R.id.tv_itempulscoupon_content, plusPackageRightListModel.remark);
                                    viewHolder.setText(R.id.tv_itempulscoupon_time, "共" + plusPackageRightListModel.receiveCount + "张，领取间隔" + plusPackageRightListModel.cycle + "天");
                                    // Opened members (state 1) get the first background and a
                                    // hidden open button. Any other state shows the button with
                                    // the second background, and a tap launches OpenPlusActivity
                                    // with the package id selected at that moment.
                                    if (state == 1) {//开通
                                        viewHolder.setText(R.id.tv_plusmember_openplus, "");
                                        viewHolder.setVisible(R.id.tv_plusmember_openplus, false);
                                        viewHolder.setBackgroundRes(R.id.ll_itempulscoupon, R.drawable.iv_itempulscoupon_one);
                                    } else {
                                        viewHolder.setVisible(R.id.tv_plusmember_openplus, true);
                                        viewHolder.setBackgroundRes(R.id.ll_itempulscoupon, R.drawable.iv_itempulscoupon_two);
                                        viewHolder.setOnClickListener(R.id.tv_plusmember_openplus, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                OpenPlusActivity.open(mContext, plusPackageId, code, appointUserId);
                                            }
                                        });
                                    }
                                }
                            };
                            recy_plusmember_listcoupon.setAdapter(adapter);
                        } else {
                            super.onNext(plusPackageRightListModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 会员券
     */
    public void getPlusPackageRightLists(String packageId) {
        // Same request as getPlusPackageRightList but with flag 0. Results go to lista and
        // recy_plusmember_pluscoupon, and the size check toggles tv_plusmember_pluscoupon.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getPlusPackageRightList(packageId, "1", "5", 0)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PlusPackageRightListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PlusPackageRightListModel> plusPackageRightListModelBaseModel) {
                        if ("1".equals(plusPackageRightListModelBaseModel.resultcode)) {
                            //获取记录
                            lista = plusPackageRightListModelBaseModel.result.records;
                            // Exactly five records show the more link, the same rule as the other
                            // coupon list.
                            if (lista.size() == 5) {
                                tv_plusmember_pluscoupon.setVisibility(View.VISIBLE);
                            } else {
                                tv_plusmember_pluscoupon.setVisibility(View.GONE);
                            }
                            CommonAdapter adapter = new CommonAdapter<PlusPackageRightListModel.Recordsbean>(mContext, R.layout.item_pulscoupon, lista) {
                                @Override
                                protected void convert(ViewHolder viewHolder, PlusPackageRightListModel.Recordsbean plusPackageRightListModel, int i) {
                                    viewHolder.setText(R.id.tv_itempulscoupon_title, plusPackageRightListModel.name);
                                    viewHolder.setText(R.id.tv_itempulscoupon_content, plusPackageRightListModel.remark);
                                    viewHolder.setText(R.id.tv_itempulscoupon_time, "共" + plusPackageRightListModel.receiveCount + "张，领取间隔" + plusPackageRightListModel.cycle + "天");
                                    // Unlike the other list, this one never changes the row
                                    // background. In state 1 it sets a drawable on the hidden open
                                    // button instead.
                                    if (state == 1) {//开通
                                        viewHolder.setVisible(R.id.tv_plusmember_openplus, false);
                                        viewHolder.setText(R.id.tv_plusmember_openplus, "");
                                        viewHolder.setBackgroundRes(R.id.tv_plusmember_openplus, R.drawable.shape_left12dp_fcf0e7);
                                    } else {
                                        viewHolder.setVisible(R.id.tv_plusmember_openplus, true);
                                        viewHolder.setOnClickListener(R.id.tv_plusmember_openplus, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                OpenPlusActivity.open(mContext, plusPackageId, code, appointUserId);
                                            }
                                        });
                                    }
                                }

                            };
                            recy_plusmember_pluscoupon.setAdapter(adapter);

                        } else {
                            super.onNext(plusPackageRightListModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 关闭页面
     *
     * @param payment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeWX(EventPlusPayment payment) {
        // Runs on the main thread and closes the page for a payment event with code 1. A null
        // event or any other code is ignored.
        if (payment == null) {
            return;
        }
        if (payment.code == 1) {
            finish();
        }
    }

    /**
     * 关闭页面
     *
     * @param plus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlus(EventPlus plus) {
        // Same close rule for EventPlus: only code 1 finishes the page.
        if (plus == null) {
            return;
        }
        if (plus.code == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so neither close handler fires on a destroyed page.
        // This pairs with the register call in bindEvenListener.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
