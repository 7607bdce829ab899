package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.NewServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

/**
 * Detail screen for one service. Views are looked up through the delegate, and this activity is
 * the click listener for every view it registers.
 */
public class NewServiceDetailActivity extends BaseActivityPresenter<NewServiceDetailDelegate> implements View.OnClickListener{

    //图标
    private ImageView iv_newservce_agreement,//订金协议标志
            iv_newservce_shareone,//分享
            iv_newservce_yes;//同意服务时间

    //空布局
    private LinearLayout    ll_newservce_shareone1,//分享二维码内容
            ll_newservce_shareone2,//头像点击
            ll_newservce_times,//服务时间
            ll_newservce_bom,//是否同意服务时间
            ll_newservice_night,//夜班费
            ll_newservice_agreement,//订金协议
            ll_newallservice_stuff,//材料包含
            ll_newallservice_specification,//规格说明
            ll_newallservice_detail,//内容详情
            ll_newservice_prove,//公立证明
            ll_newservice_provestuff,//材料公立证明
            ll_newservice_consumableprove,//耗材公立证明
            ll_newservce_dialogshareone_work,//二维码
            ll_newservice_realnamedto,//实名认证
            ll_newservice_appointedhospital,//指定医院
            ll_newservice_tab1,
            ll_newservice_tab2,
            ll_newservice_stuffinteger,//材料包数量加减
            ll_newservice_stuffsum,
            ll_newservice_doctorprove;

    /**
     * Plus and minus icons for package and material-pack quantities. All four are registered as
     * click targets during binding.
     */
    private ImageView iv_newservice_packagesplus,//套餐
            iv_newservice_packagessubtract,
            iv_newservice_stuffsubtract,
            iv_newservice_stuffplus,
            iv_newservce_dialogshareone_icon;

    //文本
    private TextView tv_newservce_remarkcount,
            tv_newservce_consult,//咨询
            tv_newservce_studio,//工作室主页
            tv_newservce_tab,
            tv_newservice_stuffsum,
            ll_newservice_provestufftitle,
            tv_newservice_stuffinteger,
            tv_newservice_packagessumtitle,
            tv_newservce_couponprice,//优惠券
            tv_newservice_priceinteger,
            tv_newservice_oldprice,
            tv_newservice_pricedecimals,
            tv_newservice_servicetimer,
            tv_newallservice_subtitle,
            tv_newservice_offer,//优惠券
            tv_newservice_packagessum,
            tv_newservice_stuffdecimals,
            tv_newservice_stuffdateil,//材料明细
            tv_detail_couponamoun,//优惠券
            tv_newservice_timeprice,
            tv_newservice_time,
            tv_newservice_night,//夜班费
            tv_detail_mileagefee,//公里费
            tv_detail_mileagedistance,
            tv_detail_stuffprice,//材料费
            tv_detail_stufftitle,//材料费
            tv_detail_priceprice,//金额
            tv_detail_pricetitle,//金额
            tv_newservice_addressdetail,//地址
            tv_newservice_addressname,//地址
            tv_newservice_addresscard,//身份证号码
            tv_newservice_realnamedtogo,//去实名
            tv_newservice_realnamedtotitle,//实名认证提示
            tv_newservce_dialogshareone_workDepartmentName,
            tv_newservce_dialogshareone_workname,
            tv__newservce_dialogshareone_name,
            tv_newservce_hours,//服务时间与年龄
            tv_newservce_days,
            tv_newservice_nightdecimals,
            tv_newservice_nightinteger,
            tv_newservice_integer,//订金
            tv_newservce_dialogshareone_beyond,
            tv_newservice_decimals,
            tv_newservice_tab1,
            tv_detail_festivalfeecount,
            tv_detail_nightfeecount,
            tv_newservice_appointedhospital,//指定医院
            tv_detail_nightfee,//夜班费
            tv_detail_festivalfee,//节假日费
            tv_newservice_tab2,
            tv_newservice_proveupload,
            tv_newservice_provetitle,
            tv_newservce_workname,
            tv_newservice_consumableprovetitle,//耗材公立证明说明
            tv_newservice_consumableproveupload;//耗材公立证明

    /**
     * The title uses the custom span-capable text view, not a plain TextView.
     */
    private SpanTextView tv_newservce_title;

    /**
     * Remark input. Its trimmed length is mirrored into tv_newservce_remarkcount on every edit.
     */
    private EditText et_newservce_remark;

    /**
     * Paints of the two tab titles, captured once during binding.
     */
    private TextPaint Ptab1,Ptab2;

    /**
     * Scroll offset that separates the two tabs in the scroll listener. Offsets above it select
     * tab 1 and offsets below it select tab 0.
     */
    private int s = 0;

    //滚动监听
    private ScrollView CScroll_newservice;

    //控件
    private ImageView iv_newservce_dialogshareone_clone;//取消

    //服务时间布局
    private RecyclerView recy_newservice_prove,
            recy_newservice_consumableprove,
            recy_newservice_alltime;//所有服务时间选择

    /**
     * Containers for the share panel, the settlement detail panel and the title bar. The share
     * panel and the detail panel are also click targets.
     */
    private RelativeLayout rl_newservce_shareone,
            rl_detail,
            rl_newservce_title;

    /**
     * Float layouts holding the package and material-pack choices.
     */
    private QMUIFloatLayout fl_newservice_packages,//套餐选择
            fl_newservice_stuff;//材料包选择

    /**
     * Icon next to the material detail entry.
     */
    private ImageView iv_newservice_dateil;//明细

    /**
     * Layout manager of the horizontal service-time list. It is set during binding and is null
     * before that.
     */
    private LinearLayoutManager layoutManagera;

    /**
     * Context passed to the layout managers created during binding.
     */
    private Context mContext;

    /**
     * Divider views that are looked up through the typed delegate, not through the generic get.
     */
    private View v_newallservice_stuff,v_newservice_provestuff,v_newservice_tab1,v_newservice_appointedhospital;

    @Override
    protected void bindEvenListener() {
        // The base class binding runs first, before this screen adds its own lookups and
        // listeners.
        super.bindEvenListener();

        //滚动监听
        CScroll_newservice = viewDelegate.get(R.id.CScroll_newservice);
        // Every view this screen works with is bound here in one pass. All later code assumes
        // these fields are set, so bindEvenListener must run before any of them is used.
        ll_newallservice_detail = viewDelegate.get(R.id.ll_newallservice_detail);
        tv_newservice_offer = viewDelegate.get(R.id.tv_newservice_offer);
        ll_newallservice_specification = viewDelegate.get(R.id.ll_newallservice_specification);//规格
        ll_newallservice_stuff = viewDelegate.get(R.id.ll_newallservice_stuff);//材料包
        // The view dividers are fetched through the typed delegate and stored as plain View
        // fields.
        v_newallservice_stuff = ((NewServiceDetailDelegate)viewDelegate).get(R.id.v_newallservice_stuff);
        tv_newallservice_subtitle = viewDelegate.get(R.id.tv_newallservice_subtitle);
        wv_newservice_detail = viewDelegate.get(R.id.wv_newservice_detail);//webView
        tv_newservice_servicetimer = viewDelegate.get(R.id.tv_newservice_servicetimer);
        tv_newservice_priceinteger = viewDelegate.get(R.id.tv_newservice_priceinteger);
        tv_newservice_pricedecimals = viewDelegate.get(R.id.tv_newservice_pricedecimals);
        tv_newservice_oldprice = viewDelegate.get(R.id.tv_newservice_oldprice);
        fl_newservice_packages = viewDelegate.get(R.id.fl_newservice_packages);
        tv_newservice_packagessum = viewDelegate.get(R.id.tv_newservice_packagessum);
        iv_newservice_packagessubtract = viewDelegate.get(R.id.iv_newservice_packagessubtract);
        iv_newservice_packagesplus = viewDelegate.get(R.id.iv_newservice_packagesplus);
        tv_newservice_stuffsum = viewDelegate.get(R.id.tv_newservice_stuffsum);
        iv_newservice_stuffsubtract = viewDelegate.get(R.id.iv_newservice_stuffsubtract);
        iv_newservice_stuffplus = viewDelegate.get(R.id.iv_newservice_stuffplus);
        tv_newservice_stuffinteger = viewDelegate.get(R.id.tv_newservice_stuffinteger);
        tv_newservice_stuffdecimals = viewDelegate.get(R.id.tv_newservice_stuffdecimals);
        fl_newservice_stuff = viewDelegate.get(R.id.fl_newservice_stuff);
        tv_newservice_stuffdateil = viewDelegate.get(R.id.tv_newservice_stuffdateil);
        tv_newservice_addressdetail = viewDelegate.get(R.id.tv_newservice_addressdetail);
        tv_newservice_addressname = viewDelegate.get(R.id.tv_newservice_addressname);
        tv_newservice_addresscard = viewDelegate.get(R.id.tv_newservice_addresscard);
        ll_newservice_realnamedto = viewDelegate.get(R.id.ll_newservice_realnamedto);
        tv_newservice_realnamedtotitle = viewDelegate.get(R.id.tv_newservice_realnamedtotitle);
        tv_newservice_realnamedtogo = viewDelegate.get(R.id.tv_newservice_realnamedtogo);
        ll_newservce_shareone2 = viewDelegate.get(R.id.ll_newservce_shareone2);
        tv_newservce_workname = viewDelegate.get(R.id.tv_newservce_workname);
        rl_newservce_shareone = viewDelegate.get(R.id.rl_newservce_shareone);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        iv_newservce_shareone = viewDelegate.get(R.id.iv_newservce_shareone);//分享
        iv_newservce_dialogshareone_icon = viewDelegate.get(R.id.iv_newservce_dialogshareone_icon);
        tv__newservce_dialogshareone_name = viewDelegate.get(R.id.tv__newservce_dialogshareone_name);
        tv_newservce_dialogshareone_workname = viewDelegate.get(R.id.tv_newservce_dialogshareone_workname);
        tv_newservce_dialogshareone_workDepartmentName = viewDelegate.get(R.id.tv_newservce_dialogshareone_workDepartmentName);
        ll_newservce_dialogshareone_work = viewDelegate.get(R.id.ll_newservce_dialogshareone_work);
        tv_newservce_dialogshareone_beyond = viewDelegate.get(R.id.tv_newservce_dialogshareone_beyond);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        ll_newservice_consumableprove = viewDelegate.get(R.id.ll_newservice_consumableprove);
        tv_newservice_proveupload = viewDelegate.get(R.id.tv_newservice_proveupload);//公立证明
        tv_newservice_consumableproveupload = viewDelegate.get(R.id.tv_newservice_consumableproveupload);
        recy_newservice_prove = viewDelegate.get(R.id.recy_newservice_prove);//公立证明
        recy_newservice_consumableprove = viewDelegate.get(R.id.recy_newservice_consumableprove);
        tv_newservice_consumableprovetitle = viewDelegate.get(R.id.tv_newservice_consumableprovetitle);
        tv_newservice_provetitle = viewDelegate.get(R.id.tv_newservice_provetitle);
        et_newservce_remark = viewDelegate.get(R.id.et_newservce_remark);
        // Remark character count label. It is updated on every text change of the remark field.
        tv_newservce_remarkcount = viewDelegate.get(R.id.tv_newservce_remarkcount);
        // Horizontal list of all selectable service times.
        recy_newservice_alltime = viewDelegate.get(R.id.recy_newservice_alltime);//所有服务时间选择
        tv_newservice_night = viewDelegate.get(R.id.tv_newservice_night);
        ll_newservice_night = viewDelegate.get(R.id.ll_newservice_night);
        tv_newservice_nightinteger = viewDelegate.get(R.id.tv_newservice_nightinteger);
        tv_newservice_nightdecimals = viewDelegate.get(R.id.tv_newservice_nightdecimals);//夜班费
        // Service-time row and its agree icon, shown with the day and hour texts.
        ll_newservce_times = viewDelegate.get(R.id.ll_newservce_times);
        iv_newservce_yes = viewDelegate.get(R.id.iv_newservce_yes);
        tv_newservce_days = viewDelegate.get(R.id.tv_newservce_days);
        tv_newservce_hours = viewDelegate.get(R.id.tv_newservce_hours);//时间
        // Deposit agreement row. The row itself is a click target.
        ll_newservice_agreement = viewDelegate.get(R.id.ll_newservice_agreement);
        iv_newservce_agreement = viewDelegate.get(R.id.iv_newservce_agreement);
        tv_newservice_integer = viewDelegate.get(R.id.tv_newservice_integer);
        tv_newservice_decimals = viewDelegate.get(R.id.tv_newservice_decimals);//订金
        iv_newservce_dialogshareone_clone = viewDelegate.get(R.id.iv_newservce_dialogshareone_clone);
        ll_newservice_prove = viewDelegate.get(R.id.ll_newservice_prove);//公立证明
        ll_newservice_provestuff = viewDelegate.get(R.id.ll_newservice_provestuff);//材料公立证明
        tv_newservce_tab = viewDelegate.get(R.id.tv_newservce_tab);
        tv_newservce_studio = viewDelegate.get(R.id.tv_newservce_studio);
        tv_newservce_consult = viewDelegate.get(R.id.tv_newservce_consult);
        ll_newservice_stuffinteger = viewDelegate.get(R.id.ll_newservice_stuffinteger);
        v_newservice_provestuff = ((NewServiceDetailDelegate)viewDelegate).get(R.id.v_newservice_provestuff);
        tv_newservce_couponprice = viewDelegate.get(R.id.tv_newservce_couponprice);
        // Title shown beside the package quantity.
        tv_newservice_packagessumtitle = viewDelegate.get(R.id.tv_newservice_packagessumtitle);
        ll_newservice_stuffsum = viewDelegate.get(R.id.ll_newservice_stuffsum);
        ll_newservce_bom = viewDelegate.get(R.id.ll_newservce_bom);
        // Settlement detail panel. It is also a click target.
        rl_detail = viewDelegate.get(R.id.rl_detail);
        tv_detail_pricetitle = viewDelegate.get(R.id.tv_detail_pricetitle);//结算明细金额
        tv_detail_priceprice = viewDelegate.get(R.id.tv_detail_priceprice);//结算明细金额
        tv_detail_stufftitle = viewDelegate.get(R.id.tv_detail_stufftitle);//材料费说明
        tv_detail_stuffprice = viewDelegate.get(R.id.tv_detail_stuffprice);//材料费
        tv_detail_mileagedistance = viewDelegate.get(R.id.tv_detail_mileagedistance);//公里费说明
        tv_detail_mileagefee = viewDelegate.get(R.id.tv_detail_mileagefee);//公里费
        tv_detail_nightfeecount = viewDelegate.get(R.id.tv_detail_nightfeecount);//夜班费次数
        tv_detail_nightfee = viewDelegate.get(R.id.tv_detail_nightfee);//夜班费
        tv_detail_couponamoun = viewDelegate.get(R.id.tv_detail_couponamoun);
        iv_newservice_dateil = viewDelegate.get(R.id.iv_newservice_dateil);
        ll_newservice_provestufftitle = viewDelegate.get(R.id.ll_newservice_provestufftitle);//材料公立证明说明
        ll_newservice_doctorprove = viewDelegate.get(R.id.ll_newservice_doctorprove);
        ll_newservice_tab1 = viewDelegate.get(R.id.ll_newservice_tab1);
        ll_newservice_tab2 = viewDelegate.get(R.id.ll_newservice_tab2);
        tv_newservice_tab1 = viewDelegate.get(R.id.tv_newservice_tab1);
        tv_newservice_tab2 = viewDelegate.get(R.id.tv_newservice_tab2);
        v_newservice_tab1 = ((NewServiceDetailDelegate)viewDelegate).get(R.id.v_newservice_tab1);
        v_newservice_tab2 = ((NewServiceDetailDelegate)viewDelegate).get(R.id.v_newservice_tab2);
        // Title text and title bar container.
        tv_newservce_title = viewDelegate.get(R.id.tv_newservce_title);
        rl_newservce_title = viewDelegate.get(R.id.rl_newservce_title);

        //测量textView
        Ptab1 = tv_newservice_tab1.getPaint();
        Ptab2 = tv_newservice_tab2.getPaint();
        // Time and time-price text views for the selected service slot.
        tv_newservice_time = viewDelegate.get(R.id.tv_newservice_time);
        tv_newservice_timeprice = viewDelegate.get(R.id.tv_newservice_timeprice);
        // Holiday fee and its count, shown in the settlement detail.
        tv_detail_festivalfee = viewDelegate.get(R.id.tv_detail_festivalfee);//节假日费
        tv_detail_festivalfeecount = viewDelegate.get(R.id.tv_detail_festivalfeecount);//节假日费次数
        v_newservice_appointedhospital = ((NewServiceDetailDelegate)viewDelegate).get(R.id.v_newservice_appointedhospital);
        ll_newservice_appointedhospital = viewDelegate.get(R.id.ll_newservice_appointedhospital);
        tv_newservice_appointedhospital = viewDelegate.get(R.id.tv_newservice_appointedhospital);

        //点击事件
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.tv_appointmentnow).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.tv_newservce_agreement).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.tv_newservice_alltime).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.tv_newservce_dialogshareone_explain).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_newservice_user).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_newservice_address).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_confirmorder_couponprice).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.iv_newservice_share).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_newservice_insure).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.rl_newservce_dialogshareone).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_newservce_detail).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.iv_detail_cleo).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.rl_detail).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.iv_newservice_back).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_confirmorder_redeemcoupons).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_confirmorder_gotopush).setOnClickListener(this);
        ((NewServiceDetailDelegate)viewDelegate).get(R.id.ll_newservice_time).setOnClickListener(this);
        // These listeners are attached through fields, so each field must already be bound above.
        // Moving a lookup below this point leaves the field null and the call fails.
        iv_newservice_packagessubtract.setOnClickListener(this);
        iv_newservice_packagesplus.setOnClickListener(this);
        iv_newservice_stuffsubtract.setOnClickListener(this);
        iv_newservice_stuffplus.setOnClickListener(this);
        tv_newservice_realnamedtogo.setOnClickListener(this);
        tv_newservice_proveupload.setOnClickListener(this);
        tv_newservice_consumableproveupload.setOnClickListener(this);
        ll_newservice_agreement.setOnClickListener(this);
        tv_newservce_tab.setOnClickListener(this);
        tv_newservce_studio.setOnClickListener(this);
        tv_newservce_consult.setOnClickListener(this);
        ll_newservice_tab1.setOnClickListener(this);
        ll_newservice_tab2.setOnClickListener(this);
        iv_newservce_dialogshareone_clone.setOnClickListener(this);
        rl_newservce_shareone.setOnClickListener(this);
        // This is the last click registration. Every view wired here shares the single onClick of
        // this activity, which has to tell them apart by view id.
        ll_newservice_appointedhospital.setOnClickListener(this);

        //横向列表布局
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_newservice_prove.setLayoutManager(manager);

        // Second proof list, also horizontal, with its own manager instance.
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_newservice_consumableprove.setLayoutManager(manager1);


        // Unlike the two managers above, this one is kept in a field, so it stays reachable after
        // binding for the service-time list.
        layoutManagera = new LinearLayoutManager(mContext);
        layoutManagera.setOrientation(RecyclerView.HORIZONTAL);
        recy_newservice_alltime.setLayoutManager(layoutManagera);

        //备注字数统计
        et_newservce_remark.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged does any work. The other two callbacks are empty because
            // TextWatcher requires them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count uses the trimmed text, so leading and trailing spaces are not counted.
                // For example, "  ab " shows 2 and an all-space remark shows 0. The empty-string
                // prefix turns the int into text, because setText(int) would treat the number as a
                // resource id.
                tv_newservce_remarkcount.setText("" + et_newservce_remark.getText().toString().trim().length());
            }
        });

        // View.setOnScrollChangeListener exists only from API level 23. Running this screen on
        // older devices needs a different scroll hook.
        CScroll_newservice.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A scroll offset greater than s selects tab 1 and a smaller one selects tab 0. An
                // offset equal to s leaves the current tab unchanged. With s at its initial 0,
                // scrolling to 120 selects tab 1.
                if (scrollY > s){
                    setTab(1);
                }else if (scrollY < s){
                    setTab(0);
                }
            }
        });
        // This runs after the scroll listener is attached. If the view is not already at the top,
        // the jump to the top goes through the same tab logic. If it is already at 0, no scroll
        // change is reported and the tab is not touched.
        CScroll_newservice.scrollTo(0,0);

    }

}
