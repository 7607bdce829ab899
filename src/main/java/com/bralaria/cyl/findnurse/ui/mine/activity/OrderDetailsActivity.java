/*
 * Shows one service order, loaded by the id that open() puts in the intent, and lets the user act
 * on it: pay, cancel, book again, rate, copy the order number, call the hotline or the nurse, and
 * upload medical and consumable proof photos. onCreate loads the upload identifier and the
 * insurance link once, and onResume reloads the whole order detail each time the screen returns.
 * That detail response fills the fields the click handlers read later, such as workid, goodsId,
 * wgpId, status, finishOrderNum, the task ids and the questionnaire id. A photo upload first asks
 * for a runtime permission, then picks from the camera or album, uploads each file, joins the
 * returned URLs into one comma-separated string and submits it, after which the detail is
 * reloaded. An EventWXResult arriving on the EventBus closes the screen, and destroying it posts a
 * list-refresh event.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.activity.WebActivity;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogCancelOrder;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogConfirm;
import com.bralaria.cyl.findnurse.dialog.DialogOneText;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.DialogVirtualNumber;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.IdentifierModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.model.UserBindVnModel;
import com.bralaria.cyl.findnurse.model.WorkOrderDetailModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.OrderDetailsDelegate;
import com.bralaria.cyl.findnurse.utils.CameraUtils;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertTimeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views come from the delegate's layout and are wired in bindEvenListener, every tap goes through
 * the single onClick switch, and every server call returns through a LoadingSubscriber whose
 * onNext is overridden per request and hands non-1 result codes to the base class.
 */
public class OrderDetailsActivity extends BaseActivityPresenter<OrderDetailsDelegate> implements View.OnClickListener {

    /**
     * Detail labels filled from the latest detail response; several of them are also shown or
     * hidden depending on the order status, a price being 0.00 or the state of a proof task.
     */
    private TextView tv_orderdetail_cancelorder, tv_orderdetail_orderno, tv_orderdetail_orderstatus, tv_orderdetail_title,
            tv_orderdetail_number, tv_orderdetail_stuff, tv_orderdetail_stuffnumber, tv_orderdetail_stuffpricev, tv_orderdetail_stuffintegerprice, tv_orderdetail_stuffdecimalsprice,
            tv_orderdetail_integerprice, tv_orderdetail_decimalsprice, tv_orderdetail_username, tv_orderdetail_userphone, tv_orderdetail_address, tv_orderdetail_remarks, tv_orderdetail_paynow, tv_orderdetail_toevaluate, tv_orderdetail_anotherlist, tv_orderdetail_orderagain,
            tv_orderdetail_payprice, tv_orderdetail_stuffprice, tv_orderdetail_medical, tv_orderdetail__stuff, tv_orderdetail_amount, tv_orderdetail_amounts, tv_orderdetail_integerpayprice, tv_orderdetail_amountspayprice, tv_orderdetail_festivalfee,
            tv_orderdetail_mileage, tv_orderdetail_mileagedistance, tv_orderdetail_wcasp, tv_confirmorder_couponprice, tv_detail_festivalfeecount, tv_confirmorder_activityname, tv_confirmorder_activityprice,
            tv_orderdetail_paypricetitle, tv_orderdetail_stuffpricetitle, tv_orderdetail_nightfeedistance, tv_orderdetail_nightfee, tv_orderdetail_appointmentTime, tv_orderdetail_selectappointmentTime, tv_orderdetail_flowadjustable,
            tv_orderdetail_muploading, tv_orderdetail_suploading, tv_orderdetail_insurance, tv_orderdetail_consumablesum, tv_orderdetail_doctor, tv_orderdetail_consumadoctor, tv_orderdetail_ordertime;
    private RelativeLayout rl_orderdetail_stuff;
    /**
     * Containers whose visibility the detail callback switches, for example the discount row, the
     * consumable fee row, the two proof rows and the nurse contact row.
     */
    private LinearLayout ll_orderdetail_amount, ll_orderdetail_mileage, ly_orderdetail_medical, ly_orderdetail_stuff, ly_orderdetail_couponuse, ll_confirmorder_activity,
            ly_orderdetail_discounts, ll_orderdetail_stuffprice, ll_orderdetail_orderno, ll_orderdetail_consumable, ll_orderdetail_doctorconsumable, ll_order_receiver;
    private RecyclerView rv_orderdetail_medical, rv_orderdetail_stuff;
    private ImageView iv_orderdetail_pic, iv_orderdetail_selectappointmentTime;
    /**
     * Whole detail response from the most recent successful load.
     */
    private WorkOrderDetailModel result;
    private Context mContext;
    private LoadingDialog loadingDialog;
    /**
     * Ids copied from the latest detail response; the reorder, pay, cancel and
     * supplementary-information taps pass them on, so they stay null until the first load
     * succeeds.
     */
    private String workid, goodsId, orderNo, workCategoryId, wgpId, appointUserid, workExpertStudioId;
    private LinearLayout ll_orderdetail_doctor;
    /**
     * Order part of the latest detail; the detail callback reads it after setOrder to decide
     * whether the nurse contact row appears.
     */
    private WorkOrderDetailModel.Orderbean order;
    private DialogCancelOrder dialogComment;
    private DialogConfirm mDialogComment;
    private DialogOneText dialogOneText;

    // 动态权限
    @SuppressLint("InlinedApi")
    private String[] mPermissiona = {Manifest.permission.CAMERA};
    /**
     * Explanation dialog shown alongside a system permission prompt; each request method replaces
     * it with its own text and dismisses it in the observer's onComplete.
     */
    private DialogPermissions dialogPermissions;
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIOA = 105;
    /**
     * Storage permissions requested before the album picker is opened in requestExternal.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CameraUtils mCameraUtils;
    /**
     * Request codes that onActivityResult tells apart: album picking and camera capture.
     */
    public static final int REQUEST_IMAGE = 102;
    public static final int REQUEST_CAMERA = 103;
    /**
     * Target the camera app writes the photo to; set in openCamera, kept across recreation by
     * onSaveInstanceState and read back in onActivityResult.
     */
    private Uri mCameraUri;

    private static final int WAY_CAMREA = 0;
    private static final int WAY_ALBUM = 1;
    /**
     * Last source chosen in the picture dialog, camera (0) or album (1); it stays -1 until the
     * user makes a choice.
     */
    private int mWay = -1;
    /**
     * Which proof list an upload belongs to, TYPE_P for medical proof and TYPE_C for consumable
     * proof; the tapped control sets it before showDialog, and requestExternal and
     * onActivityResult read it later to pick the limit and the upload target.
     */
    private int mType = -1;
    private static final int TYPE_P = 0;
    private static final int TYPE_C = 1;
    /**
     * Counts of images already uploaded to each proof list, taken in setMedical and setStuff only
     * while the order status is 0 or -1; requestExternal subtracts them from 8 to limit how many
     * more can be picked.
     */
    private int maxNump = 0;
    private int maxNumc = 0;

    public static final int REQUEST_CODE_HEAD_CROP = 104;

    /**
     * Order id from the orderId extra; every request in this screen sends it and most taps stop
     * when it is empty.
     */
    private String Orderid;

    /**
     * True from API 29 on; there the camera photo goes through a MediaStore Uri and its path is
     * queried back, below that it is written to a cache file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    /**
     * Absolute path of the cache file the camera writes to below API 29; onActivityResult uploads
     * from this path.
     */
    private String mCameraImagePath;

    /**
     * Saves the camera target while the camera app is in front, so that if this activity is
     * recreated meanwhile, onActivityResult can still locate the captured photo.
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
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * Number of upload callbacks received in the current batch; onActivityResult resets it to 0
     * and uploadPic compares it with the batch size to know when the last file has answered.
     */
    private int u = 0;
    /**
     * Image URLs of the current batch collected as a comma-separated string; uploadImages clears
     * it after a successful submission.
     */
    private String imagesp = "";
    private String imagesc = "";
    /**
     * Backing lists for the medical and consumable image rows: uploaded image URLs, plus the
     * string 0 as a placeholder cell that opens the picture dialog instead of a viewer.
     */
    private List<String> list = new ArrayList<>();
    private List<String> listc = new ArrayList<>();
    /**
     * Status code of the latest detail, stored at the end of the detail callback and checked by
     * the appointment-time tap.
     */
    private String status = "";
    /**
     * Number of finished visits from the latest detail; status 6 with 0 here blocks the service
     * plan tap and hides its arrow.
     */
    private int finishOrderNum = 0;
    /**
     * Path of the insurance page filled by getProtocolToApp and appended to the fixed resource
     * base address when the insurance line is tapped.
     */
    private String INSURANCE = "";
    /**
     * Upload identifier; it keeps the value Android until getIdentifier replaces it, and uploadPic
     * builds an order-scoped storage path only once the two differ.
     */
    private String DOCTOR_PROVE = "Android";

    /**
     * Task ids from the detail, passed to ProveActivity by the consumable and medical proof rows.
     */
    private String stuffTasksId = "";
    private String medicalTasksId = "";
    private String patientName = "";
    /**
     * Number dialled when contacting the nurse; filled by userBindVn, and the contact tap returns
     * early while it is empty.
     */
    private String nurseVirtualNumber = "";

    /**
     * Id and page path of the first questionnaire entry in the detail, used to build the web
     * address for the flowadjustable tap.
     */
    private String orderQuestionId;
    private String orderQuestionUrl;

    /**
     * EventBus registration comes first so a payment result posted while this screen exists is
     * caught; the identifier and insurance link are requested once here, while the order detail
     * itself is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("OrderDetailsActivity");
        EventBus.getDefault().register(this);
        Orderid = getIntent().getStringExtra("orderId");
        mCameraUtils = new CameraUtils(this);
        loadingDialog = new LoadingDialog(this);
        getIdentifier();
        getProtocolToApp("2e61dd0e6dbe4d9c9cee59890f57ba4e");
    }

    @Override
    protected Class<OrderDetailsDelegate> getDelegateClass() {
        return OrderDetailsDelegate.class;
    }

    /**
     * Reloads the detail on every return to this screen, so changes made in the payment,
     * cancellation, proof, evaluation or service plan screens appear without any result callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWorkOrderDetail();
    }

    /**
     * 添加事件监听
     */
    @SuppressLint("CheckResult")
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // The detail callbacks and the click handlers write into these references, so every id
        // looked up here must exist in the delegate's layout.
        tv_orderdetail_orderno = viewDelegate.get(R.id.tv_orderdetail_orderno);
        tv_orderdetail_orderstatus = viewDelegate.get(R.id.tv_orderdetail_orderstatus);
        iv_orderdetail_pic = viewDelegate.get(R.id.iv_orderdetail_pic);
        tv_orderdetail_title = viewDelegate.get(R.id.tv_orderdetail_title);
        tv_orderdetail_number = viewDelegate.get(R.id.tv_orderdetail_number);
        tv_orderdetail_stuff = viewDelegate.get(R.id.tv_orderdetail_stuff);
        tv_orderdetail_stuffnumber = viewDelegate.get(R.id.tv_orderdetail_stuffnumber);
        tv_orderdetail_stuffpricev = viewDelegate.get(R.id.tv_orderdetail_stuffpricev);
        tv_orderdetail_stuffintegerprice = viewDelegate.get(R.id.tv_orderdetail_stuffintegerprice);
        tv_orderdetail_stuffdecimalsprice = viewDelegate.get(R.id.tv_orderdetail_stuffdecimalsprice);
        tv_orderdetail_integerprice = viewDelegate.get(R.id.tv_orderdetail_integerprice);
        tv_orderdetail_decimalsprice = viewDelegate.get(R.id.tv_orderdetail_decimalsprice);
        tv_orderdetail_username = viewDelegate.get(R.id.tv_orderdetail_username);
        tv_orderdetail_userphone = viewDelegate.get(R.id.tv_orderdetail_userphone);
        tv_orderdetail_address = viewDelegate.get(R.id.tv_orderdetail_address);
        tv_orderdetail_remarks = viewDelegate.get(R.id.tv_orderdetail_remarks);
        ly_orderdetail_medical = viewDelegate.get(R.id.ly_orderdetail_medical);
        rv_orderdetail_medical = viewDelegate.get(R.id.rv_orderdetail_medical);
        ly_orderdetail_stuff = viewDelegate.get(R.id.ly_orderdetail_stuff);
        rv_orderdetail_stuff = viewDelegate.get(R.id.rv_orderdetail_stuff);
        tv_orderdetail_payprice = viewDelegate.get(R.id.tv_orderdetail_payprice);
        tv_orderdetail_stuffprice = viewDelegate.get(R.id.tv_orderdetail_stuffprice);
        tv_orderdetail_medical = viewDelegate.get(R.id.tv_orderdetail_medical);
        tv_orderdetail__stuff = viewDelegate.get(R.id.tv_orderdetail__stuff);
        tv_orderdetail_muploading = viewDelegate.get(R.id.tv_orderdetail_muploading);
        tv_orderdetail_suploading = viewDelegate.get(R.id.tv_orderdetail_suploading);
        tv_orderdetail_amount = viewDelegate.get(R.id.tv_orderdetail_amount);
        tv_orderdetail_amounts = viewDelegate.get(R.id.tv_orderdetail_amounts);
        tv_orderdetail_integerpayprice = viewDelegate.get(R.id.tv_orderdetail_integerpayprice);
        tv_orderdetail_amountspayprice = viewDelegate.get(R.id.tv_orderdetail_amountspayprice);
        tv_orderdetail_cancelorder = viewDelegate.get(R.id.tv_orderdetail_cancelorder);
        tv_orderdetail_orderagain = viewDelegate.get(R.id.tv_orderdetail_orderagain);
        tv_orderdetail_anotherlist = viewDelegate.get(R.id.tv_orderdetail_anotherlist);
        tv_orderdetail_toevaluate = viewDelegate.get(R.id.tv_orderdetail_toevaluate);
        tv_orderdetail_paynow = viewDelegate.get(R.id.tv_orderdetail_paynow);
        tv_orderdetail_wcasp = viewDelegate.get(R.id.tv_orderdetail_wcasp);
        tv_orderdetail_appointmentTime = viewDelegate.get(R.id.tv_orderdetail_appointmentTime);
        tv_orderdetail_selectappointmentTime = viewDelegate.get(R.id.tv_orderdetail_selectappointmentTime);
        tv_orderdetail_insurance = viewDelegate.get(R.id.tv_orderdetail_insurance);
        iv_orderdetail_selectappointmentTime = viewDelegate.get(R.id.iv_orderdetail_selectappointmentTime);
        ll_orderdetail_stuffprice = viewDelegate.get(R.id.ll_orderdetail_stuffprice);
        ll_orderdetail_amount = viewDelegate.get(R.id.ll_orderdetail_amount);
        tv_confirmorder_couponprice = viewDelegate.get(R.id.tv_confirmorder_couponprice);
        ly_orderdetail_couponuse = viewDelegate.get(R.id.ly_orderdetail_couponuse);
        ll_confirmorder_activity = viewDelegate.get(R.id.ll_confirmorder_activity);
        tv_confirmorder_activityname = viewDelegate.get(R.id.tv_confirmorder_activityname);
        tv_confirmorder_activityprice = viewDelegate.get(R.id.tv_confirmorder_activityprice);
        ly_orderdetail_discounts = viewDelegate.get(R.id.ly_orderdetail_discounts);
        ll_orderdetail_mileage = viewDelegate.get(R.id.ll_orderdetail_mileage);
        tv_orderdetail_mileage = viewDelegate.get(R.id.tv_orderdetail_mileage);
        tv_orderdetail_mileagedistance = viewDelegate.get(R.id.tv_orderdetail_mileagedistance);
        tv_orderdetail_festivalfee = viewDelegate.get(R.id.tv_orderdetail_festivalfee);
        tv_detail_festivalfeecount = viewDelegate.get(R.id.tv_detail_festivalfeecount);
        tv_orderdetail_paypricetitle = viewDelegate.get(R.id.tv_orderdetail_paypricetitle);
        tv_orderdetail_stuffpricetitle = viewDelegate.get(R.id.tv_orderdetail_stuffpricetitle);
        tv_orderdetail_nightfeedistance = viewDelegate.get(R.id.tv_orderdetail_nightfeedistance);
        tv_orderdetail_nightfee = viewDelegate.get(R.id.tv_orderdetail_nightfee);
        tv_orderdetail_flowadjustable = viewDelegate.get(R.id.tv_orderdetail_flowadjustable);
        rl_orderdetail_stuff = viewDelegate.get(R.id.rl_orderdetail_stuff);
        ll_orderdetail_orderno = viewDelegate.get(R.id.ll_orderdetail_orderno);
        tv_orderdetail_doctor = viewDelegate.get(R.id.tv_orderdetail_doctor);
        ll_orderdetail_doctor = viewDelegate.get(R.id.ll_orderdetail_doctor);
        ll_orderdetail_consumable = viewDelegate.get(R.id.ll_orderdetail_consumable);
        tv_orderdetail_consumablesum = viewDelegate.get(R.id.tv_orderdetail_consumablesum);
        ll_orderdetail_doctorconsumable = viewDelegate.get(R.id.ll_orderdetail_doctorconsumable);
        tv_orderdetail_consumadoctor = viewDelegate.get(R.id.tv_orderdetail_consumadoctor);
        tv_orderdetail_ordertime = viewDelegate.get(R.id.tv_orderdetail_ordertime);
        ll_order_receiver = viewDelegate.get(R.id.ll_order_receiver);

        // All tappable views share this activity as listener and onClick tells them apart by view
        // id.
        tv_orderdetail_orderagain.setOnClickListener(this);
        tv_orderdetail_anotherlist.setOnClickListener(this);
        tv_orderdetail_toevaluate.setOnClickListener(this);
        tv_orderdetail_paynow.setOnClickListener(this);
        tv_orderdetail_muploading.setOnClickListener(this);
        tv_orderdetail_suploading.setOnClickListener(this);
        tv_orderdetail_cancelorder.setOnClickListener(this);
        tv_orderdetail_insurance.setOnClickListener(this);
        tv_orderdetail_flowadjustable.setOnClickListener(this);
        ll_orderdetail_orderno.setOnClickListener(this);
        tv_orderdetail_username.setOnClickListener(this);
        ll_order_receiver.setOnClickListener(this);

        viewDelegate.get(R.id.ll_orderdetail_appointmentTime).setOnClickListener(this);
        viewDelegate.get(R.id.tv_orderdetail_doctor).setOnClickListener(this);
        viewDelegate.get(R.id.ll_orderdetail_doctor).setOnClickListener(this);
        viewDelegate.get(R.id.ll_orderdetail_consumable).setOnClickListener(this);
        viewDelegate.get(R.id.ll_order_message).setOnClickListener(this);
        // Both proof image rows scroll horizontally; each gets its own LinearLayoutManager because
        // one layout manager cannot be attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_orderdetail_medical.setLayoutManager(linearLayoutManager);
        LinearLayoutManager staLayoutManager = new LinearLayoutManager(mContext);
        staLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_orderdetail_stuff.setLayoutManager(staLayoutManager);
    }

    /**
     * Starts the screen for one order; the id travels as the orderId extra that onCreate reads
     * back, and the detail itself is fetched later in onResume.
     */
    public static void open(Context mContext, String id) {
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("orderId", id);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rebooking falls back to the cached home city when the loaded order carried no city,
            // then getNewOrderFlow decides which service detail screen opens, passing selectix 1
            // and empty team, appointing user, activity and image values along with the ids from
            // the last detail.
            case R.id.tv_orderdetail_orderagain://再次预约
                if (SingleClick.isSingle()) {
                    return;
                }
                if (TextUtils.isEmpty(Orderid))
                    return;
                if (TextUtils.isEmpty(linkCityName)) {
                    linkCityName = SpUtils.keygetValue("HOME_LOCATION_CITY");
                }

                getNewOrderFlow(workCategoryId, wgpId, workid, 1, goodsId, "", "", "", workExpertStudioId, linkCityName, "");

                break;
            // Same path as the button above; setButton shows this one for code 3 and the other for
            // code 2.
            case R.id.tv_orderdetail_anotherlist://再次预约
                if (SingleClick.isSingle()) {
                    return;
                }
                if (TextUtils.isEmpty(Orderid))
                    return;
                if (TextUtils.isEmpty(linkCityName)) {
                    linkCityName = SpUtils.keygetValue("HOME_LOCATION_CITY");
                }

                getNewOrderFlow(workCategoryId, wgpId, workid, 1, goodsId, "", "", "", workExpertStudioId, linkCityName, "");
                break;
            case R.id.tv_orderdetail_toevaluate://评价
                if (SingleClick.isSingle()) {
                    return;
                }
                if (TextUtils.isEmpty(Orderid))
                    return;
                // The evaluation screen receives only the order id; when it closes, onResume
                // reloads the detail and with it the button set.
                MyEvaluationActivity.open(mContext, Orderid);
                break;
            case R.id.tv_orderdetail_paynow://立即支付
                if (SingleClick.isSingle()) {
                    return;
                }
                if (TextUtils.isEmpty(Orderid))
                    return;
                // Payment happens in another screen; an EventWXResult posted afterwards closes
                // this one through onWXPayMessage, otherwise onResume shows the new status on
                // return.
                PaymentServiceOrderActivity.open(mContext, Orderid, workid, "3", orderNo);
                break;
            case R.id.tv_orderdetail_cancelorder://取消订单
                if (SingleClick.isSingle()) {
                    return;
                }
                // Cancellation reasons are collected by OrderCancelReasonActivity; on return
                // onResume reloads the detail and the new status.
                if (!Orderid.isEmpty()) {

                    cancelOrder(workid, Orderid);
                }

                break;
            case R.id.tv_orderdetail_muploading://上传就医证明
                // mType must be set before showDialog, because requestExternal and
                // onActivityResult read it to choose the pick limit and the upload target; the 1
                // and 2 passed on tell PictureDialog which kind of proof is being added.
                mType = TYPE_P;
                showDialog(mContext, 1);
                break;
            case R.id.tv_orderdetail_suploading://上传耗材材料
                mType = TYPE_C;
                showDialog(mContext, 2);
                break;
            case R.id.tv_orderdetail_insurance://保险
                if (SingleClick.isSingle()) {
                    return;
                }
                // Opens the web screen at the fixed base address plus the path loaded by
                // getProtocolToApp, with a fixed title.
                WebActivity.open(mContext, "禾悦", "https://resource.app.example" + INSURANCE);
                break;
            case R.id.tv_orderdetail_doctor:
                if (SingleClick.isSingle()) {
                    return;
                }
                if (TextUtils.isEmpty(Orderid))
                    return;
                // Opens the supplementary information screen for this order and its work id, which
                // comes from the last detail load.
                SupplementaryInformationActivity.open(mContext, Orderid, workid);
                break;
            case R.id.ll_orderdetail_orderno://订单号
                if (SingleClick.isSingle()) {
                    return;
                }
                // Copies the order number from the last detail load to the clipboard.
                copyUrl(orderNo);
                break;
            case R.id.ll_orderdetail_appointmentTime:
                if (SingleClick.isSingle())
                    return;
                // Opens the service plan unless the order is in status 0 or 8, or in status 6 with
                // no finished visit; the detail callback hides the arrow icon by the same rule.
                // Example: status 6 with finishOrderNum 2 opens the plan, status 6 with 0 does
                // nothing.
                if (!status.equals("0") && !status.equals("8")) {
                    if (status.equals("6") && finishOrderNum == 0) {
                    } else {
                        ServicePlanActivity.openActivity(mContext, Orderid);
                    }
                }
                break;

            // Opens the proof screen in consumable mode (2) with the consumable task id; the
            // medical row below uses mode 1 and the medical task id.
            case R.id.ll_orderdetail_consumable:
                if (SingleClick.isSingle())
                    return;
                if (TextUtils.isEmpty(Orderid)) {

                } else
                    ProveActivity.open(mContext, 2, Orderid, stuffTasksId);

                break;
            case R.id.ll_orderdetail_doctor:
                if (SingleClick.isSingle())
                    return;
                if (TextUtils.isEmpty(Orderid)) {

                } else
                    ProveActivity.open(mContext, 1, Orderid, medicalTasksId);
                break;
            case R.id.tv_orderdetail_flowadjustable:
                if (SingleClick.isSingle())
                    return;
                // Builds the questionnaire web address from the first questionnaire entry's path
                // and id, the order id, the stored user id and token, and type 4; the detail
                // callback shows this button only when such an entry exists.
                if (!TextUtils.isEmpty(Orderid)) {

                    String url = "https://h5.app.example/" + orderQuestionUrl + "?orderId=" + Orderid + "&userId="
                            + SpUtils.getUserID() + "&token=" + SpUtils.getToken() + "&orderQuestionId=" + orderQuestionId + "&type=4";
                    WebViewActivity.open(mContext, url, true);

                }

                break;
            case R.id.tv_orderdetail_username://被服务人
                if (SingleClick.isSingle())
                    return;
                // The patient name works as a link to the supplementary information screen only
                // while the order has no patient name; once a name is set the tap does nothing.
                if (TextUtils.isEmpty(patientName)) {
                    if (!TextUtils.isEmpty(Orderid)) {
                        SupplementaryInformationActivity.open(mContext, Orderid, workid);
                    }

                }
                break;
            case R.id.ll_order_message:
                if (SingleClick.isSingle())
                    return;
                // Confirming asks for the phone permission and dials the hotline; the dialog is
                // dismissed as soon as the request starts, while the permission result arrives
                // later in requestCallPhone's observer.
                mDialogComment = new DialogConfirm("咨询热线：4000000000", "确定", new DialogConfirm.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        requestCallPhone("4000000000");
                        mDialogComment.dismiss();
                    }
                });
                mDialogComment.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                break;
            case R.id.ll_order_receiver:
                if (SingleClick.isSingle())
                    return;
                // The virtual number is fetched by userBindVn, which runs only when the order
                // allows contacting the nurse; until it arrives the tap is ignored. The dialog
                // shows the user's own stored phone number and dials the virtual number on
                // confirm.
                if (TextUtils.isEmpty(nurseVirtualNumber)) {
                    return;
                }
                DialogVirtualNumber dialogVirtualNumber = new DialogVirtualNumber(SpUtils.keygetValue("USER_PHONE"), new DialogVirtualNumber.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        requestCallPhone(nurseVirtualNumber);
                    }
                }, new DialogVirtualNumber.DialogCancelInterfaca() {
                    @Override
                    public void onCancelListener() {

                    }
                });
                dialogVirtualNumber.showDialog(getSupportFragmentManager(), "TellPhone");
                break;
        }
    }

    /**
     * Shows an explanation dialog together with the system prompt for CALL_PHONE; a grant dials at
     * once, a refusal offers a dialog whose confirm opens the app's permission settings page, and
     * onComplete closes the explanation dialog after the result.
     */
    private void requestCallPhone(String phone) {
        dialogPermissions = new DialogPermissions("禾悦需要申请电话权限", "禾悦需要申请电话权限，以便您能够通过电话拨打禾悦客服电话；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //同意
                            call(phone);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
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
     * ACTION_CALL dials without a confirmation step and needs CALL_PHONE granted, which is why in
     * this file it is reached only from the grant branch of requestCallPhone.
     */
    public void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Asks the server which booking flow the work item uses and opens ServiceDetailActivity when
     * newOrderFlow is 1; any other value, a non-1 result code or a request error opens
     * NewServiceDetailActivity with the same arguments, so a failed lookup still leads the user to
     * a detail screen.
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int selectix, String goodsId, String teamId,
                                 String appointUserId, String activityId, String workExpertStudioId, String cityName, String img) {
        IApiWrapper.getApiService().getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, selectix, goodsId,
                                        teamId, appointUserId, activityId, workExpertStudioId, cityName, img);
                            } else {
                                NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, selectix, goodsId,
                                        teamId, appointUserId, activityId, workExpertStudioId, cityName, img);
                            }
                        } else {
                            NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, selectix, goodsId,
                                    teamId, appointUserId, activityId, workExpertStudioId, cityName, img);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, selectix, goodsId,
                                teamId, appointUserId, activityId, workExpertStudioId, cityName, img);
                    }
                });
    }



    /**
     * Fetches the protocol entry for the given id and keeps its linkUrl for the insurance tap; a
     * missing result or empty link leaves INSURANCE as it was, and a non-1 result code goes to the
     * base subscriber.
     */
    private void getProtocolToApp(String guaranteeId) {
        IApiWrapper.getApiService().getProtocolToApp(guaranteeId)
                .compose(new DefaultTransformer<BaseModel<ProtocolModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> model) {
                        if ("1".equals(model.resultcode)) {
                            if (model.result != null) {
                                if (!TextUtils.isEmpty(model.result.linkUrl)) {
                                    INSURANCE = model.result.linkUrl;
                                }

                            }

                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }


    /**
     * 获取订单详情
     */
    private void getWorkOrderDetail() {
        // Loads the detail with the fixed second argument 2 and rebuilds the whole screen from it;
        // the steps run in this order because later ones read fields set earlier, such as
        // finishOrderNum for the arrow icon and order for the nurse contact check.
        IApiWrapper.getApiService().getWorkOrderDetail(Orderid, "2")
                .compose(new DefaultTransformer<BaseModel<WorkOrderDetailModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkOrderDetailModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkOrderDetailModel> model) {
                        if (model.resultcode.equals("1")) {
                            // The ids copied here are read by the reorder, pay, cancel, proof and
                            // supplementary-information taps, so they always reflect the most
                            // recent successful load.
                            result = model.result;
                            workid = model.result.order.workId;
                            goodsId = model.result.order.goodsId;
                            orderNo = model.result.order.orderNo;
                            workCategoryId = model.result.order.workCategoryId;
                            wgpId = model.result.order.wgpId;
                            appointUserid = model.result.order.recommendId;
                            workExpertStudioId = model.result.workExpertStudioId;

                            // Records an order_detail behaviour event on each successful load,
                            // carrying the work, studio, order, service and category ids.
                            Map<String, Object> map = new HashMap<>();
                            map.put("workId", model.result.order.workId);
                            map.put("workRoomId", model.result.workExpertStudioId);
                            map.put("orderId", Orderid);
                            map.put("serviceId", wgpId);
                            map.put("categoryId", workCategoryId);
                            behaviorUtils.behavior("order_detail", map);
                            // Service image with all four corners rounded by 16.
                            GlideUtils.loadCustRoundCircleImage(mContext, model.result.serviceImag.url, iv_orderdetail_pic, RoundedCornersTransformation.CornerType.ALL, 16);
                            // Stored before the arrow-icon block further down reads it, and also
                            // read by the appointment-time tap.
                            finishOrderNum = model.result.order.finishOrderNum;
                            // Consumable proof task: state 0 shows a red request to upload, state
                            // 1 shows the number of uploaded certificates, state 2 hides the row;
                            // with no task the row is hidden here, though the no-task block below
                            // can show it again from existing certificates. Example: state 1 with
                            // 3 certificates shows a count of 3.
                            if (model.result.stuffTasks != null) {
                                stuffTasksId = model.result.stuffTasks.id;
                                ll_orderdetail_consumable.setVisibility(View.VISIBLE);
                                if (model.result.stuffTasks.taskState == 0) {
                                    tv_orderdetail_consumablesum.setText("请上传");
                                    tv_orderdetail_consumablesum.setTextColor(mContext.getResources().getColor(R.color.colorFE3824));
                                } else if (model.result.stuffTasks.taskState == 1) {
                                    if (model.result.stuffCertificate != null) {
                                        tv_orderdetail_consumablesum.setText("已上传" + model.result.stuffCertificate.size() + "张");
                                        tv_orderdetail_consumablesum.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                    }

                                } else if (model.result.stuffTasks.taskState == 2) {
                                    if (model.result.stuffTasks == null && model.result.medicalTasks == null) {
                                        ll_orderdetail_doctorconsumable.setVisibility(View.GONE);
                                    }
                                    ll_orderdetail_consumable.setVisibility(View.GONE);
                                }
                            } else {
                                ll_orderdetail_consumable.setVisibility(View.GONE);
                            }
                            // Medical proof task, handled with the same three states as the
                            // consumable task but writing into the doctor row and its count text.
                            if (model.result.medicalTasks != null) {
                                medicalTasksId = model.result.medicalTasks.id;
                                ll_orderdetail_doctor.setVisibility(View.VISIBLE);
                                if (model.result.medicalTasks.taskState == 0) {
                                    tv_orderdetail_consumadoctor.setText("请上传");
                                    tv_orderdetail_consumadoctor.setTextColor(mContext.getResources().getColor(R.color.colorFE3824));
                                } else if (model.result.medicalTasks.taskState == 1) {
                                    if (model.result.medicalCertificate != null) {
                                        tv_orderdetail_consumadoctor.setText("已上传" + model.result.medicalCertificate.size() + "张");
                                        tv_orderdetail_consumadoctor.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                    }
                                } else if (model.result.medicalTasks.taskState == 2) {
                                    if (model.result.stuffTasks == null && model.result.medicalTasks == null) {
                                        ll_orderdetail_doctorconsumable.setVisibility(View.GONE);
                                    }
                                    ll_orderdetail_doctor.setVisibility(View.GONE);
                                }
                            } else {
                                ll_orderdetail_doctor.setVisibility(View.GONE);
                            }
                            // With neither task, the container is shown only when at least one
                            // certificate list has entries, and each row appears with its count
                            // when its own list is non-empty. Example: 2 medical and no consumable
                            // certificates show only the medical row with a count of 2. With any
                            // task present the container stays visible even if both rows were
                            // hidden above.
                            if (model.result.stuffTasks == null && model.result.medicalTasks == null) {
                                if (model.result.medicalCertificate == null && model.result.stuffCertificate == null) {
                                    ll_orderdetail_doctorconsumable.setVisibility(View.GONE);
                                } else {
                                    if ((model.result.medicalCertificate == null || model.result.medicalCertificate.size() == 0)
                                            && (model.result.stuffCertificate == null || model.result.stuffCertificate.size() == 0)) {
                                        ll_orderdetail_doctorconsumable.setVisibility(View.GONE);
                                    } else {
                                        ll_orderdetail_doctorconsumable.setVisibility(View.VISIBLE);
                                        if (model.result.medicalCertificate == null || model.result.medicalCertificate.size() == 0) {

                                        } else {
                                            ll_orderdetail_doctor.setVisibility(View.VISIBLE);
                                            tv_orderdetail_consumadoctor.setText("已上传" + model.result.medicalCertificate.size() + "张");
                                            tv_orderdetail_consumadoctor.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                        }
                                        if (model.result.stuffCertificate == null || model.result.stuffCertificate.size() == 0) {

                                        } else {
                                            ll_orderdetail_consumable.setVisibility(View.VISIBLE);
                                            tv_orderdetail_consumablesum.setText("已上传" + model.result.stuffCertificate.size() + "张");
                                            tv_orderdetail_consumablesum.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                        }
                                    }

                                }
                            } else {
                                ll_orderdetail_doctorconsumable.setVisibility(View.VISIBLE);
                            }

                            // The supplementary-information link is shown for status -1 or 0 and
                            // hidden otherwise; for orders not on the new flow this rule applies
                            // only when a proof task exists, and with no task the link is hidden.
                            if (model.result.order.newOrderFlow == 1) {
                                if (model.result.startAndButton.status.equals("-1")) {
                                    tv_orderdetail_doctor.setVisibility(View.VISIBLE);
                                } else if (model.result.startAndButton.status.equals("0")) {
                                    tv_orderdetail_doctor.setVisibility(View.VISIBLE);
                                } else {
                                    tv_orderdetail_doctor.setVisibility(View.GONE);
                                }
                            } else {
                                if (model.result.stuffTasks != null || model.result.medicalTasks != null) {
                                    if (model.result.startAndButton.status.equals("-1")) {
                                        tv_orderdetail_doctor.setVisibility(View.VISIBLE);
                                    } else if (model.result.startAndButton.status.equals("0")) {
                                        tv_orderdetail_doctor.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_orderdetail_doctor.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (model.result.stuffTasks == null && model.result.medicalTasks == null) {
                                        tv_orderdetail_doctor.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // setOrder stores the city used by rebooking and setStatu sets the
                            // title-bar status text, both before the buttons are rebuilt further
                            // down.
                            order = model.result.order;
                            setOrder(model.result.order);
                            setStatu(model.result.startAndButton);
                            // Patient and address are only filled when orderService carries an id,
                            // so a detail without one leaves those labels unchanged.
                            if (model.result.orderService != null && model.result.orderService.id != null) {
                                setAddress(model.result.orderService);
                            }
                            // The arrow next to the appointment time follows the same rule as the
                            // appointment-time tap: hidden for status 0 and 8, hidden for 6 with
                            // no finished visit, shown otherwise.
                            if (model.result.startAndButton.status.equals("0")) {
                                iv_orderdetail_selectappointmentTime.setVisibility(View.GONE);
                            } else if (model.result.startAndButton.status.equals("8")) {
                                iv_orderdetail_selectappointmentTime.setVisibility(View.GONE);
                            } else if (model.result.startAndButton.status.equals("6")) {
                                if (finishOrderNum == 0) {
                                    iv_orderdetail_selectappointmentTime.setVisibility(View.GONE);
                                } else {
                                    iv_orderdetail_selectappointmentTime.setVisibility(View.VISIBLE);
                                }

                            } else {
                                iv_orderdetail_selectappointmentTime.setVisibility(View.VISIBLE);
                            }

                            // Consumable item: an id of 0 keeps its name but hides the quantity
                            // and price texts, any other non-empty id shows them and puts the
                            // quantity into the consumable fee title.
                            if (model.result.stuff != null) {
                                if (!TextUtils.isEmpty(model.result.stuff.id)) {
                                    if (!model.result.stuff.id.equals("0")) {
                                        tv_orderdetail_stuffnumber.setVisibility(View.VISIBLE);
                                        tv_orderdetail_stuffpricev.setVisibility(View.VISIBLE);
                                        tv_orderdetail_stuffintegerprice.setVisibility(View.VISIBLE);
                                        tv_orderdetail_stuffdecimalsprice.setVisibility(View.VISIBLE);
                                        tv_orderdetail_stuff.setText(model.result.stuff.name);
                                        tv_orderdetail_stuffpricetitle.setText(mContext.getResources().getString(R.string.consumable) + "×" + model.result.stuff.stuffNum);
                                    } else {
                                        tv_orderdetail_stuffnumber.setVisibility(View.GONE);
                                        tv_orderdetail_stuffpricev.setVisibility(View.GONE);
                                        tv_orderdetail_stuffintegerprice.setVisibility(View.GONE);
                                        tv_orderdetail_stuffdecimalsprice.setVisibility(View.GONE);
                                        tv_orderdetail_stuff.setText(model.result.stuff.name);
                                    }
                                }
                            }
                            // Only the first questionnaire entry is used; its id and path feed the
                            // flowadjustable tap, and an empty or missing list hides that button.
                            if (model.result.orderQuestionIds != null) {
                                if (model.result.orderQuestionIds.size() != 0) {

                                    orderQuestionId = model.result.orderQuestionIds.get(0).orderQuestionId;
                                    orderQuestionUrl = model.result.orderQuestionIds.get(0).orderQuestionUrl;
                                    tv_orderdetail_flowadjustable.setVisibility(View.VISIBLE);
                                } else {
                                    tv_orderdetail_flowadjustable.setVisibility(View.GONE);
                                }
                            } else {
                                tv_orderdetail_flowadjustable.setVisibility(View.GONE);
                            }
                            // A detail without a stuff object leaves the consumable rows as the
                            // layout has them.
                            if (model.result.stuff != null) {
                                // The consumable total is split into whole and fractional parts
                                // for display: a formatted total of 35.5 shows 35 and .5, while 35
                                // without a point shows 35 and .00.
                                tv_orderdetail_stuffnumber.setText("数量：×" + model.result.stuff.stuffNum);
                                String s_price = CodeUtils.formatAmount(model.result.stuff.totalPrice);
                                if (s_price.indexOf(".") != -1) {
                                    String[] prices_s = s_price.split("\\.");
                                    if (prices_s != null && prices_s.length != 0) {
                                        tv_orderdetail_stuffintegerprice.setText(prices_s[0]);
                                        tv_orderdetail_stuffdecimalsprice.setText("." + prices_s[1]);
                                    }
                                } else {
                                    tv_orderdetail_stuffintegerprice.setText(s_price);
                                    tv_orderdetail_stuffdecimalsprice.setText(".00");
                                }
                                // The same total is rebuilt as one string for the fee breakdown; a
                                // value formatted as 0 becomes 0.00, and exactly 0.00 hides the
                                // consumable fee row.
                                String stuffPrice = CodeUtils.formatAmount(model.result.stuff.totalPrice);
                                if (stuffPrice.indexOf(".") != -1) {
                                    String[] prices_stuffPrice = stuffPrice.split("\\.");
                                    if (prices_stuffPrice != null && prices_stuffPrice.length != 0) {
                                        stuffPrice = prices_stuffPrice[0] + "." + prices_stuffPrice[1];
                                    }
                                } else {
                                    stuffPrice = stuffPrice + ".00";
                                }
                                tv_orderdetail_stuffprice.setText(stuffPrice);

                                if (stuffPrice.equals("0.00")) {
                                    ll_orderdetail_stuffprice.setVisibility(View.GONE);
                                } else {
                                    ll_orderdetail_stuffprice.setVisibility(View.VISIBLE);
                                }
                            }

                            // Holiday surcharge uses the same point check: a formatted 20 is shown
                            // as 20.00, a value with a point is shown as formatted.
                            String festivalFee = CodeUtils.formatAmount(model.result.order.festivalMarkupFee);
                            if (festivalFee.indexOf(".") != -1) {
                                String[] prices_festivalFee = festivalFee.split("\\.");
                                if (prices_festivalFee != null && prices_festivalFee.length != 0) {
                                    tv_orderdetail_festivalfee.setText(prices_festivalFee[0] + "." + prices_festivalFee[1]);
                                }
                            } else {
                                tv_orderdetail_festivalfee.setText(festivalFee + ".00");
                            }
                            // Mileage fee follows the same pattern as the holiday surcharge.
                            String mileage = CodeUtils.formatAmount(model.result.order.mileagePrice);

                            if (mileage.indexOf(".") != -1) {
                                String[] prices_mileage = mileage.split("\\.");
                                if (prices_mileage != null && prices_mileage.length != 0) {
                                    mileage = prices_mileage[0] + "." + prices_mileage[1];
                                }
                            } else {
                                mileage = mileage + ".00";
                            }
                            tv_orderdetail_mileage.setText(mileage);

                            if (model.result.order.mileageDistance == 0.0 || model.result.order.mileageDistance == 0.0 || model.result.order.mileageDistance == 0.0) {
                                tv_orderdetail_mileagedistance.setText(mContext.getResources().getString(R.string.mileagefee) + "(" + model.result.order.mileageDistance + "公里)");
                            } else {
                                tv_orderdetail_mileagedistance.setText(mContext.getResources().getString(R.string.mileagefee) + "(" + model.result.order.mileageDistance + "公里)×" + model.result.order.orderNum);
                            }
                            // Rebuilds both proof image rows from the certificate lists; the
                            // status decides whether an add placeholder is offered.
                            setMedical(model.result.medicalCertificate, model.result.startAndButton.status);
                            setStuff(model.result.stuffCertificate, model.result.startAndButton.status);
                            // Discount stays 0.00 when the order is missing; exactly 0.00 hides
                            // both the discount row and the savings note, any other value shows it
                            // as a negative amount and in the note.
                            String discountPrice = "0.00";
                            if (model.result.order != null) {
                                discountPrice = CodeUtils.formatAmount(model.result.order.discountPrice);

                                if (discountPrice.indexOf(".") != -1) {
                                    String[] prices_discountPrice = discountPrice.split("\\.");
                                    if (prices_discountPrice != null && prices_discountPrice.length != 0) {
                                        discountPrice = prices_discountPrice[0] + "." + prices_discountPrice[1];
                                    }
                                } else {
                                    discountPrice = discountPrice + ".00";
                                }
                            }

                            tv_orderdetail_amount.setText(" -" + discountPrice);
                            tv_orderdetail_amounts.setText("(已优惠¥ " + discountPrice + ")");
                            if (discountPrice.equals("0.00")) {
                                ll_orderdetail_amount.setVisibility(View.GONE);
                                tv_orderdetail_amounts.setVisibility(View.GONE);
                            } else {
                                ll_orderdetail_amount.setVisibility(View.VISIBLE);
                                tv_orderdetail_amounts.setVisibility(View.VISIBLE);
                            }
                            // With a booked time, a formatted value containing a point is split
                            // and its second part passed through ConvertTimeUtils.ConverTime,
                            // otherwise it is shown as formatted. Without a booked time the select
                            // prompt appears and an information dialog opens on each load; since
                            // onResume reloads, that means on every return to this screen until a
                            // time is booked.
                            if (model.result.orderService != null && model.result.orderService.id != null) {
                                if (model.result.orderService.isAppointmentTime == 1) {
                                    String time = CodeUtils.formatDateMmd(model.result.orderService.appointmentTime);
                                    LogUtils.dNormal("time" + time);
                                    if (time.indexOf(".") != -1) {

                                        String[] time_Price = time.split("\\.");
                                        if (time_Price != null && time_Price.length != 0) {
                                            tv_orderdetail_appointmentTime.setText("服务时间    " + time_Price[0] + " " + ConvertTimeUtils.ConverTime(time_Price[1]));
                                        }
                                    } else {
                                        tv_orderdetail_appointmentTime.setText("服务时间    " + time);
                                    }
                                    tv_orderdetail_selectappointmentTime.setVisibility(View.GONE);
                                } else {
                                    tv_orderdetail_selectappointmentTime.setVisibility(View.VISIBLE);
                                    tv_orderdetail_appointmentTime.setText("服务时间");
                                    DialogComment dialogComment = new DialogComment("您还没有预约服务时间，请您尽快预约服务时间。", new DialogComment.DialogCommentInterfaca() {
                                        @Override
                                        public void onConfirmListener() {

                                        }
                                    });
                                    dialogComment.hideCancel(true);
                                    dialogComment.setConfirmText("好的，我知道了");
                                    dialogComment.show(getSupportFragmentManager(), "");
                                }
                            }
                            // Service plan progress as finished over total visits, for example 2
                            // finished of 5 gives (2/5).
                            tv_orderdetail_wcasp.setText("服务计划  (" + model.result.order.finishOrderNum + "/" + model.result.order.orderNum + ")");
                            // status is stored after the buttons are set; the appointment-time tap
                            // reads it.
                            setButton(model.result.startAndButton);
                            status = model.result.startAndButton.status;
                            // The nurse contact row appears only when the order allows it, and the
                            // virtual number is fetched again on each load that shows it.
                            if (order.isContactRecipientStatus == 1) {
                                ll_order_receiver.setVisibility(View.VISIBLE);
                                userBindVn();
                            } else {
                                ll_order_receiver.setVisibility(View.GONE);
                            }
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
     * Fetches the virtual number bound for this order; a non-1 result or an error leaves
     * nurseVirtualNumber as it was, so the contact tap stays inactive if it was still empty.
     */
    private void userBindVn() {
        IApiWrapper.getApiService().userBindVn(Orderid)
                .compose(new DefaultTransformer<BaseModel<UserBindVnModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<UserBindVnModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<UserBindVnModel> model) {
                        if (model.resultcode.equals("1")) {
                            nurseVirtualNumber = model.result.nurseVirtualNumber;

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
     * Shows the action buttons named by the comma-separated buttonStatus codes: 0 pay, 1 cancel, 2
     * order again, 3 another order, 4 evaluate; unrecognised codes are ignored. A null or empty
     * list returns before anything is hidden, leaving the previous visibility. Example: 1,2 shows
     * cancel and order again and hides the other three.
     */
    private void setButton(WorkOrderDetailModel.StartAndButtonbean buttonList) {
        List<String> buttons = new ArrayList<>();
        if (buttonList.buttonStatus == null || buttonList.buttonStatus.isEmpty()) {
            return;
        } else {
            buttons = Arrays.asList(buttonList.buttonStatus.split(","));
        }
        tv_orderdetail_paynow.setVisibility(View.GONE);
        tv_orderdetail_cancelorder.setVisibility(View.GONE);
        tv_orderdetail_orderagain.setVisibility(View.GONE);
        tv_orderdetail_anotherlist.setVisibility(View.GONE);
        tv_orderdetail_toevaluate.setVisibility(View.GONE);
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).equals("0")) {
                tv_orderdetail_paynow.setVisibility(View.VISIBLE);
            } else if (buttons.get(i).equals("1")) {
                tv_orderdetail_cancelorder.setVisibility(View.VISIBLE);
            } else if (buttons.get(i).equals("2")) {
                tv_orderdetail_orderagain.setVisibility(View.VISIBLE);
            } else if (buttons.get(i).equals("3")) {
                tv_orderdetail_anotherlist.setVisibility(View.VISIBLE);
            } else if (buttons.get(i).equals("4")) {
                tv_orderdetail_toevaluate.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * City of the loaded order, set by setOrder; the rebooking taps replace it with the cached
     * home city when it is empty.
     */
    private String linkCityName;

    /**
     * Cancellation is delegated entirely to the reasons screen, which receives the work id and
     * order id.
     */
    private void cancelOrder(String workid, String orderid) {

        OrderCancelReasonActivity.open(mContext, workid, orderid);

    }

    /**
     * Rebuilds the consumable image row from the certificate URLs. With no certificates a single
     * placeholder is added only in status 0 or -1. With certificates the count label shows n/8
     * and, in those statuses, maxNumc becomes n; below 3 images a placeholder cell is appended and
     * the separate upload button hidden, from 3 to 7 the button is shown instead, and at 8 neither
     * is offered. Example: 2 images in status 0 give three cells, the last opening the picker.
     */
    private void setStuff(List<WorkOrderDetailModel.StuffCertificatebean> stuffCertificate, String s) {
        if (stuffCertificate == null || stuffCertificate.size() == 0) {
            listc.clear();
            if (s != null) {
                if (s.equals("0") || s.equals("-1")) {
                    listc.add("0");
                }
            }
        } else {
            listc.clear();
            for (int i = 0; i < stuffCertificate.size(); i++) {
                listc.add(stuffCertificate.get(i).url);
            }

            tv_orderdetail__stuff.setText("上传耗材购买证明 （" + listc.size() + "/8）");

            if (s != null) {
                if (s.equals("0") || s.equals("-1")) {
                    maxNumc = listc.size();

                    if (listc != null && listc.size() != 8) {
                        if (listc.size() < 3) {
                            listc.add(listc.size(), "0");
                            tv_orderdetail_suploading.setVisibility(View.GONE);
                        } else {
                            tv_orderdetail_suploading.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_orderdetail_suploading.setVisibility(View.GONE);
                    }

                }
            }

        }


        // A cell holding 0 shows the default add image and opens the picture dialog for consumable
        // proof; any other cell loads its URL and opens a viewer over the list at the tapped
        // position.
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_doctor_prove, listc) {
            @Override
            protected void convert(ViewHolder holder, final String s, final int position) {
                ImageView iv_item_doctorprove = holder.getView(R.id.iv_item_doctorprove);
                if (s.equals("0")) {
                    GlideUtils.loadDefaultImage(mContext, R.drawable.iv_doctorprove, iv_item_doctorprove);
                } else {
                    GlideUtils.loadDefaultImage(mContext, s, iv_item_doctorprove);
                }


                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (s.equals("0")) {

                            mType = TYPE_C;
                            showDialog(mContext, 2);
                        } else {
                            List<String> path = listc;
                            for (int i = 0; i < path.size(); i++) {
                                if (path.get(i).equals("0")) {
                                    path.remove("0");
                                }
                            }

                            BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext, path, position);
                            browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }

                    }
                });
            }
        };
        rv_orderdetail_stuff.setAdapter(commonAdapter);
    }

    /**
     * Same rules as setStuff, applied to the medical proof row: it fills list, sets maxNump and
     * switches the medical upload button.
     */
    private void setMedical(List<WorkOrderDetailModel.MedicalCertificatebean> medicalCertificate, String s) {

        if (medicalCertificate == null || medicalCertificate.size() == 0) {
            list.clear();
            if (s != null) {

                if (s.equals("0") || s.equals("-1")) {
                    list.add("0");
                }
            }
        } else {
            list.clear();
            for (int i = 0; i < medicalCertificate.size(); i++) {
                list.add(medicalCertificate.get(i).url);
            }

            tv_orderdetail_medical.setText("上传就医证明 （" + list.size() + "/8）");

            if (s != null) {

                if (s.equals("0") || s.equals("-1")) {
                    maxNump = list.size();

                    if (list != null && list.size() != 8) {
                        if (list.size() < 3) {
                            list.add(list.size(), "0");
                            tv_orderdetail_muploading.setVisibility(View.GONE);
                        } else {
                            tv_orderdetail_muploading.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_orderdetail_muploading.setVisibility(View.GONE);
                    }

                }
            }


        }

        // Cells work as in the consumable row, but a placeholder tap sets TYPE_P and opens the
        // picture dialog for medical proof.
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, R.layout.item_doctor_prove, list) {
            @Override
            protected void convert(ViewHolder holder, final String s, final int position) {
                ImageView iv_item_doctorprove = holder.getView(R.id.iv_item_doctorprove);
                if (s.equals("0")) {
                    GlideUtils.loadDefaultImage(mContext, R.drawable.iv_doctorprove, iv_item_doctorprove);
                } else {
                    GlideUtils.loadDefaultImage(mContext, s, iv_item_doctorprove);
                }


                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (s.equals("0")) {
                            mType = TYPE_P;

                            showDialog(mContext, 1);
                        } else {
                            List<String> path = list;
                            for (int i = 0; i < path.size(); i++) {
                                if (path.get(i).equals("0")) {
                                    path.remove("0");
                                }
                            }

                            BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext, path, position);
                            browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }

                    }
                });
            }
        };
        rv_orderdetail_medical.setAdapter(commonAdapter);

    }

    /**
     * patientName is kept for the username tap. The server address may hold two parts joined by
     * the marker ~⊙~, shown joined without it: A~⊙~B gives AB, and when the second part is empty
     * only the first is shown; anything after the second part is dropped.
     */
    private void setAddress(WorkOrderDetailModel.OrderServicebean orderService) {
        patientName = orderService.patientName;
        if (!TextUtils.isEmpty(orderService.patientName)) {
            tv_orderdetail_username.setText(orderService.patientName);
        } else {
            tv_orderdetail_username.setText("暂无被服务人");
        }

        if (orderService.patientPhone != null) {
            tv_orderdetail_userphone.setText(orderService.patientPhone);
        }
        if (orderService.serverAddress.indexOf("~⊙~") != -1) {
            String[] address = orderService.serverAddress.split("~⊙~");
            if (address.length > 0) {

                if (!TextUtils.isEmpty(address[0])) {
                    tv_orderdetail_address.setText(address[0]);
                }

            }
            if (address.length > 1) {
                if (!TextUtils.isEmpty(address[1])) {
                    tv_orderdetail_address.setText(address[0] + address[1]);
                }
            }
        } else {
            tv_orderdetail_address.setText(orderService.serverAddress);
        }
    }

    /**
     * Maps each status code from -1 to 9 to a label and colour for the title bar's right text; an
     * unknown code leaves the label empty. The insurance line shows the pre-payment wording for
     * status 0, is hidden for 5, 6 and 8, and shows the in-cover wording for every other code.
     */
    private void setStatu(WorkOrderDetailModel.StartAndButtonbean startAndButton) {
        String status = "";
        if (startAndButton.status.equals("-1")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFC7849));
            status = "审核中";
        } else if (startAndButton.status.equals("0")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFF3A3A));
            status = "待支付";
        } else if (startAndButton.status.equals("1")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFC7849));
            status = "待接单";
        } else if (startAndButton.status.equals("2")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFC7849));
            status = "已接单";
        } else if (startAndButton.status.equals("3")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFC7849));
            status = "执行中";

        } else if (startAndButton.status.equals("4")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color333333));
            status = "待评价";

        } else if (startAndButton.status.equals("5")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color333333));
            status = "已完成";

        } else if (startAndButton.status.equals("6")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color999999));
            status = "已取消";

        } else if (startAndButton.status.equals("7")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color999999));
            status = "申诉中";

        } else if (startAndButton.status.equals("8")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.color999999));
            status = "已失效";

        } else if (startAndButton.status.equals("9")) {
            viewDelegate.setRightTextColor(mContext.getResources().getColor(R.color.colorFC7849));
            status = "待处理";

        }
        viewDelegate.setRightText(status);
        if (startAndButton.status.equals("0")) {
            tv_orderdetail_insurance.setVisibility(View.VISIBLE);
            tv_orderdetail_insurance.setText("【禾悦】已为患者和医护人员投保中国人民意外险");
        } else if (startAndButton.status.equals("5") || startAndButton.status.equals("6") || startAndButton.status.equals("8")) {
            tv_orderdetail_insurance.setVisibility(View.GONE);

        } else {
            tv_orderdetail_insurance.setVisibility(View.VISIBLE);
            tv_orderdetail_insurance.setText("【禾悦】已为您免费上保险，保险正在承保中。");
        }

    }

    /**
     * Fills order number, title, package count, order time, total and paid prices, night fee and
     * remarks, and stores the city for rebooking; the night fee label only changes when
     * nightServiceCount is not 0.
     */
    private void setOrder(WorkOrderDetailModel.Orderbean order) {

        linkCityName = order.cityName;
        tv_orderdetail_orderno.setText(mContext.getResources().getString(R.string.orderid) + "：" + order.orderNo);
        tv_orderdetail_title.setText(order.title);
        tv_orderdetail_number.setText("数量：X" + order.packageNum);
        tv_orderdetail_paypricetitle.setText(mContext.getResources().getString(R.string.service_amoun) + "×" + order.packageNum);
        if (order.nightServiceCount != 0) {
            tv_orderdetail_nightfeedistance.setText(mContext.getResources().getString(R.string.nightfee) + "×" + order.nightServiceCount);

        }

        tv_orderdetail_ordertime.setText("下单时间：" + CodeUtils.formatDateMillisecond(order.createTime));

        // Total and paid prices use the same split as the consumable total: a paid price formatted
        // as 199.00 shows 199 and .00, one formatted as 199 shows 199 and .00 as well.
        String price = CodeUtils.formatAmount(order.totalPrice);
        if (price.indexOf(".") != -1) {
            String[] prices_price = price.split("\\.");
            if (prices_price != null && prices_price.length != 0) {
                tv_orderdetail_integerprice.setText(prices_price[0]);
                tv_orderdetail_decimalsprice.setText("." + prices_price[1]);
            }
        } else {
            tv_orderdetail_integerprice.setText(price);
            tv_orderdetail_decimalsprice.setText(".00");
        }


        // Null or empty remarks show a fixed placeholder text.
        if (order.remarks == null || order.remarks.equals("")) {
            tv_orderdetail_remarks.setText("无备注");
        } else {
            tv_orderdetail_remarks.setText(order.remarks);
        }

        String payprice = CodeUtils.formatAmount(order.totalPrice);
        if (payprice.indexOf(".") != -1) {
            String[] prices_payprice = payprice.split("\\.");
            if (prices_payprice != null && prices_payprice.length != 0) {
                tv_orderdetail_payprice.setText(prices_payprice[0] + "." + prices_payprice[1]);
            }
        } else {
            tv_orderdetail_payprice.setText(payprice + ".00");
        }

        String nightprice = CodeUtils.formatAmount(order.nightServicePrice);

        if (nightprice.indexOf(".") != -1) {
            String[] prices_nightprice = nightprice.split("\\.");
            if (prices_nightprice != null && prices_nightprice.length != 0) {
                tv_orderdetail_nightfee.setText(prices_nightprice[0] + "." + prices_nightprice[1]);
            }
        } else {
            tv_orderdetail_nightfee.setText(nightprice + ".00");
        }

        String paycount = CodeUtils.formatAmount(order.payPrice);
        if (paycount.indexOf(".") != -1) {
            String[] prices_paycount = paycount.split("\\.");
            if (prices_paycount != null && prices_paycount.length != 0) {
                tv_orderdetail_integerpayprice.setText(prices_paycount[0]);
                tv_orderdetail_amountspayprice.setText("." + prices_paycount[1]);
            }
        } else {
            tv_orderdetail_integerpayprice.setText(paycount);
            tv_orderdetail_amountspayprice.setText(".00");
        }

    }

    /**
     * type goes to PictureDialog together with the order id; the camera choice leads to
     * requestChoose and the album choice to requestExternal, each behind its own permission
     * request.
     */
    private void showDialog(final Context mContext, final int type) {
        PictureDialog pictureDialog = new PictureDialog(mContext, new PictureDialog.DialogCameraInterface() {
            @Override
            public void onCameraListener() {
                mWay = WAY_CAMREA;
                requestChoose();
            }

            @Override
            public void onAlbumListener() {
                mWay = WAY_ALBUM;
                requestExternal();
            }
        }, type, Orderid, "");
        pictureDialog.show(getSupportFragmentManager(), "pictureDialog");
    }

    /**
     * Asks for the storage permissions, then opens the picker limited to 8 minus the images
     * already uploaded to the current list: with 3 medical proofs the limit becomes 5, and with
     * mType unset it stays 8. A refusal offers a dialog that opens the permission settings page.
     */
    private void requestExternal() {
        dialogPermissions = new DialogPermissions("禾悦需要申请存储权限", "禾悦需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            int max = 8;
                            if (mType == TYPE_P) {
                                max = 8 - maxNump;
                            } else if (mType == TYPE_C) {
                                max = 8 - maxNumc;
                            }
                            ChooseImageUtils.choose(OrderDetailsActivity.this, max, true, REQUEST_IMAGE);

                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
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
     * Asks for the camera permission and on grant starts the capture in openCamera; a refusal
     * offers the settings dialog, and the explanation dialog closes in onComplete.
     */
    private void requestChoose() {
        dialogPermissions = new DialogPermissions("禾悦需要申请相机权限", "禾悦需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            openCamera();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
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
     * Starts a capture only when some app handles ACTION_IMAGE_CAPTURE and a target could be made:
     * a MediaStore Uri from API 29 on, otherwise a cache file exposed through FileProvider from
     * API 24 on or as a file Uri below that.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoURI = null;
            if (isAndroidQ) {
                // 适配android 10
                photoURI = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority must match a FileProvider entry declared for this package,
                        // or getUriForFile throws.
                        photoURI = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }
            // Stored even when null, so onActivityResult skips the upload rather than reading a
            // target from an earlier capture.
            mCameraUri = photoURI;
            if (photoURI != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the content Uri it receives.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * create Uri
     *
     * @return insert uri
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        ContentValues contentValues = new ContentValues();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * create FIle
     *
     * @return create image file
     * @throws IOException io
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The photo goes into the app cache directory under a name built from the current time in
        // yyyyMMdd_HHmmss form; null is returned when the file's storage state is neither mounted
        // nor unknown, and openCamera then starts no capture.
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File image = new File(storageDir, timeStamp);
        String state = EnvironmentCompat.getStorageState(image);
        if (!Environment.MEDIA_MOUNTED.equals(state) && !EnvironmentCompat.MEDIA_UNKNOWN.equals(state)) {
            return null;
        }
        return image;
    }

    /**
     * 根据Uri查询文件的绝对路径
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Reads the DATA column of the first row for the Uri, giving its file path; null when the
        // query returns no row or throws.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // openCamera wrote the photo to mCameraUri: on API 29 and above its path is
                    // looked up from that MediaStore Uri, below that it is the file saved in
                    // mCameraImagePath. Without a Uri nothing is uploaded.
                    Uri backUri = mCameraUri;
                    if (backUri != null) {
                        // u restarts at 0 so the counter in uploadPic only counts this batch; a
                        // camera capture is a batch of 1.
                        u = 0;
                        String cameraPath = isAndroidQ ? queryAbsolutePath(mContext, backUri) : mCameraImagePath;
                        List<String> cameraPaths = new ArrayList<>();
                        cameraPaths.add(cameraPath);
                        if (mType == TYPE_P) {
                            uploadPic(cameraPath, 1, TYPE_P);
                        } else if (mType == TYPE_C) {
                            uploadPic(cameraPath, 1, TYPE_C);
                        }
                    }
                    break;
                case REQUEST_IMAGE:
                    if (data == null) {
                        return;
                    } else {
                        u = 0;
                        List<String> pathss = new ArrayList<>();
                        // Each picked path starts its own upload, all with the batch size, so the
                        // joined URL list is submitted once after the last callback; example: 3
                        // picks give size 3 and one uploadImages call.
                        pathss = Matisse.obtainPathResult(data);
                        if (mType == TYPE_P) {
                            if (pathss == null || pathss.size() == 0) {
                                return;
                            } else {
                                for (int i = 0; i < pathss.size(); i++) {
                                    uploadPic(pathss.get(i), pathss.size(), TYPE_P);
                                }
                            }
                        } else if (mType == TYPE_C) {
                            if (pathss == null || pathss.size() == 0) {
                                return;
                            } else {
                                for (int i = 0; i < pathss.size(); i++) {
                                    uploadPic(pathss.get(i), pathss.size(), TYPE_C);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    //type :0 患者的，1 是 耗材
    private void uploadPic(final String filePath, final int size, final int type) {
        // The storage path is order-scoped only once getIdentifier has replaced DOCTOR_PROVE: with
        // identifier X a medical proof goes under /consumer/order/X/doctor-prove and a consumable
        // proof under /consumer/order/X/consumable-prove; before that the fixed value Android is
        // passed.
        String patientId = "Android";
        if (!DOCTOR_PROVE.equals(patientId)) {
            if (type == TYPE_P) {
                patientId = "/consumer/order/" + DOCTOR_PROVE + "/doctor-prove";
            } else if (type == TYPE_C) {
                patientId = "/consumer/order/" + DOCTOR_PROVE + "/consumable-prove";
            }
        }
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean imgBean) {
                // Every successful upload increments u; the callback that reaches size appends its
                // URL without a comma and submits the list, earlier ones append URL plus comma.
                // Example with 3 uploads: a, then a,b, then a,b,c is submitted. URLs are joined in
                // the order the callbacks arrive.
                u++;
                if (u == size) {
                    imagesp += imgBean.url;
                    ToastUtils.showToast("上传成功");
                    if (!imagesp.isEmpty()) {
                        if (type == TYPE_P) {
                            // Code 2 marks medical proof and code 7 consumable proof in the
                            // submission.
                            uploadImages(imagesp, "2");
                        } else if (type == TYPE_C) {
                            uploadImages(imagesp, "7");
                        }
                    }
                } else {
                    imagesp += imgBean.url + ",";
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast("上传失败，请重新上传");
                u++;
                // If the batch's last callback fails, the URLs gathered so far end in "," and are
                // sent without it.
                if (u == size && imagesp.endsWith(",")) {
                    imagesp = imagesp.substring(0, imagesp.length() - 1);
                    uploadImages(imagesp, type == TYPE_P ? "2" : "7");
                }
            }
        }).uploadImg(filePath, "doctorprove", "1", patientId);
    }


    /**
     * Submits the comma-separated URLs for this order with the user id and the kind code; on
     * success the detail is reloaded, which rebuilds both image rows, and imagesp is cleared for
     * the next batch.
     */
    private void uploadImages(final String mimagesp, String s) {
        IApiWrapper.getApiService().uploadImages(Orderid, mimagesp, SpUtils.getUserID(), s, "2")
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")) {
                            getWorkOrderDetail();
                            imagesp = "";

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
     * 从订单相关获取标识
     */
    private void getIdentifier() {
        // Loads the order's upload identifier with the fixed argument 1; an empty identifier keeps
        // the default Android, so uploads then use the plain path.
        IApiWrapper.getApiService().getIdentifier(Orderid, "1")
                .compose(new DefaultTransformer<BaseModel<IdentifierModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<IdentifierModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<IdentifierModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (!TextUtils.isEmpty(model.result.identifier)) {
                                DOCTOR_PROVE = model.result.identifier;
                            }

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
     * Puts the given text on the clipboard as plain text and confirms with a toast; the
     * order-number row passes orderNo, which is null until the detail has loaded.
     */
    private void copyUrl(String url) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("禾悦", url));
        ToastUtils.showToast("复制成功！");
    }


    /**
     * Posts an EventWXResult with Code 1 and closes this screen; since this activity is registered
     * for that event, onWXPayMessage receives it as well.
     */
    public void sendPayResult() {
        EventWXResult wxResult = new EventWXResult();
        wxResult.Code = 1;
        EventBus.getDefault().post(wxResult);
        finish();
    }

    /**
     * Any non-null payment result event closes the detail, whatever its Code, delivered on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult message) {
        if (message == null) {
            return;
        }
        finish();
    }

    /**
     * Posts the plain string refreshOrderList so String subscribers can refresh an order list,
     * then unregisters, matching the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post("refreshOrderList");
        EventBus.getDefault().unregister(this);
    }
}
