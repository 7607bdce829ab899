/*
 * Drives an order confirmation screen for a remote guidance service: it loads the guidance detail
 * and the expert's free time slots, lets the user pick a slot and a contact, then creates an order
 * and opens the payment screen. Data flows from getGuidancePriceOrder into setUI, which fills the
 * views and calls nurseTimeList, whose answer reaches setTimer to build the slot list. The fields
 * day, hour, workid and nurseId are shared state written by these callbacks, by the slot adapter
 * and by onActivityResult, and read when the order is sent. The view fields must be bound in
 * bindEvenListener before any response arrives, and the EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.FlyRouteModel;
import com.bralaria.cyl.findnurse.model.GuidancepriceOrderModel;
import com.bralaria.cyl.findnurse.model.NurseTimeListModel;
import com.bralaria.cyl.findnurse.model.YZcreateOrderModel;
import com.bralaria.cyl.findnurse.ui.home.activity.SelectServiceTimeActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentOrderActivity;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.YZConfirmOrderDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YZConfirmOrderActivity extends BaseActivityPresenter<YZConfirmOrderDelegate> implements View.OnClickListener {

    /**
     * Holds this activity itself; set in onCreate and used as the context for toasts, network
     * subscribers, the adapter and image loading.
     */
    private Context mContext;

    // 权限提示弹框
    private DialogPermissions dialogPermissions;
    //通讯录
    private static final int PICK_CONTACT = 0x10;

    /**
     * Read from the launch intent in onCreate and sent with every request this screen makes, so
     * open() is the expected way to start it.
     */
    private String guidancePriceId;

    private ImageView iv_yzconfirmorder_pic;//头像

    private TextView tv_yzconfirmorder_guidancename;//指导名

    private TextView tv_yzconfirmorder_price;//价格

    private TextView tv_yzconfirmorder_servicetime;//指导时长

    private TextView tv_yzconfirmorder_timeday;//时间：今日可约

    private TextView tv_yzconfirmorder_moretime;//更多时间

    private TextView tv_yzconfirmorder_workexpertname;//护理专家名字

    private String workBranchId;//专家所在分支机构

    private String workDepartmentId;//专家所在科室

    private String nurseId;

    private TextView tv_yzconfirmorder_workname;//专家名字

    private TextView tv_yzconfirmorder_introduce;//专家简介

    private TextView tv_yzconfirmorder_paypricepriceinteger;//支付价格的整数部分

    private TextView tv_yzconfirmorder_paypricepricedecimals;//支付价格的小数部分

    private EditText edit_yzconfirmorder_name;//联系人姓名

    private EditText edit_yzconfirmorder_phone;//联系人电话

    /**
     * Starts empty and is filled only by setUI once the detail loads; both the "more time" tap and
     * order creation do nothing while it is still empty.
     */
    private String workid = "";//专家id

    private EditText et_yzconfirmorder_remark;//备注信息

    private RecyclerView rv_yzconfirmorder_time;//时间（小时）

    private TextView tv_yzconfirmorder_timenull;//没有专家提供的时间

    private TextView tv_yzconfirmorder_timehour;//提供的时间：小时

    /**
     * Empty means no day chosen; it is filled from the slot response or from a returned time
     * selection and cleared again when the selected slot is tapped a second time.
     */
    private String day;//提供的时间：天

    /**
     * Empty means no slot chosen, which blocks payment; the slot whose part equals this value is
     * the one drawn highlighted.
     */
    private String hour;//提供的时间：小时

    private LinearLayoutManager layoutManager;

    /**
     * One list instance reused as the adapter data; setTimer clears and refills it, so only slots
     * kept by the latest response are shown.
     */
    private List<NurseTimeListModel.SchedulListbean> schedulList = new ArrayList<>();//提供的的时间list

    /**
     * Server time in milliseconds from the detail response, used to tell whether the shown day is
     * today or tomorrow.
     */
    private long dateNow;//当前的时间

    private long date;

    private static final int PERMISSION_LOCATION = 101;

    private static final int REQUEST_CODE_PERMISSION = 2;

    /**
     * The single permission asked for before opening the contact picker.
     */
    private String[] mPermissions = {Manifest.permission.READ_CONTACTS};//通讯录权限

    @Override
    protected Class<YZConfirmOrderDelegate> getDelegateClass() {
        return YZConfirmOrderDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registers for payment result events; the matching unregister is in onDestroy, and
        // without it the activity would stay referenced by the bus.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("YZConfirmOrderActivity");
        behaviorUtils.behavior("remote_mentoring_confirm_order", null);
        // Null if the activity was started without the extra, in which case the requests are sent
        // with a null id.
        guidancePriceId = getIntent().getStringExtra("guidancePriceId");
        // Both start as empty strings rather than null because later checks call isEmpty and
        // equals on them directly.
        hour = "";
        day = "";
        // Starts the load chain: detail, then UI fill, then the slot request.
        getGuidancePriceOrder();
    }

    /**
     * Puts the guidance price id into the intent under the same key onCreate reads back.
     */
    public static void open(Context mContext, String guidancePriceId) {
        Intent intent = new Intent(mContext, YZConfirmOrderActivity.class);
        intent.putExtra("guidancePriceId", guidancePriceId);
        mContext.startActivity(intent);
    }

    /**
     * Looks up every view the callbacks later write to; until this has run the view fields are
     * null, so setUI and setTimer rely on it having run first.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        tv_yzconfirmorder_guidancename = viewDelegate.get(R.id.tv_yzconfirmorder_guidancename);
        tv_yzconfirmorder_price = viewDelegate.get(R.id.tv_yzconfirmorder_price);
        tv_yzconfirmorder_servicetime = viewDelegate.get(R.id.tv_yzconfirmorder_servicetime);
        iv_yzconfirmorder_pic = viewDelegate.get(R.id.iv_yzconfirmorder_pic);
        tv_yzconfirmorder_workexpertname = viewDelegate.get(R.id.tv_yzconfirmorder_workexpertname);
        tv_yzconfirmorder_workname = viewDelegate.get(R.id.tv_yzconfirmorder_workname);
        tv_yzconfirmorder_timeday = viewDelegate.get(R.id.tv_yzconfirmorder_timeday);
        tv_yzconfirmorder_timehour = viewDelegate.get(R.id.tv_yzconfirmorder_timehour);
        rv_yzconfirmorder_time = viewDelegate.get(R.id.rv_yzconfirmorder_time);
        tv_yzconfirmorder_timenull = viewDelegate.get(R.id.tv_yzconfirmorder_timenull);
        tv_yzconfirmorder_moretime = viewDelegate.get(R.id.tv_yzconfirmorder_moretime);
        et_yzconfirmorder_remark = viewDelegate.get(R.id.et_yzconfirmorder_remark);
        tv_yzconfirmorder_introduce = viewDelegate.get(R.id.tv_yzconfirmorder_introduce);
        tv_yzconfirmorder_paypricepriceinteger = viewDelegate.get(R.id.tv_yzconfirmorder_paypricepriceinteger);
        tv_yzconfirmorder_paypricepricedecimals = viewDelegate.get(R.id.tv_yzconfirmorder_paypricepricedecimals);
        edit_yzconfirmorder_name = viewDelegate.get(R.id.edit_yzconfirmorder_name);
        edit_yzconfirmorder_phone = viewDelegate.get(R.id.edit_yzconfirmorder_phone);

        tv_yzconfirmorder_moretime.setOnClickListener(this);
        viewDelegate.get(R.id.tv_yzpaynow).setOnClickListener(this);
        viewDelegate.get(R.id.iv_addressdetail_patientname).setOnClickListener(this);

        // A horizontal list of slot chips; the manager is kept in a field so setTimer can scroll
        // it to the selected slot.
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_yzconfirmorder_time.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_addressdetail_patientname://选取联系人
                requestCallPhone();
                break;
            case R.id.tv_yzconfirmorder_moretime://更多
                // Guards against opening the time picker before the detail response has supplied
                // workid.
                if (!workid.isEmpty()) {
                    // The two extra ids passed here, workid and nurseId, come from setUI, which is
                    // why the workid check above is needed.
                    SelectServiceTimeActivity.open(this, mContext, workid, guidancePriceId, 2, "", "", "", "", nurseId);
                }
                break;
            case R.id.tv_yzpaynow://立即支付
                // Checks run in a fixed order and only the first failing one shows a toast: time
                // chosen, remark without emoji, name present, name without emoji, phone present,
                // phone exactly 11 characters, phone format valid, and finally workid loaded.
                if (day.isEmpty() || hour.isEmpty()) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.select_service_time));
                } else if (RexTest.containsEmoji(et_yzconfirmorder_remark.getText().toString().trim())) {
                    ToastUtils.showToast("输入内容不能包含emoj表情!");
                } else if (TextUtils.isEmpty(edit_yzconfirmorder_name.getText().toString().trim())) {
                    ToastUtils.showToast("请输入联系人姓名");
                } else if (RexTest.containsEmoji(edit_yzconfirmorder_name.getText().toString().trim())) {
                    ToastUtils.showToast("输入内容不能包含emoj表情!");
                } else if (TextUtils.isEmpty(edit_yzconfirmorder_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请输入联系电话");
                } else if (edit_yzconfirmorder_phone.getText().toString().trim().length() != 11) {
                    ToastUtils.showToast("手机号格式不正确");
                } else if (!CodeUtils.judgePhoneNumber(edit_yzconfirmorder_phone.getText().toString().trim())) {
                    ToastUtils.showToast("手机号格式不正确");
                } else if (!TextUtils.isEmpty(workid))
                    YZcreateOrder();
                break;
        }
    }

    /**
     * 联系人弹框
     */
    private void requestCallPhone() {
        // The explanation dialog is shown before the system request so the user sees why contacts
        // are needed while the prompt is up.
        dialogPermissions = new DialogPermissions("金牌护士需要申请获取通讯录联系人权限",
                "金牌护士需要申请获取通讯录联系人权限，以便您能够通过获取通讯录联系人,方便添加手机号等联系方式；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions emits a single boolean that is true only when every requested permission
        // is granted.
        new RxPermissions(this).request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Granted: opens the system contact picker; its result comes back to
                        // onActivityResult under PICK_CONTACT.
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, PICK_CONTACT);
                        } else {
                            // Denied: offers a shortcut to the app's permission settings page,
                            // since the system prompt may no longer appear.
                            new DialogAuthority("获取通讯录联系人", "去设置",
                                    () -> new PermissionSettingPageUtils(mContext).jumpPermissionPage()).show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the single result is emitted, so the explanation dialog is
                        // closed whether permission was granted or not.
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * 立即支付
     */
    private void YZcreateOrder() {
        // The appointment time is built as day, a space, hour and ":00" appended, so both fields
        // must already hold the formats the slot list and picker supply; contact name, phone and
        // remark are trimmed before sending.
        IApiWrapper.getApiService().YZcreateOrder(guidancePriceId, "4dabc4f4eba746929944cfb6ca4e6502", day + " " + hour + ":00", "2",
                et_yzconfirmorder_remark.getText().toString().trim(), SpUtils.getUserID(), workid, workBranchId, workDepartmentId, edit_yzconfirmorder_name.getText().toString().trim(), edit_yzconfirmorder_phone.getText().toString().trim())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<YZcreateOrderModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<YZcreateOrderModel> YZcreateOrderModelBaseModel) {
                        // Success opens payment with the new order id and number; this screen
                        // stays open and is closed later by onWXPayMessage when the payment event
                        // arrives.
                        if (YZcreateOrderModelBaseModel.resultcode.equals("1")) {
                            PaymentOrderActivity.open(mContext, YZcreateOrderModelBaseModel.result.orderId, workid, "4", YZcreateOrderModelBaseModel.result.orderNo);
                        } else {
                            // Any other result code is handed to the base subscriber's default
                            // handling.
                            super.onNext(YZcreateOrderModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 指导价格详情,订单用
     */
    private void getGuidancePriceOrder() {
        // Requests the guidance detail for the current user; LoadingSubscriber with true shows a
        // loading indicator during the call.
        IApiWrapper.getApiService().getGuidancePriceOrder(SpUtils.getUserID(), guidancePriceId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GuidancepriceOrderModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<GuidancepriceOrderModel> guidancepriceOrderModelBaseModel) {
                        if (guidancepriceOrderModelBaseModel.resultcode.equals("1")) {
                            // A success code with no guidanceForOrder means the expert does not
                            // exist, so only a toast is shown and no slot request follows.
                            if (guidancepriceOrderModelBaseModel.result.guidanceForOrder != null) {
                                setUI(guidancepriceOrderModelBaseModel.result.guidanceForOrder);
                                // Stored after setUI returns; setUI has only started the slot
                                // request at that point, and dateNow is read only when its
                                // response arrives.
                                dateNow = guidancepriceOrderModelBaseModel.result.dateNow;
                                workBranchId = guidancepriceOrderModelBaseModel.result.guidanceForOrder.workBranchId;
                                workDepartmentId = guidancepriceOrderModelBaseModel.result.guidanceForOrder.workDepartmentId;
                            } else {
                                ToastUtils.showToast("此专家不存在 ");
                            }
                        } else {
                            super.onNext(guidancepriceOrderModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 填充数据
     */
    private void setUI(GuidancepriceOrderModel.GuidanceForOrderbean guidanceForOrder) {
        // Prefills the contact fields with the saved nickname and phone, which the user can
        // overwrite or replace from contacts.
        edit_yzconfirmorder_name.setText(SpUtils.keygetValue("USER_NICKNAME"));
        edit_yzconfirmorder_phone.setText(SpUtils.getUserPhone());
        // Saves the ids needed later: workid gates payment and the time picker, nurseId goes into
        // the slot request.
        workid = guidanceForOrder.workId;
        tv_yzconfirmorder_guidancename.setText(guidanceForOrder.guidanceName);
        //价格为整数的话没有。 .00，加上。00
        String str = CodeUtils.formatAmount(guidanceForOrder.price);
        if (str.indexOf(".") != -1) {
            String[] split = str.split("\\.");//以.分割成数组
            if (split == null || split.length == 0) {

            } else {
                tv_yzconfirmorder_price.setText("¥ " + split[0] + "." + split[1]);
            }
        } else {
            tv_yzconfirmorder_price.setText("¥ " + str + ".00");
        }
        tv_yzconfirmorder_servicetime.setText("指导时长：" + guidanceForOrder.serviceTime + "分钟/次");
        GlideUtils.loadCircleImage(mContext, guidanceForOrder.workExpertUrl, iv_yzconfirmorder_pic);
        tv_yzconfirmorder_workexpertname.setText("护理专家：" + guidanceForOrder.workExpertName);
        nurseId = guidanceForOrder.nurseId;
        tv_yzconfirmorder_workname.setText(guidanceForOrder.workName);
        // The introduction is rendered as HTML, so tags in the server text become formatting
        // rather than visible markup.
        tv_yzconfirmorder_introduce.setText(Html.fromHtml(guidanceForOrder.introduce));
        //价格为整数的话没有。 .00，加上。00
        String price = CodeUtils.formatAmount(guidanceForOrder.price);
        if (price.indexOf(".") != -1) {
            String[] split = price.split("\\.");//以.分割成数组
            if (split == null || split.length == 0) {

            } else {
                tv_yzconfirmorder_paypricepriceinteger.setText(split[0]);
                tv_yzconfirmorder_paypricepricedecimals.setText("." + split[1]);
            }
        } else {
            tv_yzconfirmorder_paypricepriceinteger.setText(price);
            tv_yzconfirmorder_paypricepricedecimals.setText(".00");
        }

        //请求专家时间
        nurseTimeList(day);

    }

    /**
     * 请求专家时间
     */
    private void nurseTimeList(String day) {
        // The request is sent as a JSON body built from this model rather than as form fields.
        FlyRouteModel mFlyRouteModel = new FlyRouteModel();
        mFlyRouteModel.guidancePriceId = guidancePriceId;
        mFlyRouteModel.nurseId = nurseId;
        // The day string is converted to milliseconds before sending; on the first call the field
        // day is still empty.
        mFlyRouteModel.day = CodeUtils.formatMillisecond(day);
        Gson gson = new Gson();
        String jsonclub = gson.toJson(mFlyRouteModel);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonclub);

        IApiWrapper.getApiService().nurseTimeList(body)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<NurseTimeListModel>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<NurseTimeListModel> nurseTimeListModelBaseModel) {
                        // This response type carries a numeric result code compared with a shared
                        // constant, unlike the string "1" checks used elsewhere.
                        if (nurseTimeListModelBaseModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            // An empty or missing schedule leaves the current day, list and views
                            // untouched.
                            if (nurseTimeListModelBaseModel.result.schedulList == null || nurseTimeListModelBaseModel.result.schedulList.size() == 0) {

                            } else {
                                // Writes the activity's field, not the parameter of the same name,
                                // so the day the server answered with becomes the selected day.
                                YZConfirmOrderActivity.this.day = CodeUtils.formatDate(nurseTimeListModelBaseModel.result.day);
                                setTimer(nurseTimeListModelBaseModel.result.schedulList);
                            }
                        } else {
                            super.onNext(nurseTimeListModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 排班显示
     */
    private void setTimer(List<NurseTimeListModel.SchedulListbean> schedulListbeanlist) {
        // Falls back to the server's current date when no day has been set.
        if (TextUtils.isEmpty(day)) {
            day = CodeUtils.formatDate(dateNow);
        }
        // Clears old slots first so repeated responses do not accumulate entries.
        if (schedulList != null && schedulList.size() != 0) {
            schedulList.clear();
        }
        // Keeps only entries whose status is "3", copying just status and part into new objects;
        // all other statuses are dropped from the list.
        for (int i = 0; i < schedulListbeanlist.size(); i++) {
            //只保留状态为"3"的时间段
            if (schedulListbeanlist.get(i).status.equals("3")) {
                NurseTimeListModel.SchedulListbean mSchedulListbean = new NurseTimeListModel.SchedulListbean();
                mSchedulListbean.status = schedulListbeanlist.get(i).status;
                mSchedulListbean.part = schedulListbeanlist.get(i).part;
                schedulList.add(mSchedulListbean);
            }
        }
        // When no slot survives the filter, the "no time" hint replaces the list and the day
        // label.
        if (schedulList == null || schedulList.size() == 0) {
            tv_yzconfirmorder_timenull.setVisibility(View.VISIBLE);
            rv_yzconfirmorder_time.setVisibility(View.GONE);
            tv_yzconfirmorder_timeday.setVisibility(View.GONE);
        } else {
            // With no slot chosen, the label says today or tomorrow when the day matches;
            // otherwise it shows the formatted day.
            if (hour.isEmpty()) {
                if (day.equals(CodeUtils.formatDate(dateNow))) {
                    tv_yzconfirmorder_timeday.setText("今日可约");
                } else if (day.equals(CodeUtils.formatDate(dateNow + 24 * 60 * 60 * 1000))) {
                    tv_yzconfirmorder_timeday.setText("明日可约");
                } else {
                    long dateMillis = CodeUtils.formatMillisecond(day);
                    String dateMD = CodeUtils.formatDateMD1(dateMillis);
                    tv_yzconfirmorder_timeday.setText(dateMD);
                }
            } else {
                // With a slot already chosen, the label shows "已约" with the day and the hour label
                // is revealed.
                long dateMillis = CodeUtils.formatMillisecond(day);
                String dateMD = CodeUtils.formatDateMD1(dateMillis);
                tv_yzconfirmorder_timeday.setText("已约 " + dateMD);
                tv_yzconfirmorder_timehour.setVisibility(View.VISIBLE);
                tv_yzconfirmorder_timehour.setText(hour);
            }
            tv_yzconfirmorder_timenull.setVisibility(View.GONE);
            rv_yzconfirmorder_time.setVisibility(View.VISIBLE);
            tv_yzconfirmorder_timeday.setVisibility(View.VISIBLE);

            // A new adapter is created on every call over the shared schedulList, so each response
            // rebinds the whole list.
            CommonAdapter<NurseTimeListModel.SchedulListbean> schedulListbeanCommonAdapter = new CommonAdapter<NurseTimeListModel.SchedulListbean>(mContext, R.layout.item_schedulist, schedulList) {
                @Override
                protected void convert(ViewHolder holder, NurseTimeListModel.SchedulListbean schedulListbean, int position) {
                    holder.setText(R.id.tv_schedulist_item, schedulListbean.part);
                    // Only the chip whose part equals hour is drawn with the highlighted colour
                    // and background; all others use the plain style.
                    if (schedulListbean.part.equals(hour)) {
                        holder.setTextColor(R.id.tv_schedulist_item, mContext.getResources().getColor(R.color.colorffffff));
                        holder.setBackgroundRes(R.id.tv_schedulist_item, R.drawable.shape_4dp_fc7849);
                    } else {
                        holder.setTextColor(R.id.tv_schedulist_item, mContext.getResources().getColor(R.color.color333333));
                        holder.setBackgroundRes(R.id.tv_schedulist_item, R.drawable.shape_4dp_f1f1f1);
                    }
                    holder.setOnClickListener(R.id.tv_schedulist_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the selected chip clears day and hour and requests slots
                            // with an empty day, so the default day's slots are loaded again.
                            if (hour.equals(schedulListbean.part)) {
                                day = "";
                                hour = "";
                                tv_yzconfirmorder_timehour.setVisibility(View.GONE);
                                nurseTimeList(day);
                            } else {
                                // Tapping any other chip selects it; the day stays as it was, so
                                // day and hour always refer to the list currently shown.
                                hour = schedulListbean.part;
                                long dateMillis = CodeUtils.formatMillisecond(day);
                                String dateMD = CodeUtils.formatDateMD1(dateMillis);
                                tv_yzconfirmorder_timeday.setText("已约 " + dateMD);
                                tv_yzconfirmorder_timehour.setVisibility(View.VISIBLE);
                                tv_yzconfirmorder_timehour.setText(hour);
                            }
                            // Rebinds every row so the highlight moves to the newly selected chip.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            rv_yzconfirmorder_time.setAdapter(schedulListbeanCommonAdapter);
            // Scrolls to the chip matching hour; with several matches the last one wins, and with
            // none the list keeps its position.
            for (int i = 0; i < schedulList.size(); i++) {
                if (schedulList.get(i).part.equals(hour)) {
                    layoutManager.scrollToPosition(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //联系人
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            // A null intent means nothing was picked, so the fields are left as they were.
            if (data != null) {
                Uri contactData = data.getData();
                // Reads the picked contact's display name, phone flag and id from the first row of
                // the returned URI.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String HasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String phoneNumber = "";
                    // The flag column holds "1" when the contact has a number; only then is the
                    // phone table queried by contact id.
                    if (Boolean.parseBoolean((HasPhone.equalsIgnoreCase("1")) ? "true" : "false")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ContactId}, null);
                        // Each row overwrites phoneNumber, so a contact with several numbers ends
                        // up with the last one returned.
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phones.close();
                    }
                    edit_yzconfirmorder_name.setText(contactName.trim());
                    // Spaces are removed first, e.g. "+86 138 0000 0000" becomes "+8613800000000".
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    int index = phoneNumber.indexOf("+86");
                    // When "+86" appears, the first three characters are dropped, so
                    // "+8613800000000" becomes "13800000000", an 11-character number that passes
                    // the length check.
                    if (index != -1) {
                        phoneNumber = phoneNumber.substring(3);
                    }
                    edit_yzconfirmorder_phone.setText(phoneNumber);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //时间选择
            if (data != null) {
                // A returned time selection replaces both day and hour, updates the labels and
                // reloads the slots for that day so the chosen hour is highlighted.
                day = data.getStringExtra("day");
                hour = data.getStringExtra("hour");
                long dateMillis = CodeUtils.formatMillisecond(day);
                String dateMD = CodeUtils.formatDateMD1(dateMillis);
                tv_yzconfirmorder_timeday.setText("已约 " + dateMD);
                tv_yzconfirmorder_timehour.setVisibility(View.VISIBLE);
                tv_yzconfirmorder_timehour.setText(hour);
                nurseTimeList(day);
            }
        }

    }

    /**
     * 微信支付成功的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult eventWX) {
        // Any non-null event closes the screen; its Code value is not checked here.
        if (eventWX == null) {
            return;
        }
        // Closing here removes the confirmation screen from the back stack once payment has
        // finished.
        finish();
    }

    //发送支付结果并关闭页面
    public void sendPayResult() {
        // Posts an event with Code 1 and closes this screen; subscribers on the main thread,
        // including this activity while registered, receive it.
        EventWXResult eventWX = new EventWXResult();
        eventWX.Code = 1;
        EventBus.getDefault().post(eventWX);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
