/*
 * Shows one bookable home-care service and turns the user's choices into an order. onCreate reads
 * the identifiers from the intent and starts separate requests for availability, service detail,
 * order key, holiday banner and agreement link. The detail response chains into organization
 * status, default address, share data and the coupon lookup, and an address or coupon response
 * then asks for the price confirmation that fills every total on screen. The selections (package,
 * consumable, counts, time slot, address, coupon) live in fields that dialogs, EventBus coupon
 * events and onActivityResult overwrite and that every later request reads. Availability codes can
 * redirect the user, rewrite the stored location, or geocode a city and reload the detail.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.activity.WebActivity;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.ConsultDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogNullService;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.DialogServiceStuff;
import com.bralaria.cyl.findnurse.dialog.DialogServiceTime;
import com.bralaria.cyl.findnurse.dialog.InsureDialog;
import com.bralaria.cyl.findnurse.event.EventCoupon;
import com.bralaria.cyl.findnurse.event.EventFinishStudio;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventSelectAddress;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.BestCouponsAmountModel;
import com.bralaria.cyl.findnurse.model.CaetaOrderModel;
import com.bralaria.cyl.findnurse.model.FestivalTimeModel;
import com.bralaria.cyl.findnurse.model.GoodsDetailModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.IsWorkGoodsDetailModel;
import com.bralaria.cyl.findnurse.model.NewGoodsConfirmModel;
import com.bralaria.cyl.findnurse.model.PreviewUserTimetableModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.ServiceShareModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.model.WorkRealNameDtoModel;
import com.bralaria.cyl.findnurse.model.syspkModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.ServiceDetailDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.SpanTextView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertTimeUtils;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务详情
 */
public class ServiceDetailActivity extends BaseActivityPresenter<ServiceDetailDelegate> implements View.OnClickListener {
    private static final int PERMISSION_LOCATIOA = 104;
    private static final int PERMISSION_LOCATION = 101;
    private static final int CAMERA_REQUEST_CODE = 258;
    /**
     * Request code that onActivityResult matches before it takes an address id from the returned
     * intent and reloads the address line; results with any other code are ignored.
     */
    private static final int REQUEST_CODE_AADRESS = 16;
    private static final int REQUEST_CODE_PERMISSION = 2;//权限
    private static final int REQUEST_CODE_CALL_PHONE = 103;
    /**
     * Consent to the recording agreement. Tapping the agreement row flips it, a detail response
     * with recordType 1 resets it to false, and tv_appointmentnow checks it only when the loaded
     * detail has recordType 1.
     */
    private boolean isRecord;//是否同意录音
    private static final int REQUEST_CODE_USERGUESTRELATION = 17;//顾客列表
    /*服务ID*/
    private String packagesId;
    /*数量*/
    private int PackagesNumber = 1;
    /*耗材ID*/
    private String stuffId = "";
    /*服务调用的耗材数量*/
    private int number = 1;
    /*耗材数量*/
    private int stuffNumber = 0;
    /*护士ID*/
    private String appointUserId;
    /*护士所属机构ID*/
    private String workBranchId;
    /*护士所属机构科室ID*/
    private String workDepartmentId;
    /*护士所属工作室ID*/
    private String studioId;
    /**
     * Nurse info type copied from the detail response. When the price panel opens or closes, "1"
     * toggles the sharing banner and any other non-empty value toggles the nurse card; an empty
     * value leaves both sections as they are.
     */
    private String workNurseInfotype = "";
    /*当前城市*/
    private String linkCityName;
    /*当前服务ID*/
    private String wgpGoodsId;
    /*当前服务分类ID*/
    private String workCategoryId;
    /*当前机构ID*/
    private String workId;
    /*当前服务时间*/
    private int serviceTime;
    /*当前服务时间单位*/
    private String unit;
    /*入口类型*/
    private int tyep;
    /**
     * Package list from the most recent successful detail response; each successful load replaces
     * it.
     */
    private List<GoodsDetailModel.PackagesListbean> listprice = new ArrayList<>();
    private String images;
    /*是否显示详细页面 true 显示详细页面*/
    private boolean isShow;
    /**
     * Most recent successful detail response, null until one arrives. The time picker and the
     * back-to-organization tab do nothing while it is null, onResume logs only once it is set, and
     * the package dialog receives it as its source of packages.
     */
    private GoodsDetailModel result;
    /**
     * Replaced only when a detail response carries a non-empty consumable list, so an empty list
     * in a later response keeps the earlier one.
     */
    private List<GoodsDetailModel.StuffDetailsListbean> stuffDetailsList = new ArrayList<>();
    /**
     * pageUrl, title, picurl and programOriginalId are filled by serviceShare. The share button
     * does nothing until all four are non-empty, so a failed share request leaves sharing silently
     * unavailable.
     */
    private String pageUrl;
    private String title;
    private String picurl;
    private String programOriginalId;
    /*护士昵称*/
    private String nurseName;
    /**
     * Taken from the intent and passed unchanged to the detail request.
     */
    private String defineGoodsId;
    /**
     * The user's own labels from the detail response. Each labelled package is matched against
     * them to decide whether the package section is offered.
     */
    private List<GoodsDetailModel.userLabelListbean> userLabelList = new ArrayList<>();
    /**
     * Mirrors whether the package section is visible after the label check: true when a suitable
     * or unlabelled package is found, false when the section is hidden and the no-package dialog
     * is shown.
     */
    private boolean Label = true;
    /**
     * Each confirm callback dismisses through this field, so it refers to whichever confirm dialog
     * was created most recently.
     */
    private DialogConfirm mDialogComment;
    private boolean isConsunable = true;
    private boolean isScroll;
    private String[] mPermissionscall = new String[]{Manifest.permission.CALL_PHONE};
    private List<ImageModel> list = new ArrayList<>();
    private List<ImageModel> listc = new ArrayList<>();
    private String stuffImages;
    private int NameState, CatesState;
    /**
     * Explanation dialog shown while the call permission request is pending. It is dismissed when
     * the permission stream completes.
     */
    private DialogPermissions dialogPermissions;
    /**
     * pk is filled from syspk, DOCTOR_PROVE is generated once in onCreate, and RECORDING holds the
     * agreement link path from getProtocolToApp. All three start as empty strings until those
     * sources fill them, and an order placed earlier sends the empty value.
     */
    private String pk = "", DOCTOR_PROVE = "", RECORDING = "";
    /**
     * Coupon id sent with the coupon, price and order requests. An empty string means no coupon is
     * chosen, and "-1" is a short-lived marker for "do not use a coupon" that getGoodsConfirm
     * turns back into an empty string with useCoupons "2".
     */
    private String voucherId = ""; //优惠券ID
    private int businessCode = -1;//1,有可用优惠券，2，有可领取优惠券 3，暂无可用and可领取 4，不使用优惠券
    /**
     * "1" when a coupon id goes with the price confirmation, "2" otherwise; getGoodsConfirm
     * recomputes it at the start of every call from voucherId.
     */
    private String useCoupons = "2";
    /**
     * The camera URI and image path are written to and read from the instance state, so they
     * survive activity recreation.
     */
    private Uri mCameraUri;
    private String mCameraImagePath;

    /**
     * Stores the camera URI and path under "camera_uri" and "camera_image_path".
     * onRestoreInstanceState reads the same two keys, so a key renamed in one method must be
     * renamed in the other.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls onRestoreInstanceState only when there is saved state, so the bundle
        // here is non-null; a missing key yields null for either field.
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    public static final int REQUEST_IMAGE = 102;
    /**
     * Record type from the detail response. 1 means the recording agreement row is shown and
     * consent is required before ordering; the price panel hides and reshows that row only in this
     * case.
     */
    private int recordType;

    /**
     * Set to this activity in onCreate. Resources, dialogs, Glide loads and navigation all go
     * through it.
     */
    private Context mContext;

    /**
     * Names the delegate class that the base presenter activity builds; every viewDelegate.get
     * lookup in this class goes to an instance of it.
     */
    @Override
    protected Class<ServiceDetailDelegate> getDelegateClass() {
        return ServiceDetailDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the delegate views are available to the visibility
        // change on the studio entry further down.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration lets eventCoupon receive coupon selections from the coupon screens. It is
        // paired with the unregister call in onDestroy, and removing either side breaks that
        // pairing.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("ServiceDetailActivity");
        // The extra keys read here are the ones open writes. A missing string extra comes back
        // null, and a missing "TYPE" gives 0, which matches none of the branches in the
        // back-to-organization tab.
        workCategoryId = getIntent().getStringExtra("workCategoryId");
        wgpGoodsId = getIntent().getStringExtra("goodsId");
        workId = getIntent().getStringExtra("workId");
        tyep = getIntent().getIntExtra("TYPE", 0);
        defineGoodsId = getIntent().getStringExtra("defineGoodsId");
        appointUserId = getIntent().getStringExtra("appointUserId");
        workBranchId = getIntent().getStringExtra("workBranchId");
        workDepartmentId = getIntent().getStringExtra("workDepartmentId");
        studioId = getIntent().getStringExtra("studioId");
        linkCityName = getIntent().getStringExtra("linkCityName");
        // The studio entry is shown only when the intent carried a non-empty studio id; both null
        // and an empty string hide it.
        if (!TextUtils.isEmpty(studioId)) {
            //有工作室时显示工作室入口
            viewDelegate.get(R.id.tv_newservce_studio).setVisibility(View.VISIBLE);
        } else {
            viewDelegate.get(R.id.tv_newservce_studio).setVisibility(View.GONE);
        }
        //服务详情
        isWorkGoodsDetails();
        // These requests start right after the availability check without waiting for it, and
        // their responses can arrive in any order. Only the detail response drives the package,
        // address, share, coupon and price chain.
        getGoodsDetail();
        syspk();
        //节日时间
        getFestivalTime();
        // The fixed protocol id selects the agreement whose link path is stored in RECORDING for
        // the agreement link.
        getProtocolToApp("6ddcca84b7ff47ad893eb97e4fac3455");
        // nextInt(10000000, 100000000) yields an eight-digit number from 10000000 to 99999999,
        // which is appended to the millisecond text; for example, millis followed by 12345678. The
        // value is made once per activity instance and sent with the order.
        DOCTOR_PROVE = CodeUtils.dateTimeMillis() + "" + ThreadLocalRandom.current().nextInt(10000000, 100000000);
    }

    /**
     * The behaviour log runs only after the detail response has set result, so a resume before it
     * arrives logs nothing, and every later resume logs the ids as they stand at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (result != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("workId", workId);
            map.put("workRoomId", studioId);
            map.put("serviceId", wgpGoodsId);
            map.put("categoryId", workCategoryId);
            behaviorUtils.behavior("service_detail", map);
        }
    }


    /**
     * @param context
     * @param workCategoryId   服务分类ID
     * @param goodsId          服务ID
     * @param workId           机构ID
     * @param type             入口类型
     * @param defineGoodsId
     * @param appointUserId    护士ID
     * @param workBranchId     营业所ID
     * @param workDepartmentId 科室ID
     * @param studioId         工作室ID
     * @param linkCityName     服务所在城市
     * @param categoryId       未使用
     */
    public static void open(Context context, String workCategoryId, String goodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId,String linkCityName,String categoryId) {
        // Writes the extras under the exact keys that onCreate reads back, with type stored under
        // "TYPE". categoryId is not put into the intent.
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("workCategoryId", workCategoryId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("workId", workId);
        intent.putExtra("TYPE", type);
        intent.putExtra("defineGoodsId", defineGoodsId);
        intent.putExtra("appointUserId", appointUserId);
        intent.putExtra("workBranchId", workBranchId);
        intent.putExtra("workDepartmentId", workDepartmentId);
        intent.putExtra("studioId", studioId);
        intent.putExtra("linkCityName", linkCityName);
        context.startActivity(intent);
    }

    /**
     * 获取后台tab对应高度
     */
    private int s;

    /**
     * Runs when focus is gained and when it is lost, so the threshold is recomputed each time.
     * getLocationOnScreen fills x at index 0 and y at index 1; with the detail block at screen y
     * 1400 and scrollY 300, s becomes 1400 + 300 - 160 = 1540.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int coordinates[] = new int[2];
        ll_newallservice_detail.getLocationOnScreen(coordinates);
        // The threshold for the tab switch is the detail section's on-screen Y plus the current
        // scroll offset, minus 160, so it does not depend on how far the page is scrolled when
        // focus changes. It stays 0 until the window first gains focus.
        s = coordinates[1] + CScroll_newservice.getScrollY() - 160;

    }

    /**
     * Looks up every view field through the delegate and wires the click, text and scroll
     * listeners. The view fields stay null until this runs, so code that touches them depends on
     * it having run first.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        CScroll_newservice = viewDelegate.get(R.id.CScroll_newservice);
        /*服务详情*/
        ll_newallservice_detail = viewDelegate.get(R.id.ll_newallservice_detail);
        /*服务提供方*/
        tv_newservice_offer = viewDelegate.get(R.id.tv_newservice_offer);
        ll_newallservice_specification = viewDelegate.get(R.id.ll_newallservice_specification);
        /*服务副标题*/
        tv_newallservice_subtitle = viewDelegate.get(R.id.tv_newallservice_subtitle);
        /*服务详情内容*/
        wv_newservice_detail = viewDelegate.get(R.id.wv_newservice_detail);
        /*服务地址*/
        tv_newservice_addressdetail = viewDelegate.get(R.id.tv_newservice_addressdetail);
        /*机构实名认证*/
        ll_newservice_realnamedto = viewDelegate.get(R.id.ll_newservice_realnamedto);
        /**护士工作组织信息*/
        ll_newservce_shareone2 = viewDelegate.get(R.id.ll_newservce_shareone2);
        tv_newservce_workname = viewDelegate.get(R.id.tv_newservce_workname);
        rl_newservce_shareone = viewDelegate.get(R.id.rl_newservce_shareone);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        iv_newservce_shareone = viewDelegate.get(R.id.iv_newservce_shareone);
        iv_newservce_dialogshareone_icon = viewDelegate.get(R.id.iv_newservce_dialogshareone_icon);
        tv__newservce_dialogshareone_name = viewDelegate.get(R.id.tv__newservce_dialogshareone_name);
        tv_newservce_dialogshareone_workname = viewDelegate.get(R.id.tv_newservce_dialogshareone_workname);
        tv_newservce_dialogshareone_workDepartmentName = viewDelegate.get(R.id.tv_newservce_dialogshareone_workDepartmentName);
        ll_newservce_dialogshareone_work = viewDelegate.get(R.id.ll_newservce_dialogshareone_work);
        tv_newservce_dialogshareone_beyond = viewDelegate.get(R.id.tv_newservce_dialogshareone_beyond);
        ll_newservce_shareone1 = viewDelegate.get(R.id.ll_newservce_shareone1);
        /*耗材证明*/
        ll_newservice_consumableprove = viewDelegate.get(R.id.ll_newservice_consumableprove);
        /*备注信息*/
        et_newservce_remark = viewDelegate.get(R.id.et_newservce_remark);
        /*备注字数*/
        tv_newservce_remarkcount = viewDelegate.get(R.id.tv_newservce_remarkcount);
        /*线上录音协议*/
        ll_newservice_agreement = viewDelegate.get(R.id.ll_newservice_agreement);
        iv_newservce_agreement = viewDelegate.get(R.id.iv_newservce_agreement);
        /*费用整数位*/
        tv_newservice_integer = viewDelegate.get(R.id.tv_newservice_integer);
        /*费用小数点数位*/
        tv_newservice_decimals = viewDelegate.get(R.id.tv_newservice_decimals);
        iv_newservce_dialogshareone_clone = viewDelegate.get(R.id.iv_newservce_dialogshareone_clone);
        tv_newservce_tab = viewDelegate.get(R.id.tv_newservce_tab);
        tv_newservce_studio = viewDelegate.get(R.id.tv_newservce_studio);
        tv_newservce_consult = viewDelegate.get(R.id.tv_newservce_consult);
        /**耗材证明*/
        v_newservice_provestuff = viewDelegate.get(R.id.v_newservice_provestuff);
        /*优惠金额*/
        tv_newservce_couponprice = viewDelegate.get(R.id.tv_newservce_couponprice);
        ll_newservce_bom = viewDelegate.get(R.id.ll_newservce_bom);
        /**详细页面*/
        rl_detail = viewDelegate.get(R.id.rl_detail);
        /**服务费描述*/
        tv_detail_pricetitle = viewDelegate.get(R.id.tv_detail_pricetitle);
        /**服务费金额*/
        tv_detail_priceprice = viewDelegate.get(R.id.tv_detail_priceprice);
        /**服务耗材描述*/
        tv_detail_stufftitle = viewDelegate.get(R.id.tv_detail_stufftitle);
        /**服务耗材金额*/
        tv_detail_stuffprice = viewDelegate.get(R.id.tv_detail_stuffprice);
        /**服务里程距离*/
        tv_detail_mileagedistance = viewDelegate.get(R.id.tv_detail_mileagedistance);
        /**里程金额*/
        tv_detail_mileagefee = viewDelegate.get(R.id.tv_detail_mileagefee);
        /**夜间服务描述*/
        tv_detail_nightfeecount = viewDelegate.get(R.id.tv_detail_nightfeecount);
        /**夜间服务费*/
        tv_detail_nightfee = viewDelegate.get(R.id.tv_detail_nightfee);
        /**优惠券金额*/
        tv_detail_couponamoun = viewDelegate.get(R.id.tv_detail_couponamoun);
        iv_newservice_dateil = viewDelegate.get(R.id.iv_newservice_dateil);
        ll_newservice_doctorprove = viewDelegate.get(R.id.ll_newservice_doctorprove);
        ll_newservice_tab1 = viewDelegate.get(R.id.ll_newservice_tab1);
        ll_newservice_tab2 = viewDelegate.get(R.id.ll_newservice_tab2);
        tv_newservice_tab1 = viewDelegate.get(R.id.tv_newservice_tab1);
        tv_newservice_tab2 = viewDelegate.get(R.id.tv_newservice_tab2);
        v_newservice_tab1 = viewDelegate.get(R.id.v_newservice_tab1);
        v_newservice_tab2 = viewDelegate.get(R.id.v_newservice_tab2);
        tv_newservce_title = viewDelegate.get(R.id.tv_newservce_title);
        rl_newservce_title = viewDelegate.get(R.id.rl_newservce_title);

        // The tab label paints are kept so that setTab can switch fake bold on and off without
        // looking the views up again.
        Ptab1 = tv_newservice_tab1.getPaint();
        Ptab2 = tv_newservice_tab2.getPaint();

        tv_newservice_time = viewDelegate.get(R.id.tv_newservice_time);
        ll_service_dialog = viewDelegate.get(R.id.ll_service_dialog);
        ll_newservice_servic = viewDelegate.get(R.id.ll_newservice_servic);
        tv_newservice_servic = viewDelegate.get(R.id.tv_newservice_servic);
        tv_newservice_servicename = viewDelegate.get(R.id.tv_newservice_servicename);
        tv_newservice_serviceprice = viewDelegate.get(R.id.tv_newservice_serviceprice);
        tv_newservice_stuffname = viewDelegate.get(R.id.tv_newservice_stuffname);
        tv_newservice_stuffprice = viewDelegate.get(R.id.tv_newservice_stuffprice);
        ll_newservice_stuff = viewDelegate.get(R.id.ll_newservice_stuff);
        tv_newservice_timeprice = viewDelegate.get(R.id.tv_newservice_timeprice);

        // Each of these taps is routed to onClick in this class and dispatched by view id.
        viewDelegate.get(R.id.ll_newservice_service).setOnClickListener(this);
        viewDelegate.get(R.id.tv_appointmentnow).setOnClickListener(this);
        viewDelegate.get(R.id.tv_newservce_agreement).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_time).setOnClickListener(this);
        viewDelegate.get(R.id.tv_newservce_dialogshareone_explain).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_address).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_couponprice).setOnClickListener(this);
        viewDelegate.get(R.id.iv_newservice_share).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservice_insure).setOnClickListener(this);
        viewDelegate.get(R.id.rl_newservce_dialogshareone).setOnClickListener(this);
        viewDelegate.get(R.id.ll_newservce_detail).setOnClickListener(this);
        viewDelegate.get(R.id.iv_detail_cleo).setOnClickListener(this);
        viewDelegate.get(R.id.rl_detail).setOnClickListener(this);
        viewDelegate.get(R.id.iv_newservice_back).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_redeemcoupons).setOnClickListener(this);
        viewDelegate.get(R.id.ll_confirmorder_gotopush).setOnClickListener(this);

        ll_newservice_agreement.setOnClickListener(this);
        tv_newservce_tab.setOnClickListener(this);
        tv_newservce_studio.setOnClickListener(this);
        tv_newservce_consult.setOnClickListener(this);
        ll_newservice_tab1.setOnClickListener(this);
        ll_newservice_tab2.setOnClickListener(this);
        iv_newservce_dialogshareone_clone.setOnClickListener(this);
        rl_newservce_shareone.setOnClickListener(this);

        // The counter shows the trimmed length, so surrounding spaces are not counted; "  hi "
        // shows 2.
        et_newservce_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_newservce_remarkcount.setText(et_newservce_remark.getText().toString().trim().length() + "");
            }
        });
        // Compares the new scroll position with the threshold s. Equal values leave the tab
        // unchanged. Before the window first gains focus s is 0, so any scroll below the top
        // selects the second tab.
        CScroll_newservice.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //滚动位置越过详情位置时切换tab
                if (scrollY > s) {
                    setTab(1);
                } else if (scrollY < s) {
                    setTab(0);
                }
            }
        });
        // Starts the page at the top, which matches the first tab being the selected one.
        CScroll_newservice.scrollTo(0, 0);// 滚动到目标位置
    }

    /**
     * 0 selects the first tab: dark colour, 17sp, fake bold and its underline shown, with the
     * second tab at 15sp, lighter and without underline. Any other value applies the mirror image.
     */
    public void setTab(int x) {
        if (x == 0) {
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_newservice_tab1.setTextSize(17);
            Ptab1.setFakeBoldText(true);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab2.setTextSize(15);
            Ptab2.setFakeBoldText(false);
            v_newservice_tab1.setVisibility(View.VISIBLE);
            v_newservice_tab2.setVisibility(View.GONE);
        } else {
            tv_newservice_tab1.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_newservice_tab1.setTextSize(15);
            Ptab1.setFakeBoldText(false);
            tv_newservice_tab2.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_newservice_tab2.setTextSize(17);
            Ptab2.setFakeBoldText(true);
            v_newservice_tab1.setVisibility(View.GONE);
            v_newservice_tab2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Taps that open a dialog or another screen run only when SingleClick.isSingle() returns
     * false. Panel toggles, tab switches, the nurse card, back and the agreement toggle are not
     * guarded this way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择服务类型
            case R.id.ll_newservice_service:
                // The dialog receives the current package, consumable and counts, along with the
                // loaded detail, organization id, serviceTime and unit. On confirm, the dialog's
                // package count goes into PackagesNumber, not into number.
                if (!SingleClick.isSingle()) {

                    new DialogServiceStuff(mContext, packagesId, stuffId, PackagesNumber, stuffNumber, new DialogServiceStuff.DialogCancelInterface() {
                        @Override
                        public void onConfirmListener(String packagesId, String stuffId, int number, int stuffNumber, String titles, String images) {
                            ServiceDetailActivity.this.packagesId = packagesId;
                            ServiceDetailActivity.this.stuffId = stuffId;
                            ServiceDetailActivity.this.PackagesNumber = number;
                            ServiceDetailActivity.this.stuffNumber = stuffNumber;
                            tv_newservice_servic.setVisibility(View.GONE);
                            ll_newservice_servic.setVisibility(View.VISIBLE);
                            tv_newservice_servicename.setText(titles + "*" + number);
                            // A consumable id of "0" means no consumable, so its summary row is
                            // hidden; any other id shows the name with the chosen count.
                            if (ServiceDetailActivity.this.stuffId.equals("0")) {
                                ll_newservice_stuff.setVisibility(View.GONE);
                            } else {
                                ll_newservice_stuff.setVisibility(View.VISIBLE);
                                tv_newservice_stuffname.setText(images + "*" + stuffNumber);
                            }

                            // Any change of package or consumable re-queries the best coupon, and
                            // that response in turn refreshes the price confirmation.
                            getBestCouponsAmount();
                        }
                    }, result, workId, serviceTime, unit).show(getSupportFragmentManager(), "dialogServiceStuff");
                }
                break;
            //点击查看详情页
            case R.id.ll_newservce_detail:
                // Toggles the price breakdown panel. Opening it hides the nurse banner or card and
                // the agreement row so they do not overlap; closing it restores them following
                // workNurseInfotype and recordType.
                if (isShow) {
                    isShow = false;
                    rl_detail.setVisibility(View.GONE);
                    GlideUtils.loadImage(mContext, R.drawable.iv_top_black, iv_newservice_dateil);
                    if (!TextUtils.isEmpty(workNurseInfotype)) {
                        if (workNurseInfotype.equals("1")) {
                            ll_newservce_shareone2.setVisibility(View.VISIBLE);
                        } else {
                            // For non-banner types, closing the panel shows the collapsed nurse
                            // card and keeps the expanded one hidden, whatever state it was in
                            // before the panel opened.
                            ll_newservce_shareone1.setVisibility(View.GONE);
                            rl_newservce_shareone.setVisibility(View.VISIBLE);
                        }
                    }
                    if (recordType == 1) {
                        ll_newservice_agreement.setVisibility(View.VISIBLE);
                    }
                } else {
                    isShow = true;
                    rl_detail.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(mContext, R.drawable.iv_bot_black, iv_newservice_dateil);
                    if (!TextUtils.isEmpty(workNurseInfotype)) {
                        if (workNurseInfotype.equals("1")) {
                            ll_newservce_shareone2.setVisibility(View.GONE);
                        } else {
                            ll_newservce_shareone1.setVisibility(View.GONE);
                            rl_newservce_shareone.setVisibility(View.GONE);
                        }
                    }
                    if (recordType == 1) {
                        ll_newservice_agreement.setVisibility(View.GONE);
                    }

                }
                break;

            case R.id.rl_detail:
                // Tapping the dimmed panel area closes it along the same path as the toggle's
                // close branch; any change to that behaviour has to be repeated in all three
                // places.
                isShow = false;
                rl_detail.setVisibility(View.GONE);
                GlideUtils.loadImage(mContext, R.drawable.iv_top_black, iv_newservice_dateil);
                if (!TextUtils.isEmpty(workNurseInfotype)) {
                    if (workNurseInfotype.equals("1")) {
                        ll_newservce_shareone2.setVisibility(View.VISIBLE);
                    } else {
                        ll_newservce_shareone1.setVisibility(View.GONE);
                        rl_newservce_shareone.setVisibility(View.VISIBLE);
                    }
                }
                if (recordType == 1) {
                    ll_newservice_agreement.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_detail_cleo:
                // The close icon inside the panel uses the same close steps as the overlay tap and
                // the toggle.
                isShow = false;
                rl_detail.setVisibility(View.GONE);
                GlideUtils.loadImage(mContext, R.drawable.iv_top_black, iv_newservice_dateil);
                if (!TextUtils.isEmpty(workNurseInfotype)) {
                    if (workNurseInfotype.equals("1")) {
                        ll_newservce_shareone2.setVisibility(View.VISIBLE);
                    } else {
                        ll_newservce_shareone1.setVisibility(View.GONE);
                        rl_newservce_shareone.setVisibility(View.VISIBLE);
                    }
                }
                if (recordType == 1) {
                    ll_newservice_agreement.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_newservice_tab1:
                // Selecting the first tab scrolls to the top. The scroll listener then sees a
                // position at or below s and keeps the first tab selected.
                setTab(0);
                CScroll_newservice.scrollTo(0, 0);
                break;
            case R.id.ll_newservice_tab2:
                setTab(1);
                // Scrolling to s + 5 lands just past the threshold, so the scroll listener's
                // scrollY > s check keeps the second tab selected. With s = 1540 the page scrolls
                // to 1545.
                CScroll_newservice.scrollTo(0, s + 5);
                break;
            //点击选择服务时间
            case R.id.ll_newservice_time:
                // The time picker opens only once the detail has loaded. It gets the current day,
                // hour, selectId and pos, so it can reopen on the earlier choice, and it returns
                // new values on confirm.
                if (!SingleClick.isSingle()) {
                    if (result != null) {
                        new DialogServiceTime(mContext, new DialogServiceTime.DialogCancelInterface() {
                            @Override
                            public void onConfirmListener(String day, String hour, int isNight, double NightServicePrice, int selectId, int pos) {
                                ServiceDetailActivity.this.day = day;
                                ServiceDetailActivity.this.hour = hour;
                                ServiceDetailActivity.this.selectId = selectId;
                                ServiceDetailActivity.this.pos = pos;
                                // day is converted to milliseconds and shown as a formatted date
                                // next to the converted hour. The price confirmation is then
                                // refreshed, since the slot can affect the night fee.
                                long datetime=CodeUtils.formatMillisecond(ServiceDetailActivity.this.day);
                                tv_newservice_time.setText(CodeUtils.formatDatemds(datetime) + "    " + ConvertTimeUtils.ConverTime(ServiceDetailActivity.this.hour));
                                tv_newservice_time.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                getGoodsConfirm();
                                // isNight 1 shows the night-fee line. If the formatted amount has
                                // a dot, such as "30.50", the parts "30" and "50" are rejoined as
                                // "¥30.50"; without a dot, as in "30", ".00" is appended to give
                                // "¥30.00".
                                if (isNight == 1) {
                                    tv_newservice_timeprice.setVisibility(View.VISIBLE);
                                    String amountf= CodeUtils.formatAmount(NightServicePrice);
                                    if (amountf.indexOf(".") != -1) {
                                        String[] prices = amountf.split("\\.");
                                        if (prices != null) {
                                            if (prices.length != 0) {
                                                tv_newservice_timeprice.setText(mContext.getResources().getString(R.string.nightfee) + " ¥" + prices[0] + "." + prices[1]);
                                            }
                                        }
                                    } else {
                                        tv_newservice_timeprice.setText(mContext.getResources().getString(R.string.nightfee) + " ¥" + amountf + ".00");
                                    }
                                } else {
                                    tv_newservice_timeprice.setVisibility(View.GONE);
                                }
                            }
                        }, day, hour, workId, wgpGoodsId, workCategoryId, selectId, pos).showDialog(getSupportFragmentManager(), "dialogServiceTime");


                    }
                }
                break;

            //选择使用优惠券还是兑换券
            case R.id.ll_confirmorder_couponprice:
                // Logged-in users open the coupon selector with the current organization, package,
                // count, coupon and guest. The last argument is 1 only when the coupon lookup
                // reported claimable coupons (businessCode 2) and 0 otherwise. Logged-out users
                // get WebViewActivity with an empty argument instead.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        //有可领取优惠券
                        if (businessCode == 2) {
                            SelectCouponActivity.open(mContext, workId, packagesId, PackagesNumber + "", voucherId, guestId,   1);
                        } else {
                            SelectCouponActivity.open(mContext, workId, packagesId, PackagesNumber + "", voucherId, guestId,   0);
                        }
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;
            //兑换券
            case R.id.ll_confirmorder_redeemcoupons:
                // Opens the coupon conversion screen with mode 2 and the current order context.
                // Unlike the coupon row, this entry does not check login first.
                if (!SingleClick.isSingle()) {
                    CouponConversionActivity.open(mContext, 2, workId, packagesId, PackagesNumber + "", voucherId, guestId);
                }
                break;
            //升级账户
            case R.id.ll_confirmorder_gotopush:
                // Logged-in users go to the membership upgrade screen with empty arguments; others
                // get the same WebViewActivity entry as the other login-gated taps.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        PlusMemberActivity.open(mContext, "", "");
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;
            //分享
            case R.id.iv_newservice_share:
                // Sharing needs login and all four share fields from serviceShare. If any of them
                // is empty the tap does nothing and gives no message.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        if (!TextUtils.isEmpty(title)) {
                            if (!TextUtils.isEmpty(picurl)) {
                                if (!TextUtils.isEmpty(programOriginalId)) {
                                    if (!TextUtils.isEmpty(pageUrl)) {
                                        new ShareUtils(mContext, this).showShare(title, picurl, programOriginalId, pageUrl);
                                    }
                                }
                            }
                        }
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;
            //选择服务地址
            case R.id.ll_newservice_address:
                // Opens the address list with the two organization states from getWorkRealNameDto
                // and the current address id. onActivityResult handles an address id sent back
                // from it.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        UsualAddressActivity.open(this, mContext, realNameState, certificatesState, addressId);
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;
            //收起护士信息
            case R.id.iv_newservce_dialogshareone_clone:
                // Collapses the expanded nurse card back to its compact row.
                ll_newservce_shareone1.setVisibility(View.GONE);
                rl_newservce_shareone.setVisibility(View.VISIBLE);
                break;
            //展开护士信息
            case R.id.rl_newservce_shareone:
                // Expands the compact nurse row into the full card.
                ll_newservce_shareone1.setVisibility(View.VISIBLE);
                rl_newservce_shareone.setVisibility(View.GONE);
                break;
            // finishStudio posts the close event and finishes this screen before the studio detail
            // is started, so going back from the studio does not return here.
            case R.id.tv_newservce_studio:
                //进入工作室
                if (!SingleClick.isSingle()) {
                    finishStudio();
                    StudioDetailActivity.open(mContext, studioId,linkCityName, 1);

                }
                break;

            //返回机构主页
            case R.id.tv_newservce_tab:
                // Nothing happens until the detail has loaded. Types 1, 4, 7 and 8 open the
                // organization page and keep this screen. Types 2 and 3 only finish. Type 5 closes
                // the existing organization page through EventBus, opens a new one and finishes.
                // Type 6 does the same but keeps this screen. Type 0 and any other value do
                // nothing.
                if (!SingleClick.isSingle()) {
                    if (result != null) {

                        if (tyep == 1) {
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                        } else if (tyep == 2) {
                            finish();
                        } else if (tyep == 3) {
                            finish();
                        } else if (tyep == 4) {
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                        } else if (tyep == 5) {
                            finishHospital();
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                            finish();
                        } else if (tyep == 6) {
                            finishHospital();
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                        } else if (tyep == 7) {
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                        } else if (tyep == 8) {
                            NewHospitalActivity.open(mContext, workId, workBranchId, workDepartmentId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                        }


                    }
                }
                break;
            //返回
            case R.id.iv_newservice_back:
                // Finishes this screen without posting any event.
                finish();
                break;
            //协议
            case R.id.ll_newservice_agreement:
                // Flips consent and swaps the checkbox image. Only the isRecord flag is checked
                // when ordering, not the image.
                if (isRecord) {
                    isRecord = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementoff, iv_newservce_agreement);

                } else {
                    isRecord = true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementon, iv_newservce_agreement);
                }
                break;
            //投保弹窗
            case R.id.ll_newservice_insure:
                // Shows the insurance explanation dialog; it takes no order state.
                if (!SingleClick.isSingle()) {
                    InsureDialog isi = new InsureDialog(mContext);
                    isi.show(getSupportFragmentManager(), "insureDialog");
                }
                break;
            // The consult dialog's action button goes to requestCallPhone, which asks for the call
            // permission before dialling.
            case R.id.tv_newservce_consult:

                if (!SingleClick.isSingle()) {
                    ConsultDialog consultDialog = new ConsultDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestCallPhone();
                        }
                    });
                    consultDialog.show(getSupportFragmentManager(),"dialogCancelpay");
                }
                break;
            //护理服务说明
            case R.id.tv_newservce_dialogshareone_explain:
                // The explanation text embeds nurseName, which is set only when the detail
                // response carried a non-empty nurse name. The confirm callback is empty, so the
                // dialog only informs.
                if (!SingleClick.isSingle()) {
                    new DialogNullService("您购买本服务后，将优先指派" + nurseName + "为您提供上门护理服务，但医疗机构可能改派其他护士", new DialogNullService.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                        }
                    }).showDialog(getSupportFragmentManager(), "dialogexplainService");

                }
                break;
            //预约
            case R.id.tv_appointmentnow:
                // Checks are made in this order: login, both day and hour chosen, an address id,
                // then recording consent when the loaded detail has recordType 1. Each failed
                // check shows its own toast, except the login check, which opens WebViewActivity.
                // The recordType here is read from result, not from the field.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
                            if (!TextUtils.isEmpty(addressId)) {

                                if (result.recordType == 1) {
                                    if (isRecord) {
                                        createOrder();
                                    }else {
                                        ToastUtils.showToast("请先同意录音协议!");
                                    }
                                } else {
                                    createOrder();
                                }

                            } else {
                                ToastUtils.showToast(getResources().getString(R.string.useraddressnull));
                            }
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.servicetimenull));
                        }
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;


            // The page path from getProtocolToApp is appended to a fixed resource host; if the
            // protocol request has not filled RECORDING, only the host is opened.
            case R.id.tv_newservce_agreement:
                if (!SingleClick.isSingle()) {
                    String RECORDING1="https://resource.app.example"+RECORDING;
                    WebActivity.open(mContext, "录音信息收集及隐私保护协议",RECORDING1);
                }
                break;

        }
    }

    /**
     * Builds the appointment time as day + " " + hour + ":00", so hour "14:00" gives day followed
     * by " 14:00:00"; if either part is empty the time is sent as an empty string.
     */
    private void createOrder() {
        DeviceUtils deviseUtils = new DeviceUtils(this);
        String appointtime = "";
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            appointtime = day + " " + hour + ":00";
        }
        // When no consumable is chosen ("0"), the consumable count is forced to 1 before sending,
        // and this also changes the field for later requests.
        if (stuffId.equals("0")) {
            stuffNumber = 1;
        }
        // Sends every selection with the fixed id string, share code, user, city, pk, DOCTOR_PROVE
        // and device model, SDK version and manufacturer. Result code "1" opens payment with the
        // new order id and number and closes this screen; other codes go to the base subscriber's
        // handling.
        IApiWrapper.getApiService().createGoodsOrderNew(voucherId, "", "4dabc4f4eba746929944cfb6ca4e6502", SpUtils.keygetValue("SHARE_CODE"), appointtime, "2", et_newservce_remark.getText().toString().trim(), SpUtils.getUserID(), SpUtils.keygetValue("HOME_LOCATION_CITY"), workCategoryId, wgpGoodsId, packagesId, PackagesNumber + "", stuffId, stuffNumber + "", workBranchId, workDepartmentId, addressId, "", images, stuffImages, SpUtils.keygetValue("SHARE_USERID"), workId, "", studioId, pk, DOCTOR_PROVE, "", deviseUtils.getModel(), deviseUtils.getSDKVersionName(), deviseUtils.getManufacturer()).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<CaetaOrderModel>>(mContext, true) {
            @Override
            public void onNext(BaseModel<CaetaOrderModel> model) {
                if (model.resultcode.equals("1")) {
                    PaymentServiceOrderActivity.open(mContext, model.result.orderId, workId, "1", model.result.orderNo);
                    finish();

                } else {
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
     * 获取节日时间
     */

    private void getFestivalTime() {
        // Uses BasesModel, whose result code is numeric and compared with 200, unlike the string
        // "1" of BaseModel. isShow true fills the scrolling banner and starts it with a duration
        // of 18000; false hides it.
        IApiWrapper.getApiService().getFestivalTime().compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BasesModel<FestivalTimeModel>>(mContext, false) {
            @Override
            public void onNext(BasesModel<FestivalTimeModel> basesModel) {
                if (200 == basesModel.resultcode) {
                    long endTime = basesModel.result.endTime;
                    if (basesModel.result.isShow) {
                        rl_newservce_title.setVisibility(View.VISIBLE);
                        tv_newservce_title.setText(basesModel.result.msg);
                        tv_newservce_title.setRndDuration(18000);
                        tv_newservce_title.startScroll();
                    } else {
                        rl_newservce_title.setVisibility(View.GONE);
                    }
                } else {
                    super.onNext(basesModel);
                }
            }
        });
    }

    /*获取录音协议*/
    private void getProtocolToApp(String protocolId) {
        // On result code "1", only a non-empty link replaces RECORDING, so an empty link keeps the
        // earlier value.
        IApiWrapper.getApiService().getProtocolToApp(protocolId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<ProtocolModel> baseModel) {
                if ("1".equals(baseModel.resultcode)) {
                    if (!TextUtils.isEmpty(baseModel.result.linkUrl)) {
                        RECORDING = baseModel.result.linkUrl;
                    }
                } else {
                    super.onNext(baseModel);
                }
            }
        });
    }


    /**
     * 获取下单所需的pk
     */
    private void syspk() {
        // The pk from a successful response is sent with createGoodsOrderNew; until this response
        // arrives, pk stays an empty string.
        IApiWrapper.getApiService().syspk().compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<syspkModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<syspkModel> baseModel) {
                if (baseModel.resultcode.equals("1")) {
                    pk = baseModel.result.pk;
                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //获取机构护理上门实名状态
    private void getWorkRealNameDto() {
        // Stores the organization's real-name and certificate states for the address screen, then
        // loads the default address with the current address id. That id is empty on first load,
        // and getUserAddress then refreshes the price only when it finds an address.
        IApiWrapper.getApiService().getWorkRealNameDto(workId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<WorkRealNameDtoModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<WorkRealNameDtoModel> baseModel) {
                if (baseModel.resultcode.equals("1")) {
                    realNameState = baseModel.result.realNameState;
                    certificatesState = baseModel.result.certificatesState;

                    //获取默认服务地址
                    getUserAddress(addressId);
                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //获取分享参数
    private void serviceShare(String goodId, String workCategoryId) {

        // The share title is the organization name and service title on two lines. The page URL
        // appends goodsId, sign from CheckMD5, workId, wcid, the user id as appointUserId, the
        // stored city, studioId and the user id again as code.
        IApiWrapper.getApiService().goodsShare(goodId, workCategoryId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<ServiceShareModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<ServiceShareModel> basesModel) {
                if (basesModel.resultcode.equals("1")) {
                    title = basesModel.result.workName + "\n" + basesModel.result.goodsTitle;
                    picurl = basesModel.result.goodsUrl;
                    programOriginalId = basesModel.result.programOriginalId;
                    pageUrl = basesModel.result.pageUrl + "?goodsId=" + goodId + "&sign=" + CheckMD5() + "&workId=" + workId + "&wcid=" + workCategoryId + "&appointUserId=" + SpUtils.getUserID() + "&cityName=" + SpUtils.keygetValue("HOME_LOCATION_CITY") + "&studioId=" + studioId + "&code=" + SpUtils.getUserID();

                } else {
                    super.onNext(basesModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * An empty sign is returned when logged out. Otherwise the digest of the user id is reduced to
     * its last six characters, the digest of the phone to its first six, and the twelve
     * characters, id part first, are digested once more.
     */
    private String CheckMD5() {
        if (!SpUtils.getLoginStatus()) {
            return "";
        }
        String md5six = MD5Utils.getMessageDigest(SpUtils.getUserPhone().getBytes()).substring(0, 6);
        String md5Sign = MD5Utils.getMessageDigest(SpUtils.getUserID().getBytes());
        md5Sign = MD5Utils.getMessageDigest((md5Sign.substring(md5Sign.length() - 6, md5Sign.length()) + md5six).getBytes());
        return md5Sign;
    }

    //获取服务详情信息
    private void getGoodsDetail() {
        // Requests the detail with the intent ids and the stored city. On success it overwrites
        // workCategoryId, wgpGoodsId and workId from the response, and the organization status,
        // share and coupon requests that follow use those values. It runs again after a 401
        // geocode.
        IApiWrapper.getApiService().getGoodsDetail(wgpGoodsId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "2", workCategoryId, appointUserId, defineGoodsId, studioId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<GoodsDetailModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<GoodsDetailModel> baseModel) {
                if (baseModel.resultcode.equals("1")) {
                    listprice = baseModel.result.packagesList;
                    result = baseModel.result;
                    workCategoryId = baseModel.result.workCategoryId;
                    wgpGoodsId = baseModel.result.wgpId;
                    userLabelList = baseModel.result.userLabelList;
                    workId = baseModel.result.workId;
                    Map<String, Object> map = new HashMap<>();
                    map.put("workId", workId);
                    map.put("workRoomId", studioId);
                    map.put("serviceId", wgpGoodsId);
                    map.put("categoryId", workCategoryId);
                    behaviorUtils.behavior("optimize_service_detail", map);
                    // Both follow-up requests start in parallel. The address request refreshes the
                    // price only when an address is found, and the share data fills the fields the
                    // share button needs.
                    getWorkRealNameDto();
                    serviceShare(wgpGoodsId, workCategoryId);
                    recordType = baseModel.result.recordType;
                    // Consent is reset whenever a response requires recording, so a reload after
                    // the 401 geocode asks for agreement again.
                    if (recordType==1){
                        isRecord = false;
                        ll_newservice_agreement.setVisibility(View.VISIBLE);
                    }else {
                        ll_newservice_agreement.setVisibility(View.GONE);
                    }

                    // The provider line always uses the organization name from this response, even
                    // when a nurse banner or card is also shown.
                    tv_newservice_offer.setText("本服务由【" + baseModel.result.workName + "】提供");
                    if (baseModel.result.packagesList != null) {
                        if (baseModel.result.packagesList.size() != 0) {
                            boolean anySuitable = false;
                            for (int i = 0; i < baseModel.result.packagesList.size(); i++) {
                                // With no package chosen yet, the first package marked isDefault 1
                                // is taken. packagesId is then set, so later packages go through
                                // the else branch and are matched against that id. For packages A,
                                // B marked default and C, B is chosen at index 1 and C is only
                                // compared with it.
                                if (TextUtils.isEmpty(packagesId)) {
                                    if (baseModel.result.packagesList.get(i).isDefault == 1) {
                                        packagesId = baseModel.result.packagesList.get(i).packagesId;
                                        number = baseModel.result.packagesList.get(i).number;
                                        tv_newservice_servic.setVisibility(View.GONE);
                                        ll_newservice_servic.setVisibility(View.VISIBLE);
                                        // The consumable count is the package's per-unit count
                                        // times the package count; for a per-unit count of 2 and
                                        // PackagesNumber 1 it is 2.
                                        stuffNumber = number * PackagesNumber;
                                        tv_newservice_servicename.setText(baseModel.result.packagesList.get(i).title + "*" + PackagesNumber);
                                    }
                                } else {
                                    // A package chosen earlier keeps its selection by id, and its
                                    // per-unit consumable count and title are refreshed. Unlike
                                    // the default branch, this one does not make the summary row
                                    // visible.
                                    if (baseModel.result.packagesList.get(i).packagesId.equals(packagesId)) {
                                        packagesId = baseModel.result.packagesList.get(i).packagesId;
                                        number = baseModel.result.packagesList.get(i).number;
                                        tv_newservice_servic.setVisibility(View.GONE);
                                        stuffNumber = number * PackagesNumber;
                                        tv_newservice_servicename.setText(baseModel.result.packagesList.get(i).title + "*" + PackagesNumber);
                                    }
                                }
                                // The subtitle, serviceTime, unit and HTML detail come from the
                                // selected package, or from the last package when none is selected.
                                if (TextUtils.isEmpty(packagesId) ? i == baseModel.result.packagesList.size() - 1 : packagesId.equals(baseModel.result.packagesList.get(i).packagesId)) {
                                    // The chosen package's subtitle, duration, unit and HTML
                                    // detail are applied; the duration and unit are later handed
                                    // to the package dialog.
                                    setServiceUI(baseModel.result.packagesList.get(i));
                                }
                                // A package with labels suits the user only if at least one of its
                                // labels is among the user's labels. Packages without labels always
                                // suit. The section is shown when any package suits; otherwise it is
                                // hidden and the "no suitable package" dialog is shown once.
                                if (baseModel.result.packagesList.get(i).packageLabelList != null && baseModel.result.packagesList.get(i).packageLabelList.size() != 0) {
                                    // When the package has labels but the user has none, no match
                                    // is possible, so this package counts as unsuitable.
                                    if (userLabelList != null && userLabelList.size() != 0) {
                                        Label = true;
                                        ll_newallservice_specification.setVisibility(View.VISIBLE);
                                        boolean resultis = false;
                                        // Every package label is compared with every user label,
                                        // and user labels with a null id are skipped. For package
                                        // labels {a, b} and user labels {b, c}, b matches and
                                        // resultis becomes true.
                                        for (int z = 0; z < baseModel.result.packagesList.get(i).packageLabelList.size(); z++) {
                                            for (int j = 0; j < userLabelList.size(); j++) {
                                                if (userLabelList.get(j).labelId != null) {
                                                    if (userLabelList.get(j).labelId.equals(baseModel.result.packagesList.get(i).packageLabelList.get(z).labelId)) {
                                                        resultis = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (resultis) {
                                            anySuitable = true;
                                            ll_newallservice_specification.setVisibility(View.VISIBLE);
                                            Label = true;
                                        } else if (!anySuitable && i == baseModel.result.packagesList.size() - 1) {
                                            // The hide-and-warn step runs only at the last package
                                            // and only if nothing earlier suited. With three
                                            // labelled packages and no match, the dialog appears
                                            // once, at index 2; an unlabelled last package sets
                                            // anySuitable instead.
                                            ll_newallservice_specification.setVisibility(View.GONE);
                                            Label = false;
                                            //提示弹窗
                                            mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    // For entry types 2 and 3 the dialog only closes
                                                    // this screen. For any other type it opens the
                                                    // organization page for workId with empty branch and
                                                    // department, then finishes.
                                                    if (tyep == 2) {
                                                        finish();
                                                    } else if (tyep == 3) {
                                                        finish();
                                                    } else {
                                                        NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                        finish();
                                                    }

                                                    mDialogComment.dismiss();
                                                }
                                            });
                                            mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                        }
                                    } else if (!anySuitable && i == baseModel.result.packagesList.size() - 1) {
                                        //用户没有标签时不显示套餐
                                        ll_newallservice_specification.setVisibility(View.GONE);
                                        // Same outcome as a labelled package with no match: the
                                        // section is hidden and the same return dialog is shown
                                        // once, at the last package.
                                        Label = false;
                                        mDialogComment = new DialogConfirm("该服务暂无适合您的套餐，您可继续浏览其他服务。", "返回", new DialogConfirm.DialogCommentInterfaca() {
                                            @Override
                                            public void onConfirmListener() {
                                                if (tyep == 2) {
                                                    finish();
                                                } else if (tyep == 3) {
                                                    finish();
                                                } else {
                                                    NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                    finish();
                                                }
                                                mDialogComment.dismiss();
                                            }
                                        });
                                        mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                    }
                                } else {
                                    //套餐没有标签限制时直接显示
                                    anySuitable = true;
                                    ll_newallservice_specification.setVisibility(View.VISIBLE);
                                    Label = true;
                                }


                            }
                        }
                    }

                    // Type "1" shows the sharing banner. When the nurse's organization id is "132"
                    // the banner names the organization, otherwise the branch, and each only if
                    // that name is non-empty.
                    if (baseModel.result.workNurseInfo != null) {
                        workNurseInfotype = baseModel.result.workNurseInfo.type;
                        if (baseModel.result.workNurseInfo.type.equals("1")) {
                            ll_newservce_shareone2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workId)) {
                                if (baseModel.result.workNurseInfo.workId.equals("132")) {
                                    if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workName)) {
                                        tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + baseModel.result.workNurseInfo.workName + "为您提供护理服务");
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workBranchName)) {
                                        tv_newservce_workname.setText("您正在通过护士分享的服务下单，将由" + baseModel.result.workNurseInfo.workBranchName + "为您提供护理服务");
                                    }
                                }

                            }
                        } else {
                            // Any type other than "1" shows the expanded nurse card with avatar,
                            // name, organization or branch, and department, each set only when
                            // non-empty. The nurse name is also kept for the service explanation
                            // dialog.
                            ll_newservce_shareone1.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.nurseImage)) {
                                GlideUtils.loadAvatar(mContext, baseModel.result.workNurseInfo.nurseImage, iv_newservce_shareone);
                                GlideUtils.loadAvatar(mContext, baseModel.result.workNurseInfo.nurseImage, iv_newservce_dialogshareone_icon);
                            }
                            if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.nurseName)) {
                                tv__newservce_dialogshareone_name.setText(baseModel.result.workNurseInfo.nurseName);
                                nurseName = baseModel.result.workNurseInfo.nurseName;
                            }
                            if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workId)) {
                                if (baseModel.result.workNurseInfo.workId.equals("132")) {
                                    if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workName)) {
                                        tv_newservce_dialogshareone_workname.setText(baseModel.result.workNurseInfo.workName);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workBranchName)) {
                                        tv_newservce_dialogshareone_workname.setText(baseModel.result.workNurseInfo.workBranchName);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(baseModel.result.workNurseInfo.workDepartmentName)) {
                                tv_newservce_dialogshareone_workDepartmentName.setText(baseModel.result.workNurseInfo.workDepartmentName);
                            }
                            // Type "2" hides both the workplace row and the extra text, "3" hides
                            // only the extra text, "5" hides only the workplace row, and other
                            // types keep both.
                            if (baseModel.result.workNurseInfo.type.equals("2")) {
                                ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                                tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                            } else if (baseModel.result.workNurseInfo.type.equals("3")) {
                                tv_newservce_dialogshareone_beyond.setVisibility(View.GONE);
                            } else if (baseModel.result.workNurseInfo.type.equals("5")) {
                                ll_newservce_dialogshareone_work.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (baseModel.result.stuffDetailsList != null) {
                        if (baseModel.result.stuffDetailsList.size() != 0) {
                            stuffDetailsList = baseModel.result.stuffDetailsList;
                            for (int z = 0; z < baseModel.result.stuffDetailsList.size(); z++) {
                                // With no consumable chosen yet, the entry marked isDefault 1 is
                                // taken, and its name is shown with the consumable count computed
                                // in the package loop. An id of "0" hides the row.
                                if (TextUtils.isEmpty(stuffId)) {
                                    if (baseModel.result.stuffDetailsList.get(z).isDefault == 1) {
                                        stuffId = baseModel.result.stuffDetailsList.get(z).id;
                                        if (stuffId.equals("0")) {
                                            ll_newservice_stuff.setVisibility(View.GONE);
                                        } else {
                                            ll_newservice_stuff.setVisibility(View.VISIBLE);
                                            tv_newservice_stuffname.setText(baseModel.result.stuffDetailsList.get(z).name + "*" + stuffNumber);
                                        }


                                    }
                                } else {
                                    // A consumable chosen earlier keeps its selection by id, and
                                    // the package summary is made visible with it.
                                    if (stuffId.equals(baseModel.result.stuffDetailsList.get(z).id)) {
                                        tv_newservice_servic.setVisibility(View.GONE);
                                        ll_newservice_servic.setVisibility(View.VISIBLE);
                                        if (stuffId.equals("0")) {
                                            ll_newservice_stuff.setVisibility(View.GONE);
                                        } else {
                                            ll_newservice_stuff.setVisibility(View.VISIBLE);
                                            tv_newservice_stuffname.setText(baseModel.result.stuffDetailsList.get(z).name + "*" + stuffNumber);
                                        }

                                    }
                                }
                                // This call sits inside the loop, so a coupon lookup and the price
                                // refresh that follows it run once for each consumable entry;
                                // three entries issue three lookups.
                                getBestCouponsAmount();
                            }
                        }
                    }
                } else if (baseModel.resultcode.equals("107")) {
                    // Result code "107" shows the server message. Confirming posts
                    // EventMainPage(0) and calls sendPayResult, which posts its own event and
                    // finishes this screen.
                    new DialogNullService(baseModel.msg, new DialogNullService.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            EventBus.getDefault().post(new EventMainPage(0));
                            sendPayResult();
                        }
                    }).showDialog(getSupportFragmentManager(), "dialogNullService");

                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //判断最大抵扣金额
    private void getBestCouponsAmount() {
        // Sends the current coupon id with the package and count. businessCode 1 adopts the
        // returned coupon and shows its amount in red, 2 and 3 clear the coupon and show a grey
        // note, and 4 sets the "-1" no-coupon marker.
        IApiWrapper.getApiService().getBestCouponsAmount(voucherId, workId, packagesId, PackagesNumber + "", guestId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<BestCouponsAmountModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<BestCouponsAmountModel> basesModel) {
                if (basesModel.resultcode.equals("1")) {
                    businessCode = basesModel.result.businessCode;
                    if (basesModel.result.businessCode == 1) {
                        if (basesModel.result.couponsInfoDto != null) {
                            voucherId = basesModel.result.couponsInfoDto.couponsId;
                            String amountf= CodeUtils.formatAmount(basesModel.result.couponsInfoDto.couponsAmount);
                            if (amountf.indexOf(".") != -1) {
                               String[] prices = amountf.split("\\.");
                               if (prices != null) {
                                  if (prices.length != 0) {
                                     // Amount formatting follows the night fee: "15.50" becomes
                                     // "-¥15.50", and a dotless "15" becomes "-¥15.00".
                                     tv_newservce_couponprice.setText("-¥" + prices[0] + "." + prices[1]);
                                  }
                               }
                            } else {
                                tv_newservce_couponprice.setText("-¥" + amountf + ".00");
                             }
                            tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.colorFE3824));
                        }
                    } else if (basesModel.result.businessCode == 2) {
                        voucherId = "";
                        tv_newservce_couponprice.setText("有可领取优惠券");
                        tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                    } else if (basesModel.result.businessCode == 3) {
                        voucherId = "";
                        tv_newservce_couponprice.setText("暂无可用优惠券");
                        tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                    } else if (basesModel.result.businessCode == 4) {
                        voucherId = "-1";
                        tv_newservce_couponprice.setText("不使用优惠券");
                        tv_newservce_couponprice.setTextColor(mContext.getResources().getColor(R.color.color999999));
                    }
                } else if (basesModel.msg.equals("该优惠券使用次数已达限制")) {
                     // When the chosen coupon has reached its use limit, the id is cleared and the
                     // lookup repeats without a coupon. The price refresh below still runs for
                     // this response as well.
                     voucherId = "";
                     getBestCouponsAmount();
                }
                // Runs after every response that reaches onNext, success or not, so the totals
                // follow the latest coupon state; a failed request that goes to onError does not
                // refresh them.
                getGoodsConfirm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //预约页面的接口
    private void getGoodsConfirm() {
        // The appointment time is built as in createOrder, and orderType is fixed at "5" for this
        // preview.
        String appointtime = "";
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour)) {
            appointtime = day + " " + hour + ":00";
        }
        String orderType = "5";
        if (!TextUtils.isEmpty(voucherId)) {
            // "-1" means "do not use a coupon": useCoupons becomes "2" and the id is cleared
            // before sending, so the next coupon lookup also goes out without an id.
            if (voucherId.equals("-1")) {
                //不使用优惠券
                useCoupons = "2";
                voucherId = "";

            } else {
                useCoupons = "1";
            }
        } else {
            useCoupons = "2";
            voucherId = "";
        }
        // The coupon fields are normalised before this check, so they change even when the
        // activity is finishing and no request is sent.
        if (isFinishing()) {
            return;
        }
        // Sends the current selections, address, guest, time and coupon flags along with the fixed
        // id string. The response fills both the breakdown panel and the summary rows.
        IApiWrapper.getApiService().getGoodsConfirm(wgpGoodsId, workCategoryId, packagesId, "4dabc4f4eba746929944cfb6ca4e6502", SpUtils.keygetValue("HOME_LOCATION_CITY"), PackagesNumber + "", "2", stuffId, stuffNumber + "", voucherId, appointUserId, addressId, guestId, appointtime, orderType, useCoupons).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<NewGoodsConfirmModel>>(mContext, true) {
            @Override
            public void onNext(BaseModel<NewGoodsConfirmModel> baseModel) {
                if (baseModel.resultcode.equals("1")) {
                    // The service line shows the package count returned by the server, not the
                    // local PackagesNumber.
                    tv_detail_pricetitle.setText("服务费X" + baseModel.result.packagesNum);
                    String amountf= CodeUtils.formatAmount(baseModel.result.packagesTotalPrice);
                 if (amountf.indexOf(".") != -1) {
                      String[] prices = amountf.split("\\.");
                      if (prices != null) {
                       if (prices.length != 0) {
                           tv_detail_priceprice.setText("¥" + prices[0] + "." + prices[1]);
                           tv_newservice_serviceprice.setText("¥" + prices[0] + "." + prices[1]);
                       }
                      }
                   } else {
                      tv_detail_priceprice.setText("¥" + amountf + ".00");
                      tv_newservice_serviceprice.setText("¥" + amountf + ".00");
                    }

                    // A response consumable id of "0" shows a count of 0; the price below still
                    // comes from stuffTotalPrice.
                    if (baseModel.result.stuffId.equals("0")) {
                        tv_detail_stufftitle.setText("耗材费X0");
                    } else {
                        tv_detail_stufftitle.setText("耗材费X" + baseModel.result.stuffNum);
                    }
                    String amount= CodeUtils.formatAmount(baseModel.result.stuffTotalPrice);
                 if (amount.indexOf(".") != -1) {
                       String[] prices = amount.split("\\.");
                       if (prices != null) {
                        if (prices.length != 0) {
                           tv_detail_stuffprice.setText("¥" + prices[0] + "." + prices[1]);
                            tv_newservice_stuffprice.setText("¥" + prices[0] + "." + prices[1]);
                         }
                       }
                } else {
                       tv_detail_stuffprice.setText("¥" + amount + ".00");
                       tv_newservice_stuffprice.setText("¥" + amount + ".00");
                       }

                    // The mileage label shows the distance and the service count, e.g. distance
                    // 3.5 and count 1 give "路程费（3.5公里）X1".
                    tv_detail_mileagedistance.setText("路程费（" + baseModel.result.mileageDistance + "公里）X" + baseModel.result.serviceNum);
                    String amount3 = CodeUtils.formatAmount(baseModel.result.mileagePrice);
                if (amount3.indexOf(".") != -1) {
                       String[] prices = amount3.split("\\.");
                       if (prices != null) {
                        if (prices.length != 0) {
                          tv_detail_mileagefee.setText("¥" + prices[0] + "." + prices[1]);
                        }
                      }
                } else {
                      tv_detail_mileagefee.setText("¥" + amount3 + ".00");
                      }




                    // A night price of 0 shows a count of 0; otherwise the service count is shown
                    // beside the night-fee label.
                    if (baseModel.result.nightServicePrice == 0) {
                        tv_detail_nightfeecount.setText(mContext.getResources().getString(R.string.nightfee) + "X0");
                    } else {
                        tv_detail_nightfeecount.setText(mContext.getResources().getString(R.string.nightfee) + "X" + baseModel.result.serviceNum);
                    }
                    String amount4 = CodeUtils.formatAmount(baseModel.result.nightServicePrice);
                  if (amount4.indexOf(".") != -1) {
                      String[] prices = amount4.split("\\.");
                      if (prices != null) {
                       if (prices.length != 0) {
                         tv_detail_nightfee.setText("¥" + prices[0] + "." + prices[1]);
                       }
                      }
                   } else {
                       tv_detail_nightfee.setText("¥" + amount4 + ".00");
                      }

                    // The coupon deduction is shown with a leading minus in the same formatting;
                    // an unused coupon shows the formatted zero amount.
                    String amount5 = CodeUtils.formatAmount(baseModel.result.voucherUsePrice);
                  if (amount5.indexOf(".") != -1) {
                      String[] prices = amount5.split("\\.");
                      if (prices != null) {
                       if (prices.length != 0) {
                           tv_detail_couponamoun.setText("-¥" + prices[0] + "." + prices[1]);
                       }
                      }
                   } else {
                       tv_detail_couponamoun.setText("-¥" + amount5 + ".00");
                      }
                    String amount6 = CodeUtils.formatAmount(baseModel.result.payPrice);
                 // The payable total is split across two views: "128.50" shows "128." and "50",
                 // while a dotless "128" shows "128" and ".00".
                 if (amount6.indexOf(".") != -1) {
                      String[] prices = amount6.split("\\.");
                      if (prices != null) {
                       if (prices.length != 0) {
                           tv_newservice_integer.setText(prices[0] + ".");
                           tv_newservice_decimals.setText(prices[1]);
                       }
                      }
                   } else {
                       tv_newservice_integer.setText(amount6 );
                       tv_newservice_decimals.setText(".00");
                      }
                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * An empty subtitle keeps whatever text the view already has. The duration and unit are stored
     * for the package dialog, and the HTML detail is rendered.
     */
    private void setServiceUI(GoodsDetailModel.PackagesListbean packagesListbean) {
        if (!TextUtils.isEmpty(packagesListbean.subTitle)) {
            tv_newallservice_subtitle.setText(packagesListbean.subTitle);
        }
        serviceTime = packagesListbean.serviceTime;
        unit = packagesListbean.unit;
        setGoods(packagesListbean.detail);
    }


    /**
     * JavaScript, wide viewport and overview mode let the HTML lay itself out to the screen width,
     * and the zoom controls are turned off.
     */
    private void setGoods(String detail) {
        WebSettings webSettings = wv_newservice_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//是否使用预览模式加载界面
        webSettings.setBuiltInZoomControls(false);//隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        // An empty detail loads nothing, so the view keeps its earlier content.
        if (!TextUtils.isEmpty(detail)) {
            // replaceAll takes a regex, but both patterns here contain no special characters.
            // "<p>" becomes a paragraph with zero padding and margin, and an empty style attribute
            // becomes "display:block;".
            detail = detail.replaceAll(("<p>"), ("<p style=\"padding:0px;margin:0px;\">"));
            detail = detail.replaceAll(("style=\"\""), ("style=\"display:block;\""));
            String content = detail;
            wv_newservice_detail.getSettings().setBlockNetworkImage(false);
            // Mixed content is set to always allow on API 21 and above; earlier versions use the
            // default mode.
            if (Build.VERSION.SDK_INT >= 21){
                wv_newservice_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // The markup is loaded with about:blank as base URL, so relative links in the detail
            // resolve against no server.
            wv_newservice_detail.loadDataWithBaseURL("about:blank", getHtmlData(content), "text/html", "utf-8", null);

        }
    }

    /**
     * Wraps the body in a document whose viewport meta fixes the scale to the device width. The
     * style caps images at full width and sets the body to 14px dark text.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * 申请电话拨打权限
     */
    private void requestCallPhone() {
        //解释原因，并且引导用户至设置页手动授权
        dialogPermissions = new DialogPermissions("优选健康需要申请电话权限","优选健康需要申请电话权限，以便您能够通过电话拨打优选健康客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        // The explanation dialog is shown before the system prompt and dismissed in onComplete,
        // after the single permission result has been handled.
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions emits one Boolean for the single permission. true dials at once; false
        // shows a dialog whose confirm opens the app's permission settings page.
        new RxPermissions(this).request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean integer) {
                if (integer) {
                    call();
                }else{
                    DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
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

    /**
     * ACTION_CALL dials without another prompt and needs CALL_PHONE to be granted. Within this
     * class it runs only after requestCallPhone reports the grant.
     */
    public void call(){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    //获取默认地址
    private void getUserAddress(String addressId) {
        // A non-empty address id in the response becomes the current address, is shown in dark
        // text and refreshes the price. An empty one shows the grey prompt and leaves the current
        // address id unchanged.
        IApiWrapper.getApiService().getDefaultUserAddress(SpUtils.keygetValue("HOME_LOCATION_CITY"), addressId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<UserAddressModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<UserAddressModel> baseModel) {
                if (baseModel.resultcode.equals("1")) {
                    if (!TextUtils.isEmpty(baseModel.result.id)) {
                        ServiceDetailActivity.this.addressId = baseModel.result.id;
                        tv_newservice_addressdetail.setText(baseModel.result.address);
                        tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color333333));
                        getGoodsConfirm();
                    } else {
                        tv_newservice_addressdetail.setText("请选择服务地址");
                        tv_newservice_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color999999));


                    }


                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * true on API 29 and later, since the check is SDK_INT > 28.
     */
    private boolean isAndroidQ = android.os.Build.VERSION.SDK_INT > 28;

    /**
     * 首页如果切换城市，判断点击的服务项目是否包含在对应的城市
     */
    private void isWorkGoodsDetails() {
        // Checks whether the service is offered for the stored city, the service's link city, the
        // organization and the studio. Each non-success code below shows a dialog whose button
        // decides where the user goes next.
        IApiWrapper.getApiService().isWorkGoodsDetails(wgpGoodsId, SpUtils.keygetValue("HOME_LOCATION_CITY"), linkCityName, workId,studioId).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<IsWorkGoodsDetailModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<IsWorkGoodsDetailModel> baseModel) {
                // 401 means the service belongs to the link city. Confirming geocodes that city,
                // stores it as the current location and reloads both the detail and this check.
                if (baseModel.resultcode.equals("401")) {
                    //提示弹窗
                    mDialogComment = new DialogConfirm("该服务范围为【" + linkCityName + "】，当前定位城市暂未发布，您可以选择【" + linkCityName + "】地址继续预约或前往首页切换位置信息", "确定", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            getLatlon(linkCityName, 1);
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("402")) {
                    // 402 takes the organization id from the response when confirmed, opens that
                    // organization's page in the stored city and finishes.
                    mDialogComment = new DialogConfirm("该服务已下架", "返回", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            workId=baseModel.result.workId;
                            NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                            finish();

                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("403")) {
                    // 403 takes the organization id from the response, then geocodes the link
                    // city. getLatlon with 2 stores that location, opens the organization page and
                    // finishes.
                    mDialogComment = new DialogConfirm("该服务已下架", "返回", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            workId=baseModel.result.workId;
                            getLatlon( linkCityName, 2);
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("404")) {
                    // 404 opens the page of organization "132" in the stored city and finishes.
                    mDialogComment = new DialogConfirm("该护理服务中心在当前城市暂未开通，您可以前往优选健康平台查看更多服务", "去优选健康", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            NewHospitalActivity.open(mContext, "132", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                            finish();
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("405")) {
                    // 405 overwrites the stored city, place name and coordinates with fixed values
                    // for 北京市, posts the address-changed event, and opens organization "132"
                    // there.
                    mDialogComment = new DialogConfirm("该护理服务中心暂未开通，您可以前往优选健康平台查看更多服务", "去优选健康", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            SpUtils.keyputValue("HOME_LOCATION_CITY", "北京市");
                            SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", "北京市");
                            SpUtils.keyputValue("HOME_LOCCATION_LAT", "39.904172");
                            SpUtils.keyputValue("HOME_LOCCATION_LOT", "116.407417");


                            addressResult();
                            NewHospitalActivity.open(mContext, "132", "", "", "北京市", "");
                            finish();
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("406")) {
                    // 406 returns to the current organization's page in the stored city and
                    // finishes.
                    mDialogComment = new DialogConfirm("该护理专家工作室暂未开通，您可以前往护理服务中心查看更多服务", "返回", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                            finish();
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("407")) {
                    // 407 geocodes the link city and, through getLatlon with 2, opens the
                    // organization page in that city and finishes.
                    mDialogComment = new DialogConfirm("该护理专家工作室暂未开通，您可以前往护理服务中心查看更多服务", "返回", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            getLatlon(linkCityName,2);
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                }else if (baseModel.resultcode.equals("408")) {
                    mDialogComment = new DialogConfirm("该医院暂未开通上门服务，您可以前往优选健康平台查看更多服务", "去优选健康", new DialogConfirm.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            NewHospitalActivity.open(mContext, "132", "", "", linkCityName, "");
                            finish();
                            mDialogComment.dismiss();
                        }
                    });
                    mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                } else if (baseModel.resultcode.equals("409")) {
                    //跳转到首页
                    EventBus.getDefault().post(new EventMainPage(0));
                    // 409 shows no dialog: it posts EventMainPage(0), then sendPayResult posts its
                    // event and finishes this screen.
                    sendPayResult();
                } else {
                    super.onNext(baseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 获取地址坐标
     */
    private void getLatlon(String Address, int isqq) {
        // Geocodes a city name with the AMap geocoder and, on a usable result, makes it the stored
        // location.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only rCode 1000 is handled; any other code does nothing and shows no message. An
                // empty result list shows the address-error toast.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);

                        double latitude = address.getLatLonPoint().getLatitude();//纬度
                        double longitude = address.getLatLonPoint().getLongitude();//经度

                        // The first match supplies the coordinates. The place name is the city
                        // name followed by "政府", and the latitude and longitude are stored as
                        // text.
                        String location_city = Address;
                        String Toponymy = Address + "政府";/*定位服务信息*/
                        String Lat = latitude + "";/*纬度*/
                        String Lot = longitude + "";/*经度*/

                        /*格式化地址Address*/
                        SpUtils.keyputValue("HOME_LOCATION_CITY", location_city);
                        SpUtils.keyputValue("HOME_LOCATION_TOPONYMY", Toponymy);/*格式化地址信息*/
                        SpUtils.keyputValue("HOME_LOCCATION_LAT", Lat);
                        SpUtils.keyputValue("HOME_LOCCATION_LOT", Lot);
                        addressResult();
                        // 1 reloads the detail and the availability check for the new city. 2
                        // opens the organization page in the link city and finishes. Any other
                        // value only stores the location and posts the event.
                        if (isqq == 1) {
                            getGoodsDetail();
                            isWorkGoodsDetails();
                        } else if (isqq == 2) {
                            NewHospitalActivity.open(mContext, workId, "", "", linkCityName, "1");
                            finish();
                        }
                    } else {
                        ToastUtils.showToast("地址名出错");
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

            }
        });
        // The trimmed name is used both as the query and as the city that limits the search; the
        // result arrives on the listener set above.
        GeocodeQuery geoquery = new GeocodeQuery(Address.trim(), Address.trim());
        // 异步地理编码请求
        geocodeSearch.getFromLocationNameAsyn(geoquery);


    }

    /**
     * Only a RESULT_OK result with REQUEST_CODE_AADRESS and non-null data is used. Its address id,
     * possibly null, is passed to getUserAddress, which adopts it only if the response carries a
     * non-empty id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_AADRESS) {
                if (data != null) {
                    addressId = data.getStringExtra("addressId");
                    getUserAddress(addressId);
                }

            }

        }
    }


    /*关闭工作室*/
    public void finishStudio() {
        // Posts the studio-close event with code 1, then finishes this screen as well.
        EventFinishStudio eventFinishStudio = new EventFinishStudio();
        eventFinishStudio.Code = 1;
        EventBus.getDefault().post(eventFinishStudio);
        finish();
    }

    /*关闭机构主页*/
    public void finishHospital() {
        // Posts the organization-close event with code 1 but does not finish this screen; the
        // callers decide that.
        EventHospital eventHospital = new EventHospital();
        eventHospital.Code = 1;
        EventBus.getDefault().post(eventHospital);
    }

    /*通知前方地址发生改变*/
    public void addressResult() {
        // Posts code 1 so that other screens can react to the stored location having changed.
        EventSelectAddress eventSelectAddress = new EventSelectAddress();
        eventSelectAddress.Code = 1;
        EventBus.getDefault().post(eventSelectAddress);
    }

    /*发送结果通知并关闭页面*/
    public void sendPayResult() {
        // Posts the result event with code 1 and finishes this screen; used to leave after codes
        // 107 and 409.
        EventWXResult eventWXResult = new EventWXResult();
        eventWXResult.Code = 1;
        EventBus.getDefault().post(eventWXResult);
        finish();
    }

    /**
     * Delivered on the main thread. Type 1 with a non-empty id adopts that coupon and re-queries,
     * and an empty id is ignored. Type 2 re-queries with the current coupon. Other types do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCoupon(EventCoupon eventCoupon) {
        if (eventCoupon == null) {
            return;
        }
        if (eventCoupon.type == 1) {
            //选择优惠券
            if (!TextUtils.isEmpty(eventCoupon.voucherId)) {
                voucherId = eventCoupon.voucherId;
                getBestCouponsAmount();
            }
        } else if (eventCoupon.type == 2) {
            getBestCouponsAmount();
        }
    }

    /**
     * Unregisters from EventBus after the base teardown. This matches the registration in
     * onCreate, so no coupon events reach a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Paints of the two tab labels, captured in bindEvenListener for setTab.
     */
    private TextPaint Ptab1, Ptab2;
    private ImageView iv_newservce_agreement, iv_newservice_dateil, iv_newservce_dialogshareone_clone, iv_newservce_shareone, iv_newservce_dialogshareone_icon;
    private EditText et_newservce_remark;
    private LinearLayout ll_newservce_shareone2, ll_newservce_bom, ll_newservice_agreement, ll_newallservice_detail, ll_newallservice_specification, ll_newservice_consumableprove, ll_newservice_realnamedto, ll_newservce_shareone1, ll_newservice_doctorprove, ll_newservce_dialogshareone_work, ll_newservice_tab1, ll_newservice_tab2;
    private LinearLayoutManager layoutManagera;
    private RelativeLayout rl_newservce_shareone, rl_newservce_title, rl_detail;
    private TextView tv_newservce_couponprice, tv_detail_pricetitle, tv_detail_stuffprice, tv_detail_mileagedistance, tv_detail_mileagefee, tv_detail_nightfeecount, tv_detail_stufftitle, tv_detail_couponamoun, tv_detail_nightfee, tv_detail_priceprice, tv_newservice_offer, tv_newservce_dialogshareone_workname, tv_newservice_integer, tv_newservce_studio, tv_newservice_decimals, tv_newallservice_subtitle, tv_newservce_remarkcount, tv_newservce_tab, tv_newservice_addressdetail, tv_newservce_dialogshareone_workDepartmentName, tv_newservce_consult, tv_newservce_dialogshareone_beyond, tv__newservce_dialogshareone_name, tv_newservce_workname;
    private SpanTextView tv_newservce_title;
    private View v_newservice_tab2, v_newservice_tab1, v_newservice_provestuff;
    /*服务时间*/
    private TextView tv_newservice_time, tv_newservice_servicename, tv_newservice_serviceprice, tv_newservice_stuffname, tv_newservice_stuffprice, tv_newservice_timeprice, tv_newservice_servic, tv_newservice_tab1, tv_newservice_tab2;
    private LinearLayout ll_newservice_servic, ll_service_dialog, ll_newservice_stuff;
    private ScrollView CScroll_newservice;
    private WebView wv_newservice_detail;

    /**
     * Both states are filled by getWorkRealNameDto and passed on to the address screen.
     */
    private int realNameState;   //实名认证状态
    private int certificatesState;//执业证书状态
    /**
     * guestId is sent with the coupon, conversion and price requests as it stands. addressId is
     * set from address responses and checked before an order is placed.
     */
    private String userGuestRelationId = "", guestId = "", addressId = "";
    /*服务时间*/
    private String day = "", hour = "";
    /**
     * selectId and pos come back from the time dialog and are handed to the next one, so it
     * reopens on the earlier choice.
     */
    private int lastPos = 0, selectId = 0, pos = 0;
    private List<PreviewUserTimetableModel.ResultListbean> timelist = new ArrayList<>();
}
